/*
 * Callback through which GetTypesenseResult delivers a successful search as a JSON string.
 */
package com.lorrilix.prideplex.utils

interface TypesenseListener {
    fun typesenseResponse(response: String)
}
