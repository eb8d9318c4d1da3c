package cn.quateza.patient.commonlib.common;

/**
 * Description: 组件化 Service
 */

public class ServiceList {
    //根路由
    public static final String ROOT = "/service/root";
    /**
     * Service paths share ARouter's namespace with RouterList pages, so a value here must not
     * repeat a page path.
     */
    public static final String REL_JUMP = "/app/rel";
    //user 路由
    public static final String USER = "/service/user";
    //运动路由
    public static final String SPORT = "/sport/sport";
    //airPlay 运动路由
    public static final String AIRPLAY = "/app/airplay";
    //Im 服务路由
    public static final String IM = "/im/imservice";
}
