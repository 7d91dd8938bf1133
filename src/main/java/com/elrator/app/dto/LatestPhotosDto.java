package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

/**
 * One photo of the latestPhoto reply's MyElratorList; type "0" bud thought, "1" strain. Field names are the JSON keys.
 */
public class LatestPhotosDto {

    @Expose
    private String type;
    @Expose
    private String budthoughtId;
    @Expose
    private String strainId;
    @Expose
    private String thumbnailUrl;
    @Expose
    private String pictureUrl;

    public String getType() {
        return type;
    }

    public String getBudthoughtId() {
        return budthoughtId;
    }

    public String getStrainId() {
        return strainId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
