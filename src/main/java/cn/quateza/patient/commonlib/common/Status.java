/*
 * Four states; declaration order fixes ordinals NORMAL 0 through DANGEROURS 3.
 */
package cn.quateza.patient.commonlib.common;

public enum Status{
    NORMAL, INTHERE, WARNING, DANGEROURS
}
