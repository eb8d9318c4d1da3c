package cn.quateza.patient.community.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.PublishContract;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.AliOssDomain;
import com.quateza.patient.domainlib.community.PublishDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Supports publishing a dynamic. getTicket fetches AliOssDomain data, uploadImage sends one local
 * file through Http2Service.upload, and publishDynamic posts the finished form. All three return
 * the IRequest for the presenter to track.
 */
public class PublishModel implements PublishContract.Model {
    @Override
    public IRequest getTicket(ActionDomain domain, MyHttpCallback<AliOssDomain> mCallback) {
        return Http2Service.doHttp(AliOssDomain.class, domain, null, null, mCallback);
    }

    @Override
    public IRequest uploadImage(ActionDomain domain, String imagePath, MyHttpCallback<PublishDomain> mCallback) {
        // Http2Service.upload takes a list of paths, so the single path is wrapped in a
        // one-element list. A call with "/a.jpg" uploads exactly ["/a.jpg"].
        List<String> paths = new ArrayList<>();
        paths.add(imagePath);
        return Http2Service.upload(PublishDomain.class, domain, paths, null, mCallback);
    }

    @Override
    public IRequest publishDynamic(ActionDomain domain, Map<String, String> param, MyHttpCallback<PublishDomain> mCallback) {
        // The param map forwards the publish form fields as given, and the reply is parsed as
        // PublishDomain.
        return Http2Service.doHttp(PublishDomain.class, domain, param, null, mCallback);
    }
}
