/*
 * Describes one strain in a list as four strings: library id, name, review count and species name.
 * strainLibId and strainName read the snake_case JSON keys strain_lib_id and strain_name, while
 * reviewCount and speciesName use keys identical to their field names. The review count is stored
 * as text, so callers must parse it before doing arithmetic. Any key absent from the data leaves
 * its field null.
 */
package com.elrator.app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StrainListDto{

    @Expose
    @SerializedName("strain_lib_id")
    private String strainLibId;
    @Expose
    @SerializedName("strain_name")
    private String strainName;
    @Expose
    private String reviewCount;
    @Expose
    private String speciesName;

    /**
     * 
     * @return
     *     The strainLibId
     */
    public String getStrainLibId() {
        return strainLibId;
    }

    /**
     * 
     * @param strainLibId
     *     The strain_lib_id
     */
    public void setStrainLibId(String strainLibId) {
        this.strainLibId = strainLibId;
    }

    /**
     * 
     * @return
     *     The strainName
     */
    public String getStrainName() {
        return strainName;
    }

    /**
     * 
     * @param strainName
     *     The strain_name
     */
    public void setStrainName(String strainName) {
        this.strainName = strainName;
    }

    /**
     * 
     * @return
     *     The reviewCount
     */
    public String getReviewCount() {
        return reviewCount;
    }

    /**
     * 
     * @param reviewCount
     *     The reviewCount
     */
    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    /**
     * 
     * @return
     *     The speciesName
     */
    public String getSpeciesName() {
        return speciesName;
    }

    /**
     * 
     * @param speciesName
     *     The speciesName
     */
    public void setSpeciesName(String speciesName) {
        this.speciesName = speciesName;
    }

    

}
