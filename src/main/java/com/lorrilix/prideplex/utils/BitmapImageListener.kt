/*
 * Callback through which GetImageBitmap hands back a successfully decoded image.
 */
package com.lorrilix.prideplex.utils

import android.graphics.Bitmap

interface BitmapImageListener {
    fun bitmapImage(bitmap: Bitmap)
}
