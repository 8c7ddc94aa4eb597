/*
 * Builds an image-resizing URL. The source URL's path becomes the key of a JSON request that names
 * a bucket and a width and height box. That request is Base64-encoded and appended to the source's
 * scheme and host. A null or empty input, or one that does not parse as a URL, gives null.
 */
package com.lorrilix.prideplex.utils

import android.util.Base64

import java.net.URL
import java.nio.charset.Charset

class ImageUtils {

    val TAG: String = ImageUtils::class.java.simpleName

    fun getImageUrl(bucket: String,imageUrl: String?, width: Int, height: Int): String?{
        return when {
            !imageUrl.isNullOrEmpty() -> {
                try {
                    // The key is made relative: a path /covers/x.jpg gives covers/x.jpg. A path
                    // containing "//" anywhere loses only its first "//". An empty path, as in a
                    // bare host, throws on path[0] and leads to the null result.
                    val path = if (URL(imageUrl).path.contains("//")) URL(imageUrl).path.replaceFirst("//", "") else if (URL(
                            imageUrl
                        ).path[0].toString() == "/"
                    ) URL(imageUrl).path.replaceFirst("/", "") else URL(imageUrl).path
                    val data: String =
                        "{\n" +
                                "  \"bucket\": \""+bucket+"\",\n" +
                                "  \"key\": \""+path+"\",\n" +
                                "  \"edits\": {\n" +
                                "    \"resize\": {\n" +
                                "      \"width\": "+width+",\n" +
                                "      \"height\": "+height+",\n" +
                                "      \"fit\": \"inside\"\n" +
                                "    }\n" +
                                "  }\n" +
                                "}"
                    val scheme: String = URL(imageUrl).protocol
                    val host: String = URL(imageUrl).authority
                    val bytes: ByteArray = data.toByteArray(Charset.forName("UTF-8"))
                    // NO_WRAP keeps the encoded request on one line so it can form a single URL
                    // path segment.
                    val base64: String = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    val urlMediaUrl: String = scheme + "://" + host + "/" + base64

                    urlMediaUrl
                }catch (e: Exception){
                    null
                }

            }
            else -> null
        }
    }
}
