// Stand-in for Qiyu customer service's UICustomization: the chat screen settings the app sets.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean hideKeyboardOnEnterConsult;
    public String leftAvatar;
    public String rightAvatar;
}
