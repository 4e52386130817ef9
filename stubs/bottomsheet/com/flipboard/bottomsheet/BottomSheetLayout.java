// Stand-in for Flipboard's BottomSheetLayout (bottomsheet-core): a FrameLayout that shows a sheet view
// at the bottom, over its content and a dimmed backdrop; tapping the backdrop or pressing back
// dismisses it.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private View dimView;
    private View sheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The backdrop and sheet are added at once, with no slide-in animation and no peek state,
     * unlike the library's BottomSheetLayout, which animates the sheet into place.
     */
    public void showWithSheetView(View sheetView) {
        if (this.sheetView != null)
            removeSheet();
        dimView = new View(getContext());
        dimView.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        dimView.setClickable(true);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(dimView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.sheetView = sheetView;
        sheetView.setClickable(true);
        ViewGroup.LayoutParams given = sheetView.getLayoutParams();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                given != null ? given.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(sheetView, params);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void dismissSheet() {
        removeSheet();
    }

    private void removeSheet() {
        if (sheetView != null)
            removeView(sheetView);
        if (dimView != null)
            removeView(dimView);
        sheetView = null;
        dimView = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (sheetView != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                dismissSheet();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
