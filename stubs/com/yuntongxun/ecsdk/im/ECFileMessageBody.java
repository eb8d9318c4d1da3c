// Stand-in for the Yuntongxun ECSDK's file body: name, extension and local file as given. There is no
// file server: once sent, the "remote" URL is the local file's URI.
package com.yuntongxun.ecsdk.im;

import android.net.Uri;

import com.yuntongxun.ecsdk.ECMessageBody;

import java.io.File;

public class ECFileMessageBody extends ECMessageBody {
    private String fileName;
    private String fileExt;
    private String localUrl;
    private String remoteUrl;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** Called by ECChatManager when the message is sent. */
    public void uploaded() {
        if (localUrl != null) {
            remoteUrl = Uri.fromFile(new File(localUrl)).toString();
        }
    }
}
