/*
 * Shows face items as one flat, horizontally scrolling list beneath a row of group-name tabs, and
 * keeps the two in step. setTapData flattens each group, in sortOrder, into taps, adds one tab per
 * group it finds, and picks a start position. Tapping a tab scrolls the list to that group's first
 * item. Scrolling the list highlights the group of the first visible item. Picking an item marks
 * it in the adapter and reports it to the listener. syncGroupOnScroll stops scroll-driven tab
 * updates after a tab tap or a data load, until the user drags or the list comes to rest.
 */
package app.editor.base.feature.faceplay.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.edit.free.widget.CustomLayoutManager;

import app.common.core.util.device.DisplayHelper;
import com.lanvitec.common.feature.util.display.DisplayUtil;
import app.editor.base.feature.faceplay.ViewIds;
import app.editor.base.feature.faceplay.Layouts;
import app.editor.base.feature.faceplay.model.FaceItem;
import app.editor.base.feature.faceplay.Colors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Panel for selecting and browsing face material items
 */
public final class MaterialTapLayout extends BaseMaterialTapLayout implements View.OnClickListener {
    
    /**
     * Set once in the constructor and only returned by getFunctionType; nothing else here reads
     * it.
     */
    public final String functionType;
    
    /**
     * Holds every item of every shown group, end to end, in tab order; list positions and adapter
     * positions both index into it.
     */
    public ArrayList<FaceItem> taps;
    public Map<String, ? extends List<FaceItem>> groupedItems;
    public List<String> sortOrder;
    /**
     * Index of the highlighted tab among the group tabs; highlightGroup, setTapData and the scroll
     * syncing all write it.
     */
    public int selectedTab;
    public String currentGroup;
    public BufferUtils adapter;
    public FaceItem selectedItem;
    /**
     * When false, list scrolling no longer moves the tab highlight, so a scroll started by a tap
     * or a load does not fight the chosen tab.
     */
    public boolean syncGroupOnScroll;
    /**
     * Remembered across reloads, so a non-front setTapData can restore the tab the user last
     * tapped.
     */
    public String lastClickedGroup;
    
    {
        // Defaults: no items, syncing on, and no current or last-clicked group, so no group name
        // matches until one is set.
        taps = new ArrayList<>();
        syncGroupOnScroll = true;
        currentGroup = "";
        lastClickedGroup = "";
    }
    
