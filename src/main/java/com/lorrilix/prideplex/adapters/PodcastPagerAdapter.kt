/*
 * Supplies the two ViewPager2 pages of a podcast screen: episodes at position 0 and similar items
 * at position 1. Each fragment receives the same Result as a Parcelable under "ASSET_DATA" in its
 * arguments. FragmentStateAdapter calls createFragment when a page is needed, and each call builds
 * a new fragment and Bundle.
 */
package com.lorrilix.prideplex.adapters

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lorrilix.prideplex.fragments.PodcastEpisodesFragment
import com.lorrilix.prideplex.fragments.PodcastSimilarFragment
import com.lorrilix.prideplex.models.Podcast.Result

class PodcastPagerAdapter(fragmentActivity: FragmentActivity,private val result: Result) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int {
        // This fixed count means the pager asks only for positions 0 and 1.
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return if(position==0){
            val args = Bundle().apply {
                putParcelable("ASSET_DATA", result)
            }
            val fragment = PodcastEpisodesFragment()
            fragment.arguments = args
            fragment
        } else if(position==1){
            val args = Bundle().apply {
                putParcelable("ASSET_DATA", result)
            }
            val fragment = PodcastSimilarFragment()
            fragment.arguments = args
            fragment
        }else{
            val args = Bundle().apply {
                putParcelable("ASSET_DATA", result)
            }
            val fragment = PodcastEpisodesFragment()
            fragment.arguments = args
            fragment
        }
    }
}
