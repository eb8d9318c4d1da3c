/*
 * Serializable result record that combines a link and a text with image, share, share-panel and
 * telephone details.
 */
package cn.quateza.patient.resource.domain;

public class JSResultDomain extends BaseDomain {
    private static final long serialVersionUID = 1L;

    public String rel;
    public String text;
    public String href;
    public ImageDomain image;
    public JSShowShareDomain showShare;
    public ShareDomain share;
    public TelphoneDomain tel;
}
