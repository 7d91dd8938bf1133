package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

/**
 * One strain in Result's neverTriedDataArray; field names are the JSON keys.
 */
public class NeverTriedDataArray {

    @Expose
    private String name;
    @Expose
    private String species;
    @Expose
    private String reviewCount;

    public String getName() {
        return name;
    }

    public String getSpecies() {
        return species;
    }

    public String getReviewCount() {
        return reviewCount;
    }
}
