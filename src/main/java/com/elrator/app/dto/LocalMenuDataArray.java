/*
 * Carries one dispensary entry as four strings: id, thumbnail image value, name and city. Each
 * maps to a JSON key spelled exactly like its field, capital letter included, for example
 * DispensaryId. No field has a default, so any key missing from the data reads back as null.
 */
package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

public class LocalMenuDataArray {

    @Expose
    private String DispensaryId;
    @Expose
    private String DisThumbImg;
    @Expose
    private String DispensaryName;
    @Expose
    private String DispensaryCity;

    public String getDispensaryId() {
        return DispensaryId;
    }

    public void setDispensaryId(String DispensaryId) {
        this.DispensaryId = DispensaryId;
    }

    public String getDisThumbImg() {
        return DisThumbImg;
    }

    public void setDisThumbImg(String DisThumbImg) {
        this.DisThumbImg = DisThumbImg;
    }

    public String getDispensaryName() {
        return DispensaryName;
    }

    public void setDispensaryName(String DispensaryName) {
        this.DispensaryName = DispensaryName;
    }

    public String getDispensaryCity() {
        return DispensaryCity;
    }

    public void setDispensaryCity(String DispensaryCity) {
        this.DispensaryCity = DispensaryCity;
    }

}
