/*
 * Wraps two lists from one response: localMenuDataArray of LocalMenuDataArray entries and
 * neverTriedDataArray of NeverTriedDataArray entries, under JSON keys equal to the field names.
 * Each starts empty, so callers can iterate without a null check unless the data holds an explicit
 * null.
 */
package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Result {

    @Expose
    private List<LocalMenuDataArray> localMenuDataArray = new ArrayList<LocalMenuDataArray>();
    @Expose
    private List<NeverTriedDataArray> neverTriedDataArray = new ArrayList<NeverTriedDataArray>();

    public List<LocalMenuDataArray> getLocalMenuDataArray() {
        return localMenuDataArray;
    }

    public void setLocalMenuDataArray(List<LocalMenuDataArray> localMenuDataArray) {
        this.localMenuDataArray = localMenuDataArray;
    }

    public List<NeverTriedDataArray> getNeverTriedDataArray() {
        return neverTriedDataArray;
    }

    public void setNeverTriedDataArray(List<NeverTriedDataArray> neverTriedDataArray) {
        this.neverTriedDataArray = neverTriedDataArray;
    }
}
