/*
 * Integer codes for share media kinds; ShareUtils reads the image and webpage codes.
 */
package cn.quateza.patient.resource.share;

public interface ShareType {
    int SHARE_TEXT = 0;
    int SHARE_IMAGE = 1;
    int SHARE_MUSIC = 2;
    int SHARE_VIDEO = 3;
    int SHARE_WEBPAGE = 4;
    int SHARE_APPS = 5;
    int SHARE_FILE = 6;
    int SHARE_EMOJI = 7;

}
