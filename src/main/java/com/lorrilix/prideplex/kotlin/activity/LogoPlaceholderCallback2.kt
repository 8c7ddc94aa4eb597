package com.lorrilix.prideplex.kotlin.activity

import com.lorrilix.prideplex.R

class LogoPlaceholderCallback2(private val holder: AlbumDetailActivity.TrackAdapter.ViewHolder) : com.squareup.picasso.Callback {
    override fun onSuccess() {
    }

    /**
     * When Picasso fails to load the logo, the track row gets the square placeholder.
     */
    override fun onError(ex: Exception) {
        ex.printStackTrace()
        holder.ivLogo.setImageResource(R.drawable.square_placeholder)
    }
}
