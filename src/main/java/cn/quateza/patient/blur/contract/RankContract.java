/*
 * Declares the MVP pieces for ranking data. The view supplies the ActionDomain to request; the
 * model fetches a RankingDoMain for it through the callback; the presenter's getRankData joins the
 * two, and the result arrives in onGetRankDataSuccess.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.RankingDoMain;

public interface RankContract {
    abstract class Presenter extends BasePresenter<View,Model>{
        public abstract void getRankData();
    }
    interface Model extends BaseModel{
        IRequest getRankingData(ActionDomain doMain, MyHttpCallback<RankingDoMain> callback);
    }
    interface View extends BaseView{
        ActionDomain getDoMain();

        void onGetRankDataSuccess(RankingDoMain domain);
    }
}
