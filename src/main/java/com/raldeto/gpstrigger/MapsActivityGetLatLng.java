/*
 * Lets the user pick a coordinate on a map and returns it to the calling activity as a result.
 * Typing more than three characters in the address field schedules a delayed Places autocomplete
 * request, and the response fills a list. Once the Google API client connects, tapping a list
 * entry sends a geocode request by place id and moves the camera to the first result. Tapping the
 * map or the floating button places a single marker. Tapping its info window returns the latitude
 * and longitude with RESULT_OK, while back returns RESULT_CANCELED. Lifecycle calls are forwarded
 * to the embedded MapView.
 */
package com.raldeto.gpstrigger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.raldeto.gpstrigger.Adapters.AutoCompleteAdapter;
import com.raldeto.gpstrigger.Models.PlaceAutoComplete;
import com.raldeto.gpstrigger.Models.PlacePredictions;
import com.raldeto.gpstrigger.MyApplication.MyApplication;
import com.raldeto.gpstrigger.Utils.AppConstants;
import com.raldeto.gpstrigger.Utils.ConnectionDetector;
import com.raldeto.gpstrigger.Utils.Helper;
import com.raldeto.gpstrigger.Volley.VolleyJSONRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivityGetLatLng extends GenericActivity implements OnMapReadyCallback
        , GoogleMap.OnCameraMoveListener
        , GoogleMap.OnMapClickListener
        , GoogleMap.OnMarkerClickListener
        , GoogleMap.OnInfoWindowClickListener
        , Response.Listener<String>
        , Response.ErrorListener
        , GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener {


    /**
     * Null until onMapReady runs; the map click and info window callbacks are only registered once
     * it is set.
     */
    private GoogleMap mMap;
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;
    private final static String TAG=MapsActivityGetLatLng.class.getSimpleName();
    /**
     * One options object is reused for every marker, with only its position replaced each time.
     */
    private MarkerOptions markerOptions;
    private FloatingActionButton fab;
    private Context mContext;

    // variables for Place API
    private VolleyJSONRequest request;
    private PlacePredictions predictions;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    private GoogleApiClient googleApiClient;
    private MapView mapView;
    /**
     * Request tag, so a new autocomplete search can cancel the one still queued.
     */
    private String GETPLACESHIT="places_hit";
    private EditText Address;
    /**
     * Request tag for the geocode lookups started from the suggestion list.
     */
    private String GETPLACESLatLong="places_lat_long";
    private ProgressBar progressbar;
    private ListView mAutoCompleteList;
    private ImageView searchBtn;
    /**
     * Created lazily on the first search and reused so pending searches can be dropped.
     */
    private Handler handler;
    /**
     * Ends at the place_id name; getUrl appends "=" and the id.
     */
    private String GEOCODE_URL="https://maps.googleapis.com/maps/api/geocode/json?place_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_get_lat_lng);
        // Set before gpsEnabled and the GPS dialog below, which both read gContext from
        // GenericActivity.
        gContext=this;
        mContext=this;
        MapsInitializer.initialize(this);
        // The suggestion list's click listener is installed only from onConnected, so list taps do
        // nothing until the client connects.
        connectGoogleApiClient();
        mapView = (MapView) findViewById(R.id.mapView);
        Address=(EditText)findViewById(R.id.adressText);
        mAutoCompleteList = (ListView) findViewById(R.id.searchResultLV);
        searchBtn=(ImageView)findViewById(R.id.search);
        progressbar=(ProgressBar)findViewById(R.id.progressbar);
        // MapView needs onCreate with the saved state before getMapAsync; getMapAsync later calls
        // onMapReady on this activity.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        if(!gpsEnabled()){
            showGpsEnablAlerDialog();
        }

        fab=(FloatingActionButton)findViewById(R.id.fab);
        markerOptions=new MarkerOptions().title("Click Here to Recod Lat Long").draggable(true);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mMap exists only after onMapReady; until then the button does nothing. Clearing
                // first keeps at most one marker on the map.
                if (mMap == null) return;
                mMap.clear();
                LatLng latLng=mMap.getCameraPosition().target;
                Marker marker=mMap.addMarker(markerOptions.position(latLng));
                marker.showInfoWindow();
            }
        });

        Address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only warns; the search below is still scheduled without a connection.
                if (!ConnectionDetector.isConnectingToInternet(mContext)) {
                    Helper.showToast("No internet connection found, check internet setting and try again");
                }
                // At least four characters start a search: "Par" does not, "Pari" does.
                if (Address.getText().length() > 3) {
                    searchBtn.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            // Drops any autocomplete request still queued, so only the newest
                            // text's suggestions arrive.
                            MyApplication.volleyQueueInstance.cancelRequestInQueue(GETPLACESHIT);
                            // The text is read when the runnable runs, so it uses whatever the
                            // field holds after the delay, not at scheduling time.
                            request = new VolleyJSONRequest(Request.Method.GET, getPlaceAutoCompleteUrl(Address.getText().toString()), null, null, MapsActivityGetLatLng.this, MapsActivityGetLatLng.this);
                            request.setTag(GETPLACESHIT);
                            MyApplication.volleyQueueInstance.addToRequestQueue(request);

                        }
                    };
                    // Removing pending runnables debounces typing: entering "Paris" quickly sends
                    // one request, 1000 ms after the last keystroke.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    } else
                        handler = new Handler();
                    handler.postDelayed(runnable, 1000);
                } else {
                    // Short text only hides the progress bar; a search already scheduled on the
                    // handler is left in place.
                    if (progressbar.getVisibility() == View.VISIBLE)
                        progressbar.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable Address) {

            }

        });

        // Puts the cursor after any existing text.
        Address.setSelection(Address.getText().length());

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so the button, map clicks and geocode results can use it; the camera then
        // zooms to level 15 on AppConstants' coordinates.
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        LatLng latLng=new LatLng(AppConstants.latitude,AppConstants.longitude);
        Log.d(TAG, "onMapReady: latilong=="+latLng.toString());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
    }

    @Override
    public void onCameraMove() {

    }


    @Override
    public void onPause() {
        super.onPause();
        // MapView must receive the activity's lifecycle calls to draw and release the map.
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing first keeps at most one marker; showing its info window gives the user
        // something to tap to confirm.
        mMap.clear();
        Marker marker=mMap.addMarker(markerOptions.position(latLng));
        marker.showInfoWindow();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so the map does not run its default marker behavior of
        // moving the camera and toggling the window.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The result carries two double extras under UpdateTriggerActivity's keys, and finish
        // delivers it to the caller.
        LatLng latLng=marker.getPosition();
        Intent returnIntent=new Intent();
        returnIntent.putExtra(UpdateTriggerActivity.LATITUDE,latLng.latitude);
        returnIntent.putExtra(UpdateTriggerActivity.LONGITUDE,latLng.longitude);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure the spinner gives way to the search button and the shown suggestions are left
        // unchanged.
        searchBtn.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(String response) {
        Log.d(TAG, "onResponse: response==>"+response);
        searchBtn.setVisibility(View.VISIBLE);
        Gson gson = new Gson();
        // Gson maps the autocomplete JSON onto PlacePredictions; the list used below comes from
        // its getPlaces.
        predictions = gson.fromJson(response, PlacePredictions.class);
        progressbar.setVisibility(View.GONE);
        // The first response creates the adapter on the list; later ones replace its contents.
        if (mAutoCompleteAdapter == null) {
            mAutoCompleteAdapter = new AutoCompleteAdapter(mContext, predictions.getPlaces(), this);
            mAutoCompleteList.setAdapter(mAutoCompleteAdapter);
        } else {
            mAutoCompleteAdapter.clear();
            // The list is shown again because picking a suggestion hides it.
            if(mAutoCompleteList.getVisibility()==View.GONE)
                mAutoCompleteList.setVisibility(View.VISIBLE);
            mAutoCompleteAdapter.addAll(predictions.getPlaces());
            mAutoCompleteAdapter.notifyDataSetChanged();
            mAutoCompleteList.invalidate();
        }

    }

    /**
     * Builds the autocomplete URL with the UTF-8 encoded input, biased to AppConstants' position
     * within 500 m and in English. For example, "Main St" becomes input=Main+St. If encoding
     * throws, the input value is left empty.
     */
    public String getPlaceAutoCompleteUrl(String Address) {
        StringBuilder urlString = new StringBuilder();
        urlString.append("https://maps.googleapis.com/maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(Address, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlString.append("&location=");
        urlString.append(AppConstants.latitude+","+AppConstants.longitude);
        urlString.append("&radius=500&language=en");
        urlString.append("&key=YOUR_API_KEY");
        Log.d(TAG, "getPlaceAutoCompleteUrl: url===>"+urlString.toString());
        return urlString.toString();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Rows map by position to predictions.getPlaces(), so the list and adapter must hold the
        // same order.
        mAutoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                final PlaceAutoComplete item = predictions.getPlaces().get(i);
                final String placeID = item.getPlaceID();
                // Cancels an earlier geocode lookup so two taps in a row do not both move the
                // camera.
                MyApplication.volleyQueueInstance.cancelRequestInQueue(GETPLACESLatLong);
                final HashMap<String, String> params = new HashMap<String, String>();
                final String url = getUrl(placeID);
                Log.d(TAG, "onItemClick: url==>"+url);
                // A GET request whose body is built from the empty params map; the response is
                // parsed as a JSON object.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String lat="", lng="";
                                JSONArray jsonArray;
                                try {

                                    jsonArray = response.getJSONArray("results");
                                    // Only index 0 is used, so the first geocode result wins and
                                    // an empty results array changes nothing.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if(i==0){
                                            JSONObject jobj=jsonArray.getJSONObject(i);
                                            JSONObject jsonLatLng=jobj.getJSONObject("geometry").getJSONObject("location");
                                            lat=jsonLatLng.getString("lat");
                                            lng=jsonLatLng.getString("lng");
                                            // Only after both coordinates were read does it clear
                                            // the suggestions, hide the list and keyboard, and
                                            // animate the camera to zoom 13.
                                            if(!lat.equals("")&&!lng.equals("")) {
                                                predictions.getPlaces().clear();
                                                mAutoCompleteAdapter.notifyDataSetChanged();
                                                mAutoCompleteList.setVisibility(View.GONE);
                                                hideSoftKeyboard();
                                                Log.d(TAG, "onResponse: animateCamera");
                                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                                                        new LatLng(Double.parseDouble(lat),Double.parseDouble(lng)), 13);
                                            mMap.animateCamera(cameraUpdate);
                                            }
                                            Log.d(TAG, "onResponse: lat==>"+lat);
                                            Log.d(TAG, "onResponse: long==>"+lng);
                                        }
                                    }
                                    Log.d(TAG, "onResponse: jsonArray==>"+response.toString());
                                } catch (JSONException e) {
                                    Log.e(TAG, "onResponse: ",e );
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error: ", String.valueOf(error.getMessage()));
                    }
                });
                jsonObjReq.setTag(GETPLACESLatLong);
                MyApplication.volleyQueueInstance.addToRequestQueue(jsonObjReq);
                // Clearing the text fires the text watcher with length 0, which hides the progress
                // bar rather than starting a search.
                Address.setText("");
                mAutoCompleteAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended: " );
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed: " );
    }

    private void connectGoogleApiClient() {

        Log.d(TAG, "startTracking");
        // Without Play services no client is built, so onConnected never runs and list taps are
        // never handled.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            // enableAutoManage ties the client's connect and disconnect to this activity's
            // lifecycle, and the callbacks come back to this class.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            if (!googleApiClient.isConnected() || !googleApiClient.isConnecting())
                googleApiClient.connect();
        } else
            Log.e(TAG, "unable to connect to google play services.");
    }
    /**
     * Returns GEOCODE_URL, then "=", the place id and the key parameter.
     */
    public String getUrl(String placeid) {
        // Building the parameters to the web service
        StringBuilder urlString = new StringBuilder();
        urlString.append(GEOCODE_URL);
        urlString.append("=");
        urlString.append(placeid);
        urlString.append("&key=YOUR_API_KEY");
        return urlString.toString();
    }
}
