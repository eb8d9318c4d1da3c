/*
 * Serializable record of texts and URLs for one item, with no behavior of its own.
 */
package cn.quateza.patient.resource.domain;

public class ActivitiesDomain extends BaseDomain {
    public String description;
    public String title;
    public String iconUrl;
    public String iconActionUrl;
    public String actionUrl;
}
