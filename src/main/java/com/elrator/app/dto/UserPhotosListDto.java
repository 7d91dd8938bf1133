package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

/**
 * One photo in a peoplePhoto user's photoListArray; type "0" bud thought, "1" strain. Field names are the JSON keys.
 */
public class UserPhotosListDto {

    @Expose
    private String type;
    @Expose
    private String budThoughtId;
    @Expose
    private String strainId;
    @Expose
    private String thumbnailUrl;
    @Expose
    private String pictureUrl;

    public String getType() {
        return type;
    }

    public String getBudThoughtId() {
        return budThoughtId;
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
