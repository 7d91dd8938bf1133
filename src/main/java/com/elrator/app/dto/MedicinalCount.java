/*
 * Has the same shape as ExperienceCount: three NameAndCountStringDto lists named Hybrid, Indica
 * and Sativa, under JSON keys that match the field names exactly. Each list is initialised empty,
 * so a key absent from the JSON still gives callers an empty list to iterate. The setters swap in
 * the caller's list reference, and the getters expose the stored list itself.
 */
package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MedicinalCount {

    /**
     * The capitalised field name is the JSON key, so renaming this field would stop Gson from
     * filling it.
     */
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
