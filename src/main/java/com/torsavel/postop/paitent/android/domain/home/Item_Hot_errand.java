/*
 * Serializable product tile with picture, name, original and current price as doubles, total sale
 * weight as text, and an action.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;

public class Item_Hot_errand implements Serializable {
    private static final long serialVersionUID = 1L;

    public ImageDomain picture;
    public String name;
    public double original_price;
    public double price;
    public String total_sale_weight;
    public ActionDomain action;
}
