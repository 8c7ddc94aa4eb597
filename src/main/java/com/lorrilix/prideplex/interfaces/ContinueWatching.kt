/*
 * Single callback asking the implementer to reload its list.
 */
package com.lorrilix.prideplex.interfaces

interface ContinueWatching {
    fun refreshList()
}
