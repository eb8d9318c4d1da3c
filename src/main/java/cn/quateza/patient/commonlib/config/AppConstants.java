package cn.quateza.patient.commonlib.config;

import cn.quateza.patient.resource.domain.ActionDomain;

/**
 * @desp 全局常量
 */
public class AppConstants {
    /**
     * The action a push tap asked for while the main screen was not running; the start reads it.
     */
    public static ActionDomain PUSHACTION = null;
}
