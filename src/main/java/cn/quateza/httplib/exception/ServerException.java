package cn.quateza.httplib.exception;

/**
 * @desp A failed request: the server's info with its sysStatus / apiStatus, or a local failure
 * (-11 no network, -12 network error, -13 unreadable JSON).
 */
public class ServerException extends Exception {

    public int sysStatus;
    public int apiStatus;
    /** The platform status, under the name the legacy error check (checkCentreError) takes. */
    public int exceptionCode;

    public ServerException(String msg, int sysStatus, int apiStatus) {
        super(msg);
        this.sysStatus = sysStatus;
        this.apiStatus = apiStatus;
        this.exceptionCode = sysStatus;
    }

    /**
     * True when the platform part of the answer was fine (sysStatus 0) and only the business
     * part (apiStatus) failed.
     */
    public boolean isSuccess() {
        return sysStatus == 0;
    }
}
