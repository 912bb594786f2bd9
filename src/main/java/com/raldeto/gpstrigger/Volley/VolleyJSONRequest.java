/*
 * A Volley request that decodes the response body to a String and hands it to the listener
 * unparsed, leaving JSON parsing to the caller. Params and headers given to the constructor
 * replace Volley's defaults, and null falls back to the base class. Volley runs
 * parseNetworkResponse on a worker thread and deliverResponse on the main thread.
 */
package com.raldeto.gpstrigger.Volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Delivers the response body as a String (a JSON text); params and headers may be null.
 */
public class VolleyJSONRequest extends Request<String> {
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Response.Listener<String> mListener;

    public VolleyJSONRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.headers = headers;
        this.mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            // parseCharset takes the charset from the Content-Type header and falls back to
            // ISO-8859-1 when the header names none.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the named charset is unsupported, the platform default charset decodes the bytes
            // instead of failing the request.
            json = new String(response.data);
        }
        // The cache entry is built from the response headers, so the queue may cache the body as
        // those headers allow.
        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Called on the main thread with the decoded text; a null listener would throw here.
        mListener.onResponse(response);
    }
}
