/*
 * Holds app-wide constants such as fragment tags and link prefixes, plus mutable static fields
 * that act as process-wide shared state any class can read or overwrite.
 */
package com.raldeto.gpstrigger.Utils;

public class AppConstants {
    /**
     * Not final, so these coordinates are shared global state whose value depends on the last
     * writer.
     */
    public static double latitude;
    public static double longitude;
    public static final String API_KEY="YOUR_API_KEY";
    public static final String DETAIL_FRAGMENT_TAG="detail_fragment_tag";
    public static final String LIST_FRAGMENT_TAG="list_fragment_tag";
    public static final String SAVED_FRAGMENT_TAG="save_fragment_tag";
    public static final String NEARBY_FRAGMENT_TAG="NEAR_BY_fragment_tag";
    public static final String HOME_FRAGMENT_TAG="HOME_fragment_tag";
    public static final String LIST_PLACES_ON_MAP_FRAGMENT_TAG="list_places_on_map_fragment_tag";
    public static final String REMOVE_ADS="remvoeAds";
    public static final String browserLink="https://play.google.com/store/apps/details?id=";
    public static final String applinck="http://tinyurl.com/j3q3mjr";
    public static final String GOTO_FAVOURITE_PLACES="goToFavouritePLaces";
    public static String openFragment="favourite";
    /**
     * Starts equal to the value of HOME_FRAGMENT_TAG.
     */
    public static String CURRENT_FRAGMENT="HOME_fragment_tag";
    public static String currentPlaceName="";


}
