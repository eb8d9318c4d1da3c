/*
 * Download state codes as consecutive ints, START = 1 through FINISH = 6.
 */
package cn.quateza.httplib.interf;

/**
 * @desp 下载状态
 */

public interface DownState {
    int START = 1;
    int DOWN = START + 1;
    int PAUSE = START + 2;
    int STOP = START + 3;
    int ERROR = START + 4;
    int FINISH = START + 5;
}
