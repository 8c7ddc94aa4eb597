/*
 * Downloads an image from a URL string on a background thread and passes the decoded Bitmap to a
 * BitmapImageListener. doInBackground fetches and decodes, then onPostExecute runs on the main
 * thread and calls the listener only for a non-null result, so a failure produces no callback.
 */
package com.lorrilix.prideplex.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log

import java.io.IOException
import java.net.URL

class GetImageBitmap(private val src: String, private val bitmapImageListener: BitmapImageListener) :
    AsyncTask<Void, Void, Bitmap?>() {
    private val TAG: String = GetImageBitmap::class.java.simpleName
    override fun doInBackground(vararg p0: Void?): Bitmap? {
        try {
            Log.e(TAG, "onPostExecute: $src")
            // decodeStream returns null for data it cannot decode, which also ends with no
            // callback.
            return BitmapFactory.decodeStream(URL(src).openConnection().getInputStream())
        } catch (e: IOException) {
            // Log exception
            e.printStackTrace()
            return null
        }
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        if (bitmapImageListener != null && result != null) {
            Log.e(TAG, "onPostExecute: ${result}")
            bitmapImageListener?.bitmapImage(result)
        }
    }

}
