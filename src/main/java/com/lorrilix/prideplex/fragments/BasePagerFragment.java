package com.lorrilix.prideplex.fragments;

import androidx.fragment.app.Fragment;

import com.lorrilix.prideplex.utils.MyViewPager;

/**
 * Base of the fragments that show their pages in a swipeable pager. The subclass inflates its own
 * layout and looks the pager up into this field.
 */
public class BasePagerFragment extends Fragment {
    /**
     * Null until the subclass assigns it from its own layout.
     */
    protected MyViewPager pager;
}
