package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

/**
 * One hashtag of the searchHashtag reply's hashtagArray with its use count; field names are the JSON keys.
 */
public class SearchedHashtagDto {

    @Expose
    private String text;
    @Expose
    private String count;

    public String getText() {
        return text;
    }

    public String getCount() {
        return count;
    }
}
