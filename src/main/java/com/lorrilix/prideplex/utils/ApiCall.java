/*
 * Builds Volley GET, POST and multipart requests and hands them to the application-wide request
 * queue. Each public method takes a URL, a listener and a request code, plus query parameters,
 * headers, form fields or a file depending on the method. Most of them pass the URL through
 * ApiConstants.urlBuilder first. Every method sets a retry policy with zero retries and its own
 * timeout, then enqueues the request. Success reaches the listener's onResponse and failure
 * reaches onError as the error's toString text, both with the same request code, so one listener
 * can serve several calls by switching on that code.
 */
package com.lorrilix.prideplex.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApiCall {

    private final String TAG = ApiCall.class.getSimpleName();
    /**
     * Created by getInstance on its first call and reused afterwards. No per-request state is kept
     * here, so every call builds a fresh request object.
     */
    private static ApiCall mApiCall;

    public static ApiCall getInstance() {
        if (mApiCall == null) {
            mApiCall = new ApiCall();
        }
        return mApiCall;
    }

    /**
     * Puts urlParams into the URL through urlBuilder, sends a GET with no custom headers and
     * queues it under tag. With a 30000 ms timeout and zero retries, a call that gets no answer
     * within 30 seconds fails once and goes straight to onError without being resent.
     */
    public void makeGetRequest(Context context, String url, HashMap<String, String> urlParams, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        url = ApiConstants.urlBuilder(url, urlParams);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    // A null listener still lets the request run, but its result is dropped. An
                    // IOException thrown by the listener is caught and printed here, so it never
                    // propagates back into Volley's delivery code.
                    if (apiResponseListener != null) {
                        try {
                            apiResponseListener.onResponse(response, requestcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    if (apiResponseListener != null) {
                        // Only the error's toString text is passed on, so the listener does not
                        // get the status code or body of an error response. The requestcode tells
                        // the caller which call failed.
                        apiResponseListener.onError(error.toString(), requestcode);
                    }
                }
        );

        request.shouldCache();
        // The DefaultRetryPolicy arguments are initial timeout in milliseconds, maximum retries
        // and backoff multiplier. With zero retries the multiplier never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Sends the URL exactly as given, without urlBuilder, so any query string must already be part
     * of it.
     */
    public void makeGetRequest(Context context, String url, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (apiResponseListener != null) {
                        try {
                            apiResponseListener.onResponse(response, requestcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    if (apiResponseListener != null) {
                        apiResponseListener.onError(error.toString(), requestcode);
                    }
                }
        );

        request.shouldCache();
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Works like the plain-URL overload, but supplies the caller's headers through getHeaders and
     * waits 50000 ms before timing out.
     */
    public void makeGetRequest(Context context, String url, final Map<String, String> headers, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (apiResponseListener != null) {
                        try {
                            apiResponseListener.onResponse(response, requestcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    if (apiResponseListener != null) {
                        apiResponseListener.onError(error.toString(), requestcode);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Combines query parameters and headers. It is the only makeGetRequest overload that logs the
     * URL, the parameters and the header names before sending.
     */
    public void makeGetRequest(Context context, String url, HashMap<String, String> urlParams, final Map<String, String> headers, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        url = ApiConstants.urlBuilder(url, urlParams);
        showAPIParameter(url, urlParams, headers);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (apiResponseListener != null) {
                        try {
                            apiResponseListener.onResponse(response, requestcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    if (apiResponseListener != null) {
                        apiResponseListener.onError(error.toString(), requestcode);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.shouldCache();
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Takes the same inputs as the previous overload but controls how the response is cached. In
     * parseNetworkResponse the entry keeps what the server's cache headers supply, except that
     * fixed soft and hard expiry times replace the server's freshness rules.
     */
    public void makeGetRequestFromCache(Context context, String url, HashMap<String, String> urlParams, final Map<String, String> headers, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        url = ApiConstants.urlBuilder(url, urlParams);
        showAPIParameter(url, urlParams, headers);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (apiResponseListener != null) {
                        try {
                            apiResponseListener.onResponse(response, requestcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    if (apiResponseListener != null) {
                        apiResponseListener.onError(error.toString(), requestcode);
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // parseCacheHeaders returns null when the server forbids caching, for example
                    // with no-store. A blank entry is created in that case so the response is
                    // still cached.
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 1000 * 60; // served from cache, refreshed after 1 minute
                    final long cacheExpired = 1000 * 60 * 60 * 24; // cache expires after 24 hours
                    long now = System.currentTimeMillis();
                    // Worked example: with now = 1,000,000 ms, softTtl is 1,060,000 and ttl is
                    // 87,400,000. In the first minute a repeat request is answered from cache
                    // alone. Between one minute and 24 hours Volley delivers the cached copy and
                    // then refreshes it from the network, so onResponse can run twice. After 24
                    // hours the entry is ignored and the network is used.
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // Date and Last-Modified are copied so that later refreshes can be
                    // conditional. parseDateAsEpoch turns the HTTP date into epoch milliseconds.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }

                    cacheEntry.responseHeaders = response.headers;
                    // The body is decoded with the charset named in Content-Type, or Volley's
                    // default charset when none is named. An unsupported charset name becomes a
                    // ParseError, which reaches onError.
                    final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // Response.success pairs the decoded text with the custom entry. Volley stores
                    // that entry under the request's cache key, which for a GET is the URL, so the
                    // same URL with different parameters gets a separate entry.
                    return Response.success(jsonString, cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            // These three overrides all defer to the base class, so delivery and network-error
            // parsing behave as in a plain StringRequest.
            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        // Caching is switched on explicitly so the entry built in parseNetworkResponse is written
        // to Volley's cache.
        request.setShouldCache(true);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Runs the URL through urlBuilder with no query parameters. The params map becomes the request
     * body through getParams, and Volley encodes it as application/x-www-form-urlencoded. The
     * timeout is 100000 ms with zero retries.
     */
    public void makePostRequest(Context context, String requestUrl, final HashMap<String, String> params, final Map<String, String> headers, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        requestUrl = ApiConstants.urlBuilder(requestUrl, null);
        showAPIParameter(requestUrl, params, headers);

        // For URLs containing favourite, percent-encoded question marks and equals signs become
        // literal characters again. For example, list%3Fid%3D5 becomes list?id=5, so the server
        // receives a query string instead of an encoded path segment.
        if (requestUrl.contains("favourite")) {
            requestUrl = requestUrl.replace("%3F", "?");
            requestUrl = requestUrl.replace("%3D", "=");
        }
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl,
                response -> {
                    if (apiResponseListener != null) {
                        try {
                            apiResponseListener.onResponse(response, requestcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (apiResponseListener != null) {
                            apiResponseListener.onError(error.toString(), requestcode);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.shouldCache();
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Uploads file together with params as a multipart request. The header map is built here: a
     * fixed vendor header plus an authorization value read from shared preferences under
     * OTP_SESSION_ID. The constructor receives the URL, the two listeners, the file, the fields
     * and then the headers.
     */
    public void makeMultiPartRequest(Context context, String url, final File file, final HashMap<String, String> params, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "examplevendor");
        headers.put("authorization", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        url = ApiConstants.urlBuilder(url, null);
        MultipartRequest request = new MultipartRequest(url,
                response -> {
                    if (apiResponseListener != null) {
                        try {
                            apiResponseListener.onResponse(response, requestcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> apiResponseListener.onError(error.toString(), requestcode), file, params, headers);

        // 450000 ms allows seven and a half minutes for the upload. There are zero retries, so a
        // slow or broken upload is not started a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(450000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends text fields only, as multipart form parts. urlParams go into the URL through
     * urlBuilder, and the headers are built the same way as in makeMultiPartRequest.
     */
    public void makeMultiPartRequestData(Context context, String url, final HashMap<String, String> urlParams, final HashMap<String, String> param1, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "examplevendor");
        headers.put("authorization", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        url = ApiConstants.urlBuilder(url, urlParams);

        MultipartRequestText mpr = new MultipartRequestText(url, headers, response -> {
            try {
                apiResponseListener.onResponse(response, requestcode);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, error -> {
            apiResponseListener.onError(error.toString(), requestcode);
        });
        // Each entry of param1 becomes one FormPart, with its key and value cast to String. Parts
        // follow HashMap iteration order, which need not match the order in which the entries were
        // put.
        Set set = param1.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry m = (Map.Entry) it.next();
            mpr.addPart(new MultipartRequestText.FormPart((String) m.getKey(), (String) m.getValue()));
        }
        mpr.setRetryPolicy(new DefaultRetryPolicy(450000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(mpr);
    }

    /**
     * Behaves like the GET overload that takes query parameters and headers, but logs nothing and
     * times out after 30000 ms instead of 50000 ms.
     */
    public void makeGetRequestForEPG(Context context, String url, HashMap<String, String> urlParams, final Map<String, String> headers, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        url = ApiConstants.urlBuilder(url, urlParams);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (apiResponseListener != null) {
                        try {
                            apiResponseListener.onResponse(response, requestcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (apiResponseListener != null) {
                            apiResponseListener.onError(error.toString(), requestcode);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.shouldCache();
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Sends the same GET as makeGetRequestForEPG, with the same headers, 30000 ms timeout and zero
     * retries. The only difference is that the listener null check sits inside the try block
     * instead of around it.
     */
    public void makeSaveOfflineVideoGetRequest(Context context, String url, HashMap<String, String> urlParams, final Map<String, String> headers, final ApiResponseListener apiResponseListener, String tag, int requestcode) {
        url = ApiConstants.urlBuilder(url, urlParams);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (apiResponseListener != null) {
                                apiResponseListener.onResponse(response, requestcode);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (apiResponseListener != null) {
                            apiResponseListener.onError(error.toString(), requestcode);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.shouldCache();
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Writes at debug level only. The params map is turned into text by string concatenation, so a
     * null map prints as null and a map holding id 5 prints as {id=5}.
     */
    private void showAPIParameter(String url, HashMap<String, String> params, Map<String, String> headers) {
        Log.d("Url =", url);
        Log.d("Url Param = ", "" + params);
        // only header names are logged, values may carry session tokens
        Log.d("Url Header = ", "" + (headers == null ? null : headers.keySet()));
    }
}
