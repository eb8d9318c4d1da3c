/*
 * Numeric error codes; SKPT_INVALID_EXCEPTION shares RELOGIN_EXCEPTION's value, 7.
 */
package cn.quateza.httplib.interf;

public interface ExceptionCode {
    int RELOGIN_EXCEPTION = 7;
    int SKPT_INVALID_EXCEPTION = RELOGIN_EXCEPTION;
    int DATAMAPPER_EXCEPTION = 6;
}
