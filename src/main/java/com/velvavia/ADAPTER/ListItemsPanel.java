/*
 * Holds one ListAdapterPanel row: display text and icon, an optional image URL, the allert flag
 * and color, and a tank id with three counts. All of these are fixed at construction except the
 * public fields and those with setters.
 */
package com.velvavia.ADAPTER;

import android.graphics.Bitmap;

public class ListItemsPanel {

    public String    urlImage;
    public boolean   allert;
    public int       colorBack;
    private String   title;
    private Bitmap   bmp;
    private String   subTitle;
    /**
     * This is the tank key passed to DbWaterAnalysis.fetchWaterAnalysisByTestAndTanks to gather
     * the row's test results.
     */
    private int      nIDFishTank;
    /**
     * These counts are shown verbatim after their labels, with no formatting or range check.
     */
    private int      nCountFish;
    private int      nCountInvertebrates;
    private int      nCountPlants;

    public ListItemsPanel(String sTitle, String sSubTitle, Bitmap bmp,
            int nIDFishTank, int nFish, int nInvertebrates, int nPlants) {
        this.bmp = bmp;
        title = sTitle;
        subTitle = sSubTitle;
        this.nIDFishTank = nIDFishTank;
        nCountFish = nFish;
        nCountInvertebrates = nInvertebrates;
        nCountPlants = nPlants;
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

    public int getInvertebrates() {
        return nCountInvertebrates;
    }

    public int getFish() {
        return nCountFish;
    }

    public int getPlants() {
        return nCountPlants;
    }
    
    public int getFishTank() {
        return nIDFishTank;
    }
}
