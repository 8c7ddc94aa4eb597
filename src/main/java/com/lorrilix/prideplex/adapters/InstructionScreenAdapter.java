/*
 * Supplies one AppIntroFragment page per entry in the InstructionModel result list, giving each
 * page that entry's image_public_id, which also serves as the page title. The pager reads getCount
 * for the page total and calls getItem to build a page at a position. The model is held by
 * reference, so the result list must still hold every position the pager asks for.
 */
package com.lorrilix.prideplex.adapters;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.prideplex.fragments.AppIntroFragment;
import com.lorrilix.prideplex.models.InstructionContentModel;
import com.lorrilix.prideplex.models.InstructionModel;

import java.util.ArrayList;

public class InstructionScreenAdapter extends FragmentPagerAdapter {

    SparseArray<Fragment> registeredFragments =
            new SparseArray<>();
    private AppIntroFragment appIntroFragment;
    private ArrayList<Fragment> fragmentsList =
            new ArrayList<>();
    private InstructionModel model;

    public InstructionScreenAdapter(FragmentManager fm, InstructionModel data) {
        super(fm);
        this.model = data;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each result entry is cast to InstructionContentModel, so an entry of any other type
        // throws ClassCastException here and in getItem.
        return ((InstructionContentModel) model.getResult().get(position)).image_public_id;
    }

    @Override
    public int getCount() {
        return model.getResult().size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on every call; the field keeps only the latest one built, which
        // may not be the page on screen.
        appIntroFragment = new AppIntroFragment();
        appIntroFragment.setImagePublicId(((InstructionContentModel) model.getResult().get(position)).image_public_id);
        return appIntroFragment;
    }


}
