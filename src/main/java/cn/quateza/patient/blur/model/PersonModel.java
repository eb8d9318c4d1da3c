/*
 * Requests person data through Http2Service and returns the request handle so the caller can track
 * it.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.PersonContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.PersonDoMain;

public class PersonModel implements PersonContract.Model{
    @Override
    public IRequest requestPerson(ActionDomain domain, MyHttpCallback<PersonDoMain> callback) {
        // Params and body are both null, so only the ActionDomain and the result class
        // PersonDoMain vary this call.
        return Http2Service.doHttp(PersonDoMain.class,domain,null,null,callback);
    }
}
