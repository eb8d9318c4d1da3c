/*
 * Plain, non-serializable pair of an image URL and a title.
 */
package com.torsavel.postop.paitent.android.domain.home;

public class BannerItem {
    public String imageUrl;
    public String title;
}
