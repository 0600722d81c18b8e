/*
 * Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), written for this project because
 * the library is not served by any reachable registry. It is NOT the FlycoTabLayout library: it has only
 * the members the app calls, a plain tab bar that shows, switches and colours its tabs.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * A row of equal tabs, each an icon above its title. A tap selects the tab: its selected icon and the
 * theme's primary colour show, and the fragment of the same index is shown in the container while the
 * others are hidden.
 */
public class CommonTabLayout extends FrameLayout {
    private static final int UNSELECTED_COLOR = 0xFF888888;

    private final LinearLayout tabsContainer;
    private final int selectedColor;
    private ArrayList<CustomTabEntity> tabEntitys = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedValue value = new TypedValue();
        // The attrs are not read, unlike FlycoTabLayout's tl_ attributes; selected text takes the
        // theme's colorPrimary, else a fixed blue.
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        selectedColor = found ? value.data : 0xFF1E88E5;
    }

    /**
     * Sets the tabs and the fragments they switch: every fragment is added to the container
     * containerViewId (hidden), then the first tab is selected.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        this.fragmentManager = fa.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment).hide(fragment);
        }
        ft.commit();

        // An empty tab list is taken here and gives an empty bar, while FlycoTabLayout throws
        // IllegalStateException for a null or empty one.
        this.tabEntitys = tabEntitys;
        tabsContainer.removeAllViews();
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabEntitys.size(); i++) {
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = (int) (24 * density);
            tab.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setText(tabEntitys.get(i).getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int index = i;
            tab.setOnClickListener(v -> setCurrentTab(index));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(0);
    }

    private void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            boolean selected = i == currentTab;
            LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
            CustomTabEntity entity = tabEntitys.get(i);
            tab.setSelected(selected);
            ((ImageView) tab.getChildAt(0)).setImageResource(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? selectedColor : UNSELECTED_COLOR);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == currentTab) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
    }
}
