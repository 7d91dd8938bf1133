/*
 * Holds three lists of NameAndCountStringDto entries named Hybrid, Indica and Sativa. Gson maps
 * them to JSON keys spelled exactly like the fields, capital letter included, since none carries
 * @SerializedName. Each list starts empty, so a missing key leaves an empty list rather than null.
 * The getters return the live list, and the setters store the reference they are given.
 */
package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ExperienceCount {

    @Expose
    private List<NameAndCountStringDto> Hybrid = new ArrayList<NameAndCountStringDto>();
    @Expose
    private List<NameAndCountStringDto> Indica = new ArrayList<NameAndCountStringDto>();
    @Expose
    private List<NameAndCountStringDto> Sativa = new ArrayList<NameAndCountStringDto>();

    /**
     * @return The Hybrid
     */
    public List<NameAndCountStringDto> getHybrid() {
        return Hybrid;
    }

    /**
     * @param Hybrid The Hybrid
     */
    public void setHybrid(List<NameAndCountStringDto> Hybrid) {
        this.Hybrid = Hybrid;
    }

    /**
     * @return The Indica
     */
    public List<NameAndCountStringDto> getIndica() {
        return Indica;
    }

    /**
     * @param Indica The Indica
     */
    public void setIndica(List<NameAndCountStringDto> Indica) {
        this.Indica = Indica;
    }

    /**
     * @return The Sativa
     */
    public List<NameAndCountStringDto> getSativa() {
        return Sativa;
    }

    /**
     * @param Sativa The Sativa
     */
    public void setSativa(List<NameAndCountStringDto> Sativa) {
        this.Sativa = Sativa;
    }
}
