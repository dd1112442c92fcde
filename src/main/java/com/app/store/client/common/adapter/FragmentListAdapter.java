/*
 * Backs a fragment pager with a caller-supplied list of FragmentItem objects, keeping the caller's
 * list reference rather than a copy. getCount and getItem read straight from that list, and
 * releaseFragments calls release on each item in list order.
 */
package com.app.store.client.common.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.store.client.common.fragment.FragmentItem;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentListAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<FragmentItem> mFragmentList;

    public FragmentListAdapter(ArrayList<FragmentItem> mFragmentList, FragmentManager fm) {
        super(fm);
        Intrinsics.checkNotNullParameter(mFragmentList, "mFragmentList");
        Intrinsics.checkNotNullParameter(fm, "fm");
        this.mFragmentList = mFragmentList;
    }

    public final void releaseFragments() {
        if (mFragmentList.isEmpty()) return;

        Iterator<FragmentItem> iterator = this.mFragmentList.iterator();

        while(iterator.hasNext()) {
            FragmentItem item = iterator.next();
            item.release();
        }

    }

    @Override
    public int getCount() {
        return this.mFragmentList.size();
    }

    @Override
    public FragmentItem getItem(int i) {
        // Valid positions run from 0 to getCount() minus one; anything else throws from the list,
        // and a null entry fails the not-null check below.
        Object item = this.mFragmentList.get(i);
        Intrinsics.checkNotNullExpressionValue(item, "mFragmentList[i]");
        return (FragmentItem)item;
    }
}
