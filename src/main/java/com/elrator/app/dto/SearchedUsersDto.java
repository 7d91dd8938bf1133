package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

/**
 * One user of the searchHashtag reply's userList; field names are the JSON keys.
 */
public class SearchedUsersDto {

    @Expose
    private String userId;
    @Expose
    private String userName;
    @Expose
    private String thumbimagesurl;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getThumbimagesurl() {
        return thumbimagesurl;
    }
}
