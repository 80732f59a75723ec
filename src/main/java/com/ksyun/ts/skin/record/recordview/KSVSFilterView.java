/*
 * Shows a horizontal, scrollable list of filters inside a popup that drops below an anchor view,
 * and tracks which filter is selected. A caller passes a click consumer to setOnClick, then a list
 * to setData, which installs a FilterAdapter; each bound row gets its FilterInfo as a tag and the
 * shared click listener. The selection state (selectedFilter plus the highlighted row's image and
 * name views) is shared by the adapter's binding and the click handler, so both move the highlight
 * and keep the hint text in filterNameView showing the selected name. showWindow and hindWindow
 * open and close the popup.
 */
package com.ksyun.ts.skin.record.recordview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ksyun.ts.shortvideo.common.model.FilterInfo;
import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.ContextUtil;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class KSVSFilterView extends RelativeLayout {

    private RecyclerView recyclerView;
    private TextView filterNameView;
    private ImageView filterImageView;
    private LinearLayoutManager layoutManager;
    private KSVSViewOnClick viewOnClick;
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Name and image views of the currently highlighted row; kept so the next click can reset
     * their colours before highlighting another row.
     */
    private TextView selectedNameView;
    /**
     * Selected filter; null until the first bind or click, and matched to rows by type during
     * binding.
     */
    private FilterInfo selectedFilter;

    public KSVSFilterView(Context context) {
        super(context);
        init();
    }

    public KSVSFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSVSFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Builds and immediately shows the popup with this view as content, width from
     * ContextUtil.getWidth and the given height, anchored under parentView with no offset. The
     * transparent background together with the focusable and outside-touchable settings lets a
     * touch outside or the back key close it.
     */
    private PopupWindow createPopupWindow(View parentView, int contentHeight) {

        PopupWindow window = new PopupWindow(this, ContextUtil.getWidth(context), contentHeight);
        window.setAnimationStyle(R.style.kts_take_photo_anim);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.showAsDropDown(parentView, 0, 0);
        return window;

    }


    protected void init() {
        inflate(getContext(), R.layout.layout_filter_list_view, this);
        context = getContext();
        recyclerView = (RecyclerView) findViewById(R.id.recv_filter_list);
        filterNameView = (TextView) findViewById(R.id.tv_filter_name);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimension(R.dimen.kts_filter_list_item_space), getResources().getDimension(R.dimen.kts_filter_list_head_space))); //添加间隔
    }


    /**
     * Dismisses the popup if one is open and clears the reference; with no popup it only clears
     * the field.
     */
    public void hindWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * Replaces the adapter with one over the given list and scrolls to the position indexOf finds
     * for the previously selected filter.
     */
    public void setData(List<FilterInfo> filterInfos) {
        recyclerView.setAdapter(new FilterAdapter(filterInfos));
        recyclerView.scrollToPosition(filterInfos.indexOf(selectedFilter));
    }

    public void setHideFilterHint(boolean isHide) {
        filterNameView.setVisibility(isHide ? GONE : VISIBLE);
    }

    /**
     * Wraps the given consumer in a KSVSViewOnClick together with a selection handler. The handler
     * clears the old row's highlight, highlights the clicked row, copies its FilterInfo tag into
     * selectedFilter and shows its name in the hint. The listener is attached only when rows are
     * bound, so this must be called before setData for rows to respond.
     */
    public void setOnClick(Consumer<View> click) {
        viewOnClick = new KSVSViewOnClick(new Function<View, View>() {
            @Override
            public View apply(View view) throws Exception {
                if (filterImageView != null) {
                    filterImageView.setBackgroundColor(getResources().getColor(R.color.kts_transparent));
                }
                if (selectedNameView != null) {
                    selectedNameView.setTextColor(context.getResources().getColor(R.color.kts_text_white_color));
                }
                selectedNameView = (TextView) view.findViewById(R.id.tv_filter_name);
                selectedNameView.setTextColor(context.getResources().getColor(R.color.kts_record_right_button_select_text_color));
                filterImageView = (ImageView) view.findViewById(R.id.imgv_filter);
                filterNameView.setText(((FilterInfo) view.getTag()).getName());
                filterImageView.setBackgroundResource(R.drawable.kts_filter_select);
                selectedFilter = (FilterInfo) view.getTag();
                return view;
            }
        }, click);
    }

    /**
     * Opens the popup at the height from kts_filter_popup_window_height, truncated to whole
     * pixels, and attaches the dismiss listener only when one is given.
     */
    public void showWindow(View parentView, PopupWindow.OnDismissListener listener) {
        popupWindow = createPopupWindow(parentView, (int) getResources().getDimension(R.dimen.kts_filter_popup_window_height));

        if (listener != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    /**
     * Adds horizontal gaps between rows: edgeSpacing before the first and after the last item,
     * spacing elsewhere. Dimensions are cast to int, so 12.6 px becomes 12.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int spacing;
        int edgeSpacing;

        public SpaceItemDecoration(float spacing, float edgeSpacing) {
            this.spacing = (int) spacing;
            this.edgeSpacing = (int) edgeSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Example with 3 items: position 0 gets left=edgeSpacing, position 1 gets
            // left=spacing, position 2 gets left=spacing and right=edgeSpacing; a single item gets
            // edgeSpacing on both sides.
            outRect.left = parent.getChildAdapterPosition(view) == 0 ? edgeSpacing : spacing;
            outRect.right = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ? edgeSpacing : spacing;

        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        private List<FilterInfo> items;

        public FilterAdapter(List<FilterInfo> items) {
            this.items = items;
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so the RecyclerView supplies default layout params from
            // its layout manager instead of the item XML root's.
            View view = View.inflate(getContext(), R.layout.layout_filter_item_view, null);
            FilterViewHolder holder = new FilterViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {


            // With no selection yet, the first item becomes selected; binding only happens when
            // getItemCount is above zero, so items.get(0) exists here.
            if (selectedFilter == null) {
                selectedFilter = items.get(0);
            }
            // Rows match the selection by case-insensitive type. The matching row's views are
            // stored so a later click can unhighlight them, and the hint shows its name; any other
            // row is reset to a transparent background and white text, which also clears a
            // highlight left on a recycled holder.
            if (items.get(position).getType().equalsIgnoreCase(selectedFilter.getType())) {
                filterImageView = holder.filterImage;
                selectedNameView = holder.filterName;
                filterNameView.setText(items.get(position).getName());
                filterImageView.setBackgroundResource(R.drawable.kts_filter_select);
                selectedNameView.setTextColor(context.getResources().getColor(R.color.kts_record_right_button_select_text_color));
            } else {
                holder.filterImage.setBackgroundColor(getResources().getColor(R.color.kts_transparent));
                holder.filterName.setTextColor(context.getResources().getColor(R.color.kts_text_white_color));
            }
            // The tag carries the row's FilterInfo, which the click handler reads back to update
            // selectedFilter and the hint text.
            holder.rootView.setTag(items.get(position));
            if (viewOnClick != null) {
                holder.rootView.setOnClickListener(viewOnClick);
            }
            holder.filterName.setText(items.get(position).getName());
            // Loads the large preview URL, showing the default filter drawable while loading and
            // on failure.
            Glide.with(getContext())
                    .load(items.get(position).getUrlLarge())
                    .error(R.drawable.kts_record_filter_defult)
                    .placeholder(R.drawable.kts_record_filter_defult)
                    .into(holder.filterImage);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView filterImage;
            TextView filterName;

            public FilterViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                filterImage = (ImageView) itemView.findViewById(R.id.imgv_filter);
                filterName = (TextView) itemView.findViewById(R.id.tv_filter_name);
            }
        }
    }
}
