// Stand-in for the Tencent IM SDK (new API): log levels; the app passes them on as ordinals.
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF,
    ERROR,
    WARN,
    INFO,
    DEBUG
}
