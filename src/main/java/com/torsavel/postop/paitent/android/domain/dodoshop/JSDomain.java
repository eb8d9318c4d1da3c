/*
 * Generic serializable envelope with an event tag, a callback name and a payload of type T;
 * subclasses such as JsBuyLinkDomain fix T.
 */
package com.torsavel.postop.paitent.android.domain.dodoshop;

import java.io.Serializable;

public class JSDomain<T> implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 事件标识
     */
    public String rel;
    /**
     * 事件类型，数据处理完成后执行回调的函数名称
     */
    public String callback;

    public T data;

}
