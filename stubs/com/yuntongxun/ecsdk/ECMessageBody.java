// Stand-in for the Yuntongxun ECSDK's ECMessageBody: the content of a message (text, image, voice, ...).
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
