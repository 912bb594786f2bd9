/*
 * Holds one place suggestion, a description and its place id, behind getters and setters whose
 * names differ from the fields.
 */
package com.raldeto.gpstrigger.Models;

public class PlaceAutoComplete {
    private String description;
    private String place_id;

    public String getPlaceDesc() {
        return description;
    }

    public void setPlaceDesc(String desc) {
        description = desc;
    }

    public String getPlaceID() {
        return place_id;
    }

    public void setPlaceID(String id) {
        place_id = id;
    }
}
