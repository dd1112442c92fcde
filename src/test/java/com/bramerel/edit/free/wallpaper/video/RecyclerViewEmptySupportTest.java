/*
 * Checks that RecyclerViewEmptySupport switches its own visibility and that of a separate empty
 * view according to the item count of the adapter it currently shows. Items is a minimal adapter
 * whose count the test sets by hand before calling notifyDataSetChanged.
 */
package com.bramerel.edit.free.wallpaper.video;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewEmptySupportTest {

    static final class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Changed directly by the test; the list only learns of a change through
         * notifyDataSetChanged.
         */
        int count;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void theEmptyViewShowsWhileTheShownAdapterIsEmpty() {
        RecyclerViewEmptySupport list = new RecyclerViewEmptySupport(RuntimeEnvironment.getApplication(), null);
        View empty = new View(RuntimeEnvironment.getApplication());
        list.setEmptyView(empty);
        Items first = new Items();
        // Setting an empty adapter must show the empty view and hide the list at once.
        list.setAdapter(first);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        first.count = 2;
        first.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        Items second = new Items();
        // After the swap to an empty adapter, a change on the old adapter must not bring the list
        // back, so the list must stop listening to it.
        list.setAdapter(second);
        assertEquals(View.VISIBLE, empty.getVisibility());
        first.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
