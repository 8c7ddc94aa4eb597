/*
 * Builds a multipart/form-data POST body in memory and hands the decoded String reply to the
 * listener. Callers add FormParts before the request is sent; getBody writes each one as a
 * boundary-delimited part, lets subclasses append more through writeExtraParts, then writes the
 * closing boundary. writePartHeader is shared so that every part, including a subclass's, opens
 * with the same delimiter line.
 */
package com.lorrilix.prideplex.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST of text fields; the answer is the response body as a String.
 */
public class MultipartRequestText extends Request<String> {

    /**
     * The same string appears in getBodyContentType and in every delimiter, which is how the
     * server splits the parts.
     */
    private static final String BOUNDARY = "PridePlexFormBoundary7MA4YWxk";
    private final Response.Listener<String> listener;
    private final Map<String, String> headers;
    private final List<FormPart> parts = new ArrayList<>();

    public MultipartRequestText(String url, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    public void addPart(FormPart part) {
        parts.add(part);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers given by the caller replace Volley's defaults entirely; null falls back to the
        // base request's headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (FormPart part : parts) {
                writePartHeader(out, "Content-Disposition: form-data; name=\"" + part.name + "\"\r\n\r\n");
                // A null value is sent as an empty field rather than the text "null".
                out.write(part.value == null ? new byte[0] : part.value.getBytes(StandardCharsets.UTF_8));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // Extra parts follow the text fields; the "--boundary--" line must come last to close
            // the body.
            writeExtraParts(out);
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    protected void writePartHeader(ByteArrayOutputStream out, String header) throws IOException {
        out.write(("--" + BOUNDARY + "\r\n" + header).getBytes(StandardCharsets.UTF_8));
    }

    /** Parts other than text fields, written after them. */
    protected void writeExtraParts(ByteArrayOutputStream out) throws IOException {
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the charset named in the response's Content-Type, or UTF-8 when none is
        // named.
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    public static class FormPart {
        final String name;
        final String value;

        public FormPart(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
