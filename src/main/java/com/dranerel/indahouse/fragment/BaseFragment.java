package com.dranerel.indahouse.fragment;

import androidx.fragment.app.Fragment;

/**
 * Common base of the image pager fragments.
 */
public class BaseFragment extends Fragment {
}
