// Stand-in for Qiyu customer service's ConsultSource, written from this app's calls: where a consult
// starts from (page uri, title, custom text), as given.
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ConsultSource implements Serializable {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
