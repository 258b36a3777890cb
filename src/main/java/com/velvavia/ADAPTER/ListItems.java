/*
 * Holds one row for ListAdapter, ListAdapterBase and ListAdapterTest. The text and bitmap are set
 * through the constructor, while the image URL, the allert flag and the background color are
 * public fields set afterward.
 */
package com.velvavia.ADAPTER;

import android.graphics.Bitmap;

import java.util.Date;

public class ListItems {

    public Date dateRef;

    /**
     * When non-empty, it overrides bmp in ListAdapter and ListAdapterTest.
     */
    public String    urlImage;
    /**
     * When true, texts show untruncated and the row background changes.
     */
    public boolean   allert;
    /**
     * An ARGB color used by ListAdapter only when allert is set; ListAdapterBase uses its own grey
     * instead.
     */
    public int       colorBack;
    private String   title;
    private String   detail;
    private Bitmap   bmp;
    private String   subTitle;


    public ListItems(String Title, String SubTitle, Bitmap Bmp, String Detail) {
        title = Title;
        subTitle = SubTitle;
        bmp = Bmp;
        detail = Detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}
