/*
 * Handle returned for an issued request, offering only cancel().
 */
package cn.quateza.httplib.interf;

public interface IRequest {
    void cancel();
}
