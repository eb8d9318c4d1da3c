/*
 * Declares the MVP contract for the post-workout result screen. The Model issues four requests:
 * result data, result data after a sporting session, red-packet data, and opening a packet. Each
 * returns an IRequest handle and delivers its domain through a MyHttpCallback. The Presenter loads
 * results by type from three entry points and handles red-packet claiming, scratch animation,
 * sharing and screenshots. It pushes outcomes into the View, which shows popups and animations and
 * toggles button enable states.
 */
package cn.quateza.patient.sport.sport.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.sport.ResultBrogDomain;
import com.quateza.patient.domainlib.sport.ResultStringDomain;
import com.quateza.patient.domainlib.sport.SportResultDomain;

import java.util.Map;

public interface SportingFinishContract {

    interface View extends BaseView {
        /**
         * 响应数据
         * @param domain
         */
        void responseData(SportResultDomain domain);

        /**
         * 显示领取红包弹框
         */
        void showPopup();
        /**
         * 隐藏弹框
         */
        void dismissPopup();

        /**
         * 设置上报数据
         * @param domain
         */
        void setReportInfo(SportResultDomain domain);

        /**
         * 设置页面标题
         * @param str
         */
        void setPageTitle(String str);

        /**
         * 分享结果
         * @param isSuccess
         */
        void setShareSuccess(boolean isSuccess);

        /**
         * 设置领取红包的按钮是否可点击
         * @param isOpenable
         */
        void setOpenEnable(boolean isOpenable);

        /**
         * 显示打开红包，爆炸的动画
         */
        void hotPacketVisibleAnimation();

        /**
         * 爆炸动画隐藏
         */
        void hotPacketGoneAnimation();

        /**
         * 设置领取红包的按钮是否可点击
         * @param isOpenable
         */
        void setBtnRedBagEnable(boolean isOpenable);

        /**
         * 停止搓红包的动画
         */
        void cancelOpenAnim();

        /**
         * This is the only View method here that returns a value, so the Presenter pulls this
         * number from the View instead of receiving it as a parameter.
         */
        int getPointNumber();

    }

    interface Model extends BaseModel {
        /**
         * Takes the ActionDomain together with an args map. Like requsetDataFromSporting, it
         * delivers a SportResultDomain, the type the View accepts in both responseData and
         * setReportInfo.
         */
        IRequest requsetData(ActionDomain actionDomain, Map<String, String> args, MyHttpCallback<SportResultDomain> httpCallback);

        /**
         * 获取首页 红包数据
         * @param httpCallback
         * @return
         */
        IRequest requestRedPackage(ActionDomain actionDomain, MyHttpCallback<ResultStringDomain> httpCallback);

        /**
         * 打开红包接口
         * @param actionDomain
         * @param httpCallback
         * @return
         */
        IRequest requestBrog(ActionDomain actionDomain, Map<String, String> args, MyHttpCallback<ResultBrogDomain> httpCallback);

        /**
         * Takes the same parameters and callback type as requsetData, so one SportResultDomain
         * handler can serve both requests.
         */
        IRequest requsetDataFromSporting(ActionDomain actionDomain, Map<String, String> args, MyHttpCallback<SportResultDomain> httpCallback);
    }

    /**
     * share and shotScreen take varargs Views, so callers may pass any number of views, including
     * none.
     */
    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * 加载运动结果数据
         * @param type
         */
        public abstract void getReusltData(int type);
        /**
         * Like its neighbours, this takes only an int type; what each value selects is decided by
         * the implementation.
         */
        public abstract void getReusltDataFromSporting(int type);

        /**
         * 加载运动结果数据从自定义课程跳转过来的
         * @param type
         */
        public abstract void getReusltDataFromCourseSporting(int type);

        /**
         * 领取红包
         */
        public abstract void getRedPackage();

        /**
         * 跳转健康管家
         */
        public abstract void navToHealthManager();

        /**
         * 分享
         */
        public abstract void share(android.view.View... views);

        /**
         * 截图工具
         */
        public abstract void shotScreen(android.view.View... views);

        /**
         * 显示弹框/打开红包
         */
        public abstract void showBrogPopup();

        /**
         * 刮刮乐动画
         * @param duration
         */
        public abstract void animator(long duration, android.view.View mPullArrow);

        /**
         * 上传 红包 数据
         */
        public abstract void uploadBrog(int textViewId);

    }


}
