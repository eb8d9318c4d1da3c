// Stand-in for the Tencent IM SDK (new API): a user's IM profile. The stand-in has no profile
// server: a profile holds the identifier, with empty nickname and remark.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return "";
    }

    public String getRemark() {
        return "";
    }
}
