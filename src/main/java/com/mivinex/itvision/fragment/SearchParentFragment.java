package com.mivinex.itvision.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the search screen's pages (history, no match, result tabs).
 */
public abstract class SearchParentFragment extends Fragment {

}
