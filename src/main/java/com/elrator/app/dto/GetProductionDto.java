package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The productSuggestionTest reply: result[0] holds localMenuDataArray, result[1] neverTriedDataArray.
 */
public class GetProductionDto {

    @Expose
    private List<Result> result = new ArrayList<Result>();

    public List<Result> getResult() {
        return result;
    }
}