    public MaterialTapLayout(Context context, String functionType) {
        super(context, null, 0);
        
        this.functionType = functionType;
        
        // Create new adapter; clicking an item selects it
        BufferUtils newAdapter = new BufferUtils();
        // Tapping a list item goes through selectTap, which also moves the tab highlight and
        // notifies the listener.
        newAdapter.setOnItemClickListener((position, item) -> {
            selectTap(position);
            return Unit.INSTANCE;
        });
        adapter = newAdapter;
        
        // Inflates with this view as the parent, so the views looked up by id below are children
        // of this layout.
        LayoutInflater.from(context)
            .inflate(Layouts.material_tap_layout, this);
        
        RecyclerView materialList = findViewById(ViewIds.rv_material_list);
        if (materialList != null) {
            RecyclerView.LayoutManager layoutManager = new CustomLayoutManager(context);
            layoutManager.setAutoMeasureEnabled(true);
            materialList.setLayoutManager(layoutManager);
            materialList.setAdapter(adapter);
            materialList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // SETTLING is left out on purpose: a smoothScrollBy after a tab tap settles
                    // without turning syncing back on, and the user's next drag or the scroll
                    // coming to rest does.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                        syncGroupOnScroll = true;
                    }
                }
                
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires for user and programmatic scrolls alike; the syncGroupOnScroll check
                    // in updateGroupByScroll decides whether the tabs follow.
                    updateGroupByScroll(recyclerView);
                }
            });
        }

        TextView exchangeGender = findViewById(ViewIds.tv_exchange_gender);
        if (exchangeGender != null) {
            exchangeGender.setOnClickListener(v -> {
                EditorListener listener = getMListener();
                if (listener != null) {
                    listener.onExchangeGenderClick();
                }
            });
        }
        
        RelativeLayout bottomTools = findViewById(ViewIds.rl_bottom_tools);
        if (bottomTools != null) {
            bottomTools.setOnClickListener(v -> {
                EditorListener listener = getMListener();
                if (listener != null) {
                    listener.onBottomToolsClick();
                }
            });
        }
    }
    
    /**
     * Get the current function type
     */
    public final String getFunctionType() {
        return functionType;
    }
    
    /**
     * Find the index of the first item in a group
     * 
     * @param materialName Group name to find
     * @return Index of the item
     */
    public final int indexOfTap(String materialName) {
        // Returns 0 for an empty list, an empty name or a group with no items, which cannot be
        // told apart from a match on the first item.
        if (taps.isEmpty() || TextUtils.isEmpty(materialName)) {
            return 0;
        }
        
        int size = taps.size() - 1;
        if (size < 0) {
            return 0;
        }
        
        // Linear scan that returns the first item of the group, since setTapData adds each group's
        // items as one unbroken run.
        for (int i = 0; i < size + 1; i++) {
            if (Intrinsics.areEqual(materialName, taps.get(i).getGroup())) {
                return i;
            }
        }
        
        return 0;
    }
    
    /**
     * Scroll tab layout to position
     * 
     * @param position Position to scroll to
     */
    public final void scrollTabLayoutTo(int position) {
        HorizontalScrollView tabLayout = findViewById(ViewIds.hsv_tab_layout);
        if (tabLayout != null) {
            tabLayout.post(() -> {
                // A position past the end of taps skips the tab work and only scrolls the list.
                if (taps.size() <= position) {
                    RecyclerView materialList = findViewById(ViewIds.rv_material_list);
                    if (materialList != null) {
                        materialList.scrollToPosition(position);
                    }
                    return;
                }
                
                FaceItem item = taps.get(position);
                highlightGroup(item.getGroup());
                setGroupScrollToPosition(groupIndexOf(item));
                
                // The previous selection is marked again only if that item is still in the
                // reloaded taps; this path never calls the listener.
                FaceItem current = selectedItem;
                if (current != null && taps.indexOf(current) >= 0) {
                    BufferUtils bufferAdapter = adapter;
                    if (bufferAdapter != null) {
                        bufferAdapter.setSelectedItem(current);
                    }
                }
            });
        }
    }
    
    /**
     * Compute scroll offset for material list
     * 
     * @param position Position to compute offset for
     * @return Computed offset
     */
    public final int computeScrollOffset(int position) {
        // Treats each item as one 4.5th of the screen width and returns the distance from the
        // current scroll. For example, on a 1080 px screen an item is 240 px wide; position 3 lies
        // at 720, so with the list already scrolled 240 the result is 480.
        int offset = (int) (position * ((int) DisplayHelper.getScreenWidth(getContext()) / 4.5f));
        RecyclerView materialList = findViewById(ViewIds.rv_material_list);
        return offset - (materialList != null ? materialList.computeHorizontalScrollOffset() : 0);
    }
    
    /**
     * Highlight a group tab
     * 
     * @param group Name of the group to highlight
     */
    public final void highlightGroup(String group) {
        ViewGroup container = findViewById(ViewIds.ll_groups);
        if (container == null) {
            return;
        }
        
        int childCount = container.getChildCount();
        if (childCount <= 0) {
            return;
        }
        
        // Only children that carry a tag and are TextViews take part; the matching tab turns black
        // and bold, and every other tab turns grey and normal.
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            Object tag = child != null ? child.getTag() : null;
            String childGroup = tag != null ? tag.toString() : null;
            
            if (childGroup != null) {
                View childView = container.getChildAt(i);
                TextView textView = childView instanceof TextView ? (TextView) childView : null;
                
                if (textView != null) {
                    // On a match, currentGroup and selectedTab follow the tab; with no match both
                    // keep their old values.
                    if (Intrinsics.areEqual(childGroup, group)) {
                        currentGroup = group;
                        selectedTab = i;
                        textView.setTextColor(ContextCompat.getColor(getContext(), Colors.black));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(getContext(), Colors.common_unavailable_text_color));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        }
    }
    
    /**
     * Get group index for a material item
     * 
     * @param materialItem The item to find group for
     * @return Group index
     */
    public final int groupIndexOf(FaceItem materialItem) {
        if (materialItem == null) {
            return 0;
        }
        
        // The index counts only groups that are in sortOrder and have an entry in groupedItems,
        // the same rule setTapData uses to add tabs, so it equals the tab's child index.
        List<String> order = sortOrder;
        if (order == null) {
            return 0;
        }
        
        int index = 0;
        for (Object groupObj : order) {
            String group = (String) groupObj;
            List<FaceItem> items = groupedItems != null ? groupedItems.get(group) : null;
            if (items != null) {
                if (Intrinsics.areEqual(materialItem.getGroup(), group)) {
                    return index;
                }
                index++;
            }
        }
        
        return 0;
    }
    
    @Override
    public void onClick(View v) {
        // Turned off before scrolling, so the smooth scroll across other groups does not move the
        // highlight off the tapped tab.
        syncGroupOnScroll = false;
        String group = v.getTag().toString();
        lastClickedGroup = group;
        highlightGroup(group);
        // The tab is highlighted at once; the list scrolls 100 ms later, to the first item of the
        // group.
        scrollToFilterDelayed(group);
    }
    
    /**
     * Schedule scrolling to a filter after a delay
     * 
     * @param filterName Name of the filter to scroll to
     */
    public final void scrollToFilterDelayed(String filterName) {
        this.postDelayed(() -> {
            // A group with no item in taps gives index 0, so the list scrolls back to the start.
            int offset = computeScrollOffset(indexOfTap(filterName));
            RecyclerView materialList = findViewById(ViewIds.rv_material_list);
            if (materialList != null) {
                materialList.smoothScrollBy(offset, 0);
            }
        }, 100L);
    }
    
    @Override
    public void setTapData(Map<String, ? extends List<FaceItem>> tapData, List<String> sortOrderList, String initialGroup, boolean isFront) {
        if (tapData == null || tapData.isEmpty()) {
            return;
        }
        
        taps.clear();
        LinearLayout groups = findViewById(ViewIds.ll_groups);
        if (groups != null) {
            groups.removeAllViews();
        }
        
        groupedItems = tapData;
        sortOrder = sortOrderList;
        
        // A reload that is not front keeps the last tapped tab, using that group's position in
        // sortOrderList.
        if (!isFront && !TextUtils.isEmpty(lastClickedGroup) && sortOrderList.contains(lastClickedGroup)) {
            selectedTab = sortOrderList.indexOf(lastClickedGroup);
        }
        
        int position = 0;
        int groupIndex = 0;
        
        // Groups that have no map entry get no tab and add no items, and groupIndex does not count
        // them.
        for (Object orderObj : sortOrderList) {
            String group = (String) orderObj;
            List<FaceItem> groupItems = groupedItems != null ? groupedItems.get(group) : null;
            if (groupItems == null) {
                continue;
            }
            
            // A front load picks the tab named initialGroup; a load that is not front, with no
            // usable last-clicked group, keeps the tab of currentGroup.
            if (isFront) {
                if (Intrinsics.areEqual(group, initialGroup)) {
                    selectedTab = groupIndex;
                }
            } else if (TextUtils.isEmpty(lastClickedGroup) || !sortOrderList.contains(lastClickedGroup)) {
                if (Intrinsics.areEqual(group, currentGroup)) {
                    selectedTab = groupIndex;
                }
            }
            
            // Taken before this group's items are added, so position is the index of the selected
            // group's first item. For example, with group A of 3 items and then B selected,
            // position is 3. If no group matches, it stays 0.
            if (selectedTab == groupIndex) {
                position = taps.size();
            }
            
            List<FaceItem> items = groupedItems != null ? groupedItems.get(group) : null;
            // Uses the same map lookup as above; the empty list is only a fallback, since groups
            // with no entry were already skipped.
            taps.addAll(items != null ? items : CollectionsKt.<FaceItem>emptyList());
            
            LinearLayout groupContainer = findViewById(ViewIds.ll_groups);
            if (groupContainer != null) {
                groupContainer.addView(createGroupTab(group));
            }
            
            groupIndex++;
        }
        
        BufferUtils bufferAdapter = adapter;
        if (bufferAdapter != null) {
            bufferAdapter.setItems(taps);
        }
        
        // Syncing stays off until the user drags or the list comes to rest, so the jump below
        // keeps the tab chosen here.
        syncGroupOnScroll = false;
        // A front load also selects the item at position and notifies the listener; a load that is
        // not front only restores the highlight and the previous selection.
        if (isFront) {
            scrollToTab(position);
        } else {
            scrollTabLayoutTo(position);
        }
        
        RecyclerView materialList = findViewById(ViewIds.rv_material_list);
        if (materialList != null) {
            int scrollPosition = position;
            // Posted so the scroll runs after the adapter has taken the new items; scrollBy jumps
            // at once rather than animating.
            materialList.post(() -> {
                int offset = computeScrollOffset(scrollPosition);
                
                RecyclerView list = findViewById(ViewIds.rv_material_list);
                if (list != null) {
                    list.scrollBy(offset, 0);
                }
            });
        }
    }
    
    /**
     * Scroll to a specific tab
     * 
     * @param position Position to scroll to
     */
    public final void scrollToTab(int position) {
        HorizontalScrollView tabLayout = findViewById(ViewIds.hsv_tab_layout);
        if (tabLayout != null) {
            tabLayout.post(() -> {
                // The tab work waits for the view's message queue, but the selectTap below runs
                // now and does its own range check.
                if (taps.size() <= position) {
                    return;
                }
                FaceItem item = taps.get(position);
                highlightGroup(item.getGroup());
                setGroupScrollToPosition(groupIndexOf(item));
            });
        }
        selectTap(position);
    }
    
    /**
     * Create a tab for a group
     * 
     * @param groupName Name of the group
     * @return Created tab view
     */
    public final TextView createGroupTab(String groupName) {
        TextView tab = new TextView(getContext());
        tab.setText(groupName);
        tab.setClickable(true);
        tab.setOnClickListener(this);
        tab.setTag(groupName);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tab.getPaint().setFakeBoldText(true);
        tab.setPadding(DisplayUtil.dp2px(getContext(), 12), 0, DisplayUtil.dp2px(getContext(), 12), 0);
        return tab;
    }
    
    /**
     * Select a tab at specified position
     * 
     * @param position Position of the tab to select
     */
    public final void selectTap(int position) {
        // A position at or past the end of taps does nothing, so stale positions after a reload or
        // release are ignored.
        if (taps.size() <= position) {
            return;
        }
        
        FaceItem item = taps.get(position);
        // Kept so scrollTabLayoutTo can mark this item again after a reload.
        selectedItem = item;
        
        highlightGroup(item.getGroup());
        
        BufferUtils bufferAdapter = adapter;
        if (bufferAdapter != null) {
            bufferAdapter.setSelectedItem(item);
        }
        
        EditorListener currentListener = getMListener();
        if (currentListener != null) {
            // The listener hears about every selection, whether it came from a tap, a front load
            // or scrollToTab.
            currentListener.onMaterialSelected(item);
        }
    }
    
    @Override
    public void setExchangeGenderVisible(boolean isVisible) {
        super.setExchangeGenderVisible(isVisible);
        TextView exchangeGender = findViewById(ViewIds.tv_exchange_gender);
        if (exchangeGender != null) {
            exchangeGender.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public void setBottomToolsVisible(boolean isVisible) {
        super.setBottomToolsVisible(isVisible);
        RelativeLayout bottomTools = findViewById(ViewIds.rl_bottom_tools);
        if (bottomTools != null) {
            bottomTools.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public void setExchangeGenderTitle(String title) {
        super.setExchangeGenderTitle(title);
        TextView exchangeGender = findViewById(ViewIds.tv_exchange_gender);
        if (exchangeGender != null) {
            exchangeGender.setText(title);
        }
    }
    
    @Override
    public void release() {
        super.release();
        BufferUtils bufferAdapter = adapter;
        if (bufferAdapter != null) {
            // Drops the click callback so list taps no longer reach selectTap, then empties taps,
            // which makes the position-guarded methods return early.
            bufferAdapter.setOnItemClickListener(null);
        }
        taps.clear();
    }
    
    @Override
    public void setHidden(boolean isHidden) {
        super.setHidden(isHidden);
        View space = findViewById(ViewIds.v_material_space);
        if (space != null) {
            space.setVisibility(!isHidden ? View.VISIBLE : View.GONE);
        }
        HorizontalScrollView tabLayout = findViewById(ViewIds.hsv_tab_layout);
        if (tabLayout != null) {
            tabLayout.setVisibility(!isHidden ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * Scroll to a material by name
     * 
     * @param materialName Name of the material to scroll to
     */
    public final void setMaterialSelected(String materialName) {
        RecyclerView materialList = findViewById(ViewIds.rv_material_list);
        if (materialList != null) {
            materialList.postDelayed(() -> {
                // Runs 200 ms after the call, so it uses whatever taps and adapter hold at that
                // moment rather than at call time.
                if (taps.isEmpty() || materialName == null || materialName.length() == 0) {
                    return;
                }
                
                RecyclerView list = findViewById(ViewIds.rv_material_list);
                if (list == null) {
                    return;
                }
                
                BufferUtils bufferAdapter = adapter;
                // With no adapter the position falls back to 0, so the list scrolls toward the
                // start.
                int position = bufferAdapter == null ? 0 : bufferAdapter.indexOfName(materialName);
                list.smoothScrollBy(computeScrollOffset(position), 0);
                
                // The list scroll above runs whatever index the adapter gave; the group update is
                // done only when that index falls inside taps.
                if (position >= 0 && position < taps.size()) {
                    int groupIndex = groupIndexOf(taps.get(position));
                    // Respects syncGroupOnScroll the same way scroll-driven updates do, so a
                    // recent tab tap is not overridden.
                    if (selectedTab != groupIndex && syncGroupOnScroll) {
                        setGroupScrollToPosition(groupIndex);
                        selectedTab = groupIndex;
                    }
                }
            }, 200L);
        }
    }
    
    /**
     * Set scroll position for group tabs
     * 
     * @param position Position to scroll to
     */
    private void setGroupScrollToPosition(int position) {
        LinearLayout container = findViewById(ViewIds.ll_groups);
        if (container == null) {
            return;
        }
        
        // An index outside the tab children is ignored, so groupIndexOf's fallback of 0 still
        // lands on the first tab.
        if (position < 0 || container.getChildCount() <= position) {
            return;
        }
        
        View child = container.getChildAt(position);
        Object tag = child != null ? child.getTag() : null;
        String tagStr = tag != null ? tag.toString() : null;
        if (tagStr == null) {
            tagStr = "";
        }
        
        highlightGroup(tagStr);
        
        // Adds up the widths of every tab before the target and scrolls by that sum, which brings
        // the target tab to the left edge. For example, position 2 with tabs 100 and 80 px wide
        // scrolls to 180. Position 0 scrolls to 0.
        int offsetSum = 0;
        if (position > 0) {
            int i = 0;
            while (true) {
                int index = i;
                i++;
                View childView = container.getChildAt(index);
                offsetSum += childView != null ? childView.getWidth() : 0;
                
                if (i >= position) {
                    break;
                }
            }
        }
        
        HorizontalScrollView tabLayout = findViewById(ViewIds.hsv_tab_layout);
        if (tabLayout != null) {
            tabLayout.scrollTo(offsetSum, 0);
        }
    }
    
    /**
     * Update selected group based on scroll position
     * 
     * @param recyclerView The RecyclerView being scrolled
     */
    public final void updateGroupByScroll(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager
            ? (LinearLayoutManager) layoutManager : null;
            
        if (linearLayoutManager != null) {
            // Returns -1 when no item is visible, which the check below skips.
            int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
            if (firstVisiblePos >= 0) {
                int groupIndex = groupIndexOf(taps.get(firstVisiblePos));
                // Moves the tab only when the first visible item has entered another group, and
                // only while syncing is on.
                if (selectedTab != groupIndex && syncGroupOnScroll) {
                    setGroupScrollToPosition(groupIndex);
                    selectedTab = groupIndex;
                }
            }
        }
    }
}
