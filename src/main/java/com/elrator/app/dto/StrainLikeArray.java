package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

/**
 * One strain of the strainLikeSuggesion reply's strainList; field names are the JSON keys.
 */
public class StrainLikeArray {

    @Expose
    private String strainName;
    @Expose
    private String species;
    @Expose
    private String reviewCount;

    public String getStrainName() {
        return strainName;
    }

    public String getSpecies() {
        return species;
    }

    public String getReviewCount() {
        return reviewCount;
    }
}
