package com.torsavel.tx.imlib.event;

/**
 * 连接建立事件
 */

public class OnConnectedEvent {
}
