/*
 * Sends profile edits through Http2Service: one call uploads a single image file and the other
 * posts a field map, and both expect a UserDomain reply.
 */
package com.torsavel.postop.paitent.android.newframwork.module;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import com.torsavel.postop.paitent.android.newframwork.contract.ProfileContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProfileModel implements ProfileContract.Model {
    @Override
    public IRequest uploadImage(ActionDomain domain, String imagePath, MyHttpCallback<UserDomain> callback) {
        // Http2Service.upload takes a list of file paths, so the single path is wrapped in a
        // one-element list.
        List<String> files = new ArrayList<>();
        files.add(imagePath);
        return  Http2Service.upload(UserDomain.class, domain, files, null, callback);
    }

    @Override
    public IRequest uploadUserInfo(ActionDomain domain, Map<String, String> param, MyHttpCallback<UserDomain> callback) {
        return  Http2Service.doHttp(UserDomain.class , domain , param , null , callback);

    }
}
