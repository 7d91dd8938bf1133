package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

/**
 * One name with its count (a numeric string) in the chart lists; field names are the JSON keys.
 */
public class NameAndCountStringDto {

    @Expose
    private String name;
    @Expose
    private String count;

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }
}
