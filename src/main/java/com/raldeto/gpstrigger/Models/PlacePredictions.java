package com.raldeto.gpstrigger.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The Places autocomplete answer, as Gson reads it: its "predictions" list.
 */
public class PlacePredictions {
    @SerializedName("predictions")
    private ArrayList<PlaceAutoComplete> places;

    public ArrayList<PlaceAutoComplete> getPlaces() {
        return places;
    }
}
