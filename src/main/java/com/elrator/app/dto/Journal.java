/*
 * Holds two lists of NameAndCountStringDto entries, Profile and Species, which Gson maps to JSON
 * keys of the same capitalised names. Both start as empty lists, so an absent key yields an empty
 * list, while an explicit JSON null replaces the list with null.
 */
package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Journal {

    @Expose
    private List<NameAndCountStringDto> Profile = new ArrayList<NameAndCountStringDto>();
    @Expose
    private List<NameAndCountStringDto> Species = new ArrayList<NameAndCountStringDto>();

    /**
     * @return The Profile
     */
    public List<NameAndCountStringDto> getProfile() {
        return Profile;
    }

    /**
     * @param Profile The Profile
     */
    public void setProfile(List<NameAndCountStringDto> Profile) {
        this.Profile = Profile;
    }

    /**
     * @return The Species
     */
    public List<NameAndCountStringDto> getSpecies() {
        return Species;
    }

    /**
     * @param Species The Species
     */
    public void setSpecies(List<NameAndCountStringDto> Species) {
        this.Species = Species;
    }

}
