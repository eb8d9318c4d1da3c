/*
 * Contract for an object that performs a share with no arguments.
 */
package cn.quateza.patient.resource.share;

public interface IShare {
    void share();
}
