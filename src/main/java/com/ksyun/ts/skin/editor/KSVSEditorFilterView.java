/*
 * Filter panel for the editor: it inflates a layout holding a KSVSFilterView with its hint hidden,
 * hands that list to callers, and shows itself in a screen-wide popup below a given view.
 * showWindow creates and shows the popup, and hindWindow dismisses it and clears the reference.
 */
package com.ksyun.ts.skin.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.record.recordview.KSVSFilterView;
import com.ksyun.ts.skin.util.ContextUtil;

public class KSVSEditorFilterView extends RelativeLayout {

    private Context context;

    private PopupWindow popupWindow;
    private KSVSFilterView filterView;

    public KSVSEditorFilterView(Context context) {
        super(context);
        init();
    }

    public KSVSEditorFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSVSEditorFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The content is this view; the transparent background together with outside-touchable lets a
     * tap outside close the popup, which opens directly below the parent view.
     */
    private PopupWindow createPopup(View parentFilterView, int height) {
        PopupWindow mPopupWindow = new PopupWindow(this, ContextUtil.getWidth(context), height);
        mPopupWindow.setAnimationStyle(R.style.kts_take_photo_anim);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();

        mPopupWindow.showAsDropDown(parentFilterView, 0,
                0);
        return mPopupWindow;
    }

    private void init(){
        inflate(getContext(), R.layout.layout_edit_filter_window, this);
        context = getContext();
        filterView = (KSVSFilterView) findViewById(R.id.filter_edit_list);
        // The filter hint is turned off for this panel.
        filterView.setHideFilterHint(true);
    }

    /**
     * Callers configure the list through this getter; this class sets nothing on it beyond the
     * hint.
     */
    public KSVSFilterView getFilterView() {
        return filterView;
    }

    public void hindWindow(){
        if(popupWindow != null)
            popupWindow.dismiss();
        popupWindow = null;
    }

    /**
     * Each call builds a new popup, and dismissListener may be null.
     */
    public void showWindow(View v, PopupWindow.OnDismissListener dismissListener){
        popupWindow = createPopup(v, (int) getResources().getDimension(R.dimen.kts_filter_popup_window_height));
        if(dismissListener != null)
            popupWindow.setOnDismissListener(dismissListener);
    }
}
