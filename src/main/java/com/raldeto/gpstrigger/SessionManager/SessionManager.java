/*
 * Persists small app settings and collections in the "MyPrefsFile" shared preferences: a
 * remove-ads flag, a request-completed flag, string lists and string maps. Every instance opens
 * that same file in its constructor, so separate instances read and write the same stored values.
 * Lists are spread over one size key plus one key per index, while maps are written as a single
 * JSON string. clear() works on the separate "SpeakCallerName" file, so it leaves everything
 * written by the other methods in place.
 */
package com.raldeto.gpstrigger.SessionManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SessionManager {


    public static final String PREFS_NAME = "MyPrefsFile";
    private Context mContext;
    SharedPreferences mPrefs;
    /**
     * Only setRequestCompleted updates this field, and isRequestCompleted() reads the stored
     * preference rather than this field.
     */
    public boolean isRequestCompleted=false;

    public SessionManager(Context context) {
        this.mContext = context;
        mPrefs =
                mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        // Clearing all data from the "SpeakCallerName" Shared Preferences
        SharedPreferences pref = mContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();

    }

    public void setIsRemoveAds(boolean isRemoved){
         SharedPreferences settings = mPrefs;
         SharedPreferences.Editor editor = settings.edit();
         editor.putBoolean("removeAds", isRemoved);
         editor.apply();

    }

    public boolean isRemoveAds(){
        boolean isRemoveAds=false;
        SharedPreferences settings = mPrefs;
        isRemoveAds= settings.getBoolean("removeAds", false);
        return isRemoveAds;
    }


    /**
     * Writes "<name>_size" plus one "<name>_<i>" key per element, e.g. ["a","b"] named "x" gives
     * x_size=2, x_0="a", x_1="b"; returns commit()'s success flag.
     */
    public boolean saveArray(ArrayList<String> mList, String arrayName) {


        SharedPreferences.Editor editor = mPrefs.edit();
        // A later save of a shorter list leaves its old higher-index keys stored, but loadArray
        // reads only up to this size, so they are never returned.
        editor.putInt(arrayName +"_size", mList.size());
        for(int i=0;i<mList.size();i++)
            editor.putString(arrayName + "_" + i, mList.get(i));
        return editor.commit();
    }

    public void setRequestCompleted(boolean isRequestCompleted){

        SharedPreferences.Editor editor = mPrefs.edit();
        // The field is set before the preference is written, so it changes even though apply()
        // writes asynchronously.
        this.isRequestCompleted=isRequestCompleted;
        editor.putBoolean("IS_REQUEST_COMPLETED", this.isRequestCompleted);
        editor.apply();

    }

    /**
     * Serialises the whole map to one JSON string under mapName; any exception is printed and
     * swallowed, so a failed save leaves the previous value in place.
     */
    public void saveMap(Map<String, String> inputMap, String mapName) {


        try {
            if (mPrefs != null) {
                JSONObject jsonObject = new JSONObject(inputMap);
                String jsonString = jsonObject.toString();
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString(mapName, jsonString);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Map<String, String> loadMap(String mapName) {
        Map<String, String> outputMap = new HashMap<String, String>();
        try {


            if (mPrefs != null) {
                // An empty JSON object is the default, so a name never saved loads as an empty map
                // instead of failing to parse.
                String defValue = new JSONObject().toString();

                String json = mPrefs.getString(mapName, defValue);

                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    // A value that is not a JSON string fails this cast; the exception is caught
                    // below and the entries read so far are still returned.
                    String value = (String) jsonObject.get(key);
                    outputMap.put(key, value);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputMap;

    }

    public boolean isRequestCompleted() {


        return mPrefs.getBoolean("IS_REQUEST_COMPLETED", false);

    }

    public ArrayList<String> loadArray(String arrayName) {


        int size = mPrefs.getInt(arrayName + "_size", 0);
        ArrayList<String> array = new ArrayList<String>();
        // Reads indexes 0 to size-1; a missing element key yields a null entry, and a missing size
        // key yields an empty list.
        for(int i=0;i<size;i++)
            array.add(mPrefs.getString(arrayName + "_" + i, null));
        return array;
    }


}
