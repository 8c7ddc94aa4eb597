/*
 * Fragment pager adapter that builds HomeFragmentNew pages from a list of tab entries, passing
 * each tab's slug and name as arguments. It keeps a SparseArray of the fragments currently
 * attached, filled in instantiateItem and cleared in destroyItem, so getRegisteredFragment can
 * reach a live tab's fragment by position.
 */
package com.lorrilix.prideplex.home_tab;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.prideplex.fragments.HomeFragmentNew;

import java.util.List;

public class HomeContainerAdapterTabs extends FragmentPagerAdapter {

    Fragment fragmentHome, fragmentLivetv, fragmentSeries, fragmentMovies;
private List<com.lorrilix.prideplex.tabs_menu.Result> titles;
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();


    public HomeContainerAdapterTabs(FragmentManager fragmentManager,List<com.lorrilix.prideplex.tabs_menu.Result> titleTabs) {
        super(fragmentManager);
        titles = titleTabs;
    }

    /**
     * Replaces the list that getCount, getPageTitle and getItem read; the pager only re-reads the
     * count after notifyDataSetChanged.
     */
    public void setTitles(List<com.lorrilix.prideplex.tabs_menu.Result> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }


    /**
     * FragmentPagerAdapter calls this only when the FragmentManager has no fragment for the
     * position yet. The arguments are SLUG from the tab's slug, type from its name, from as an
     * empty string, and Position as the index.
     */
    @Override
    public Fragment getItem(int position) {




        Bundle bundle = new Bundle();
        HomeFragmentNew hfn = new HomeFragmentNew();
            bundle.putString("SLUG", titles.get(position).getSlug());
            bundle.putString("type", titles.get(position).getName());
            bundle.putString("from", "");
            bundle.putInt("Position", position);
            hfn.setArguments(bundle);

        return hfn;

    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the FragmentManager restored instead of a new one from
        // getItem, so registering here captures whichever fragment is actually used.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position whose fragment is not currently instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
