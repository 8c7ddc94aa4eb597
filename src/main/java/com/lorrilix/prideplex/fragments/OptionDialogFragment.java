package com.lorrilix.prideplex.fragments;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog of options for a list item. The home adapters keep a field of this type for it.
 */
public class OptionDialogFragment extends DialogFragment {
}
