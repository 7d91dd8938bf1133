package com.elrator.app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StrainJournalChildDataDto {

    @Expose
    private String StrainId;
    @Expose
    @SerializedName("OverallRating")
    private String overallRating;
    @Expose
    private String species;
    @Expose
    @SerializedName("strain_name")
    private String strainName;
    /**
     * Each thumb field is read independently; any of the three may be null.
     */
    @Expose
    private String thumb1;
    @Expose
    private String thumb2;
    @Expose
    private String thumb3;

    /**
     * @return The strainId
     */
    public String getStrainId() {
        return StrainId;
    }

    /**
     * @param strainId The strainId
     */
    public void setStrainId(String strainId) {
        this.StrainId = strainId;
    }

    /**
     * @return The overallRating
     */
    public String getOverallRating() {
        return overallRating;
    }

    /**
     * @param overallRating The overallRating
     */
    public void setOverallRating(String overallRating) {
        this.overallRating = overallRating;
    }

    /**
     * @return The species
     */
    public String getSpecies() {
        return species;
    }

    /**
     * @param species The species
     */
    public void setSpecies(String species) {
        this.species = species;
    }

    /**
     * @return The strainName
     */
    public String getStrainName() {
        return strainName;
    }

    /**
     * @param strainName The strain_name
     */
    public void setStrainName(String strainName) {
        this.strainName = strainName;
    }

    /**
     * @return The thumb1
     */
    public String getThumb1() {
        return thumb1;
    }

    /**
     * @param thumb1 The thumb1
     */
    public void setThumb1(String thumb1) {
        this.thumb1 = thumb1;
    }

    /**
     * @return The thumb2
     */
    public String getThumb2() {
        return thumb2;
    }

    /**
     * @param thumb2 The thumb2
     */
    public void setThumb2(String thumb2) {
        this.thumb2 = thumb2;
    }

    /**
     * @return The thumb3
     */
    public String getThumb3() {
        return thumb3;
    }

    /**
     * @param thumb3 The thumb3
     */
    public void setThumb3(String thumb3) {
        this.thumb3 = thumb3;
    }

}
