package cn.quateza.patient.resource.domain;

import java.util.ArrayList;

/**
 * Lists the platforms to offer together with the share data to use.
 */
public class ShowShareDomain extends BaseDomain {
    public ArrayList<String> platforms;
    public ShareDomain shareDomain;
}
