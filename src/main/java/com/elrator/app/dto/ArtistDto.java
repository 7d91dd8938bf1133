package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One artist of the artistList reply; field names are the JSON keys. Sorted by name, ignoring case.
 */
public class ArtistDto implements Serializable, Comparable<ArtistDto> {

    @Expose
    private String id;
    @Expose
    private String artistName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    @Override
    public int compareTo(ArtistDto another) {
        return artistName.compareToIgnoreCase(another.artistName);
    }
}
