// Stand-in for Flipboard's MenuSheetView (bottomsheet-commons): a sheet that shows a title and the
// visible items of its Menu (icon and title) as clickable cells, in a grid or a list, and hands a
// tapped item to the OnMenuItemClickListener. The caller fills getMenu() and then calls a()
// (updateMenu) to show the items.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MenuSheetView extends FrameLayout {

    public enum MenuType {
        LIST, GRID
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private static final int GRID_COLUMNS = 3;

    private final MenuBuilder menu;
    private final MenuType menuType;
    private final OnMenuItemClickListener listener;
    private final LinearLayout itemsLayout;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title,
                         OnMenuItemClickListener listener) {
        super(context);
        this.menu = new MenuBuilder(context);
        this.menuType = menuType;
        this.listener = listener;
        setBackgroundColor(Color.WHITE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        content.setPadding(0, pad / 2, 0, pad / 2);
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.DKGRAY);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setPadding(pad, pad / 2, pad, pad / 2);
            content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Menu getMenu() {
        return menu;
    }

    /** Shows the menu's visible items as they are now. */
    public void updateMenu() {
        // Lays out only the menu's top-level visible items, with no separators between groups and
        // no submenu items, unlike the library's MenuSheetView, which flattens submenus into its
        // list and can insert separators.
        itemsLayout.removeAllViews();
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible())
                items.add(menu.getItem(i));
        }
        if (menuType == MenuType.GRID) {
            LinearLayout row = null;
            for (int i = 0; i < items.size(); i++) {
                if (i % GRID_COLUMNS == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setWeightSum(GRID_COLUMNS);
                    itemsLayout.addView(row, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                row.addView(itemView(items.get(i), true),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        } else {
            for (MenuItem item : items) {
                itemsLayout.addView(itemView(item, false), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private View itemView(final MenuItem item, boolean grid) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(grid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        cell.setGravity(grid ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        cell.setPadding(pad, pad, pad, pad);
        cell.setEnabled(item.isEnabled());
        cell.setClickable(true);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onMenuItemClick(item);
            }
        });

        ImageView icon = new ImageView(getContext());
        Drawable drawable = item.getIcon();
        if (drawable != null)
            icon.setImageDrawable(drawable);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = dp(grid ? 48 : 32);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView label = new TextView(getContext());
        label.setText(item.getTitle());
        label.setTextColor(Color.BLACK);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, grid ? 13 : 15);
        label.setGravity(grid ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        label.setMaxLines(2);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (grid)
            labelParams.topMargin = dp(4);
        else
            labelParams.leftMargin = dp(16);
        cell.addView(label, labelParams);
        return cell;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
