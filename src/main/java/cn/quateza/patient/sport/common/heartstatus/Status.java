package cn.quateza.patient.sport.common.heartstatus;

/**
 * 心率状态对象
 **/

public enum  Status {
    NORMAL,  //正常  0
    INTHERE,    // 目标区 1
    WARNING,  // 警戒区 2
    DANGEROURS      //危险 3
}
