/*
 * Pairs a profile name with its count, both kept as strings; profileName maps to the JSON key
 * profile_name, and count to count. The constructor lets code build an entry directly, for example
 * new StrainJournalHeaderDataDto(name, "3"). Because there is no no-argument constructor, Gson
 * creates instances without running this one.
 */
package com.elrator.app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StrainJournalHeaderDataDto{

    @Expose
    @SerializedName("profile_name")
    private String profileName;
    @Expose
    private String count;

    public StrainJournalHeaderDataDto(String profileName, String count) {
        this.profileName = profileName;
        this.count = count;
    }
    /**
     * 
     * @return
     *     The profileName
     */
    public String getProfileName() {
        return profileName;
    }

    /**
     * 
     * @param profileName
     *     The profile_name
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    /**
     * 
     * @return
     *     The count
     */
    public String getCount() {
        return count;
    }

    /**
     * 
     * @param count
     *     The count
     */
    public void setCount(String count) {
        this.count = count;
    }

}
