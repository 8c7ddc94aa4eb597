/*
 * Sends text fields plus one optional file as multipart form data: the constructor turns each
 * params entry into a text part in the base class, and the base getBody calls writeExtraParts
 * after those parts, so the file comes last.
 */
package com.lorrilix.prideplex.utils;

import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * A multipart/form-data POST of text fields and one file, sent as the part "file".
 */
public class MultipartRequest extends MultipartRequestText {

    private final File file;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, File file, Map<String, String> params, Map<String, String> headers) {
        super(url, headers, listener, errorListener);
        this.file = file;
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                addPart(new FormPart(param.getKey(), param.getValue()));
            }
        }
    }

    @Override
    protected void writeExtraParts(ByteArrayOutputStream out) throws IOException {
        // A null file sends only the text fields.
        if (file != null) {
            writePartHeader(out, "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // The whole file is read into memory here; an unreadable file throws IOException,
            // which the base getBody catches.
            out.write(Files.readAllBytes(file.toPath()));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
    }
}
