/*
 * Supplies an Rx transformer turning raw String responses into Response<T> for tclass.
 */
package cn.quateza.httplib.interf;

import cn.quateza.httplib.Response;

import rx.Observable;

public interface IResultHelper {
    <T> Observable.Transformer<String, Response<T>> transfomer(final Class<T> tclass);
}
