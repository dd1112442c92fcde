package com.app.store.client.common.fragment;

import androidx.fragment.app.Fragment;

/** A page of a FragmentListAdapter: release frees what the page holds once the pager is done with it. */
public abstract class FragmentItem extends Fragment {
    public void release() {
    }
}
