package com.lorrilix.prideplex.utils;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.prideplex.application.NexgTvApplication;

/**
 * Loads an image URL into an ImageView through the app's Volley ImageLoader, showing the
 * placeholder until the image arrives and when it fails. The optional listener (may be null) is
 * told the outcome as well.
 */
public class MyImageLoader {

    /**
     * All the work starts in the constructor, and nothing is kept on the instance.
     */
    public MyImageLoader(String url, final ImageView imageView, final int placeholder, final ImageLoader.ImageListener listener) {
        imageView.setImageResource(placeholder);
        NexgTvApplication.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may first call back at once with no bitmap while the load runs. The
                // placeholder stays until a bitmap arrives.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
                if (listener != null) {
                    listener.onResponse(response, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Puts the placeholder back on failure, in case another image was shown in the
                // meantime.
                imageView.setImageResource(placeholder);
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }
}
