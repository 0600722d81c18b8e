/*
 * Hosts a two-tab pager for one patient's doctor's advice, with a long-term tab and a temporary
 * tab. Both child fragments receive the same argument bundle holding the patient.
 * PageChangeListener keeps currentTab, the tab text styles and a sliding indicator in step with
 * the pager, and tab clicks switch pages without animation. Tapping the left tab while it is
 * already current opens a dropdown of advice types from Dictionary. Picking a type renames the tab
 * and passes a 1-based type to the long-term fragment. initViews must run before bindListeners,
 * since the listeners use the views it looks up.
 */
package com.dallavan.zyhz.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.LogUtils;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.Dictionary;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.view.ListPopupBuilder;
import com.dallavan.zyhz.R;

import java.util.ArrayList;
import java.util.List;

/** 
* A simple {@link Fragment} subclass.  
*/
public class DocAdviceFragment extends BaseFragment {

    private static final int     TAB_LONG_TERM  = 0;
    private static final int     TAB_TEMP_ADVICE = 1;

    /**
     * Starts at 0, which is TAB_LONG_TERM and matches setCurrentItem(0). The click handlers and
     * onPageSelected both update it.
     */
    private int                  currentTab;
    private ImageView            arrowIcon;
    private RelativeLayout       leftLayout;
    private TextView             leftTab, rightTab;
    private View                 indicator, backgroundView;
    private PatientVo            patientVo;
    private ViewPager            viewPager;
    private List<Fragment>       fragments           = new ArrayList<>();
    private PopupWindow          dropdownPopup;
    /**
     * These layout params are cached and changed in place for the indicator width, then reapplied
     * with setLayoutParams.
     */
    private FrameLayout.LayoutParams indicatorParams;
    private LongTimeAdviceFragment longTermFragment;

    public DocAdviceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        assert getArguments() != null;
        patientVo = getArguments().getParcelable("patientVo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.zyhz_fragment_doc_advice, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        bindListeners();
    }

    private void initViews() {
        arrowIcon = rootView.findViewById(R.id.arrow_iv);
        leftLayout = rootView.findViewById(R.id.left_layout);

        leftTab = rootView.findViewById(R.id.left_tv);
        rightTab = rootView.findViewById(R.id.right_tv);
        indicator = rootView.findViewById(R.id.indicator_view);
        viewPager = rootView.findViewById(R.id.viewpager);
        backgroundView = rootView.findViewById(R.id.bg_view);

        indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();

        leftTab.setText("长期医嘱(在用)");
        rightTab.setText("临时医嘱");

        // The left tab's starting selected and bold state is set by hand to match page 0, as
        // onPageSelected would set it.
        leftTab.setSelected(true);
        leftTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // With only two pages, a limit of 1 keeps the unseen page alive while the other is shown.
        viewPager.setOffscreenPageLimit(1);

        // A single bundle is shared by both child fragments.
        Bundle bundle = new Bundle();
        bundle.putParcelable("patientVo", patientVo);

        longTermFragment = new LongTimeAdviceFragment();
        longTermFragment.setArguments(bundle);

        TempAdviceFragment tempAdviceFragment = new TempAdviceFragment();
        tempAdviceFragment.setArguments(bundle);

        fragments.add(longTermFragment);
        fragments.add(tempAdviceFragment);

        // The pager adapter hands out the two prebuilt fragments in tab order.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // While moving from page 0 toward page 1, the indicator slides and narrows with the
            // offset. At offset 0 it is at 0 and 120dp wide; at 0.5 it is at 99dp and 92dp wide;
            // at 1 it is at 198dp and 64dp wide.
            if (position == 0) {
                indicator.setTranslationX(offset * DensityUtil.dpToPx(198));
                LogUtils.log("TAG", "onPageScrolled: " + offset);
                indicatorParams.width = (int) (DensityUtil.dpToPx(120) - offset * DensityUtil.dpToPx(56));
                indicator.setLayoutParams(indicatorParams);
            }
            // On page 1 the indicator is held at the 198dp position.
            if (position == 1) {
                indicator.setTranslationX(DensityUtil.dpToPx(198));
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;

            leftTab.setSelected(position == TAB_LONG_TERM);
            rightTab.setSelected(position == TAB_TEMP_ADVICE);
            leftTab.setTypeface(Typeface.defaultFromStyle(position == TAB_LONG_TERM ? Typeface.BOLD : Typeface.NORMAL));
            rightTab.setTypeface(Typeface.defaultFromStyle(position == TAB_TEMP_ADVICE ? Typeface.BOLD : Typeface.NORMAL));
            // The final width after a page change matches the end points of the scroll animation:
            // 120dp for the long-term tab and 64dp for the temporary tab.
            if (currentTab == TAB_LONG_TERM) {
                indicatorParams.width = DensityUtil.dpToPx(120);
            }
            else {
                indicatorParams.width = DensityUtil.dpToPx(64);
            }
            indicator.setLayoutParams(indicatorParams);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void bindListeners() {
        // The left click target is the whole left layout, while the right one is only the text
        // view.
        leftLayout.setOnClickListener(v -> onLeftTabClicked(v));

        rightTab.setOnClickListener(v -> onRightTabClicked(v));
    }

    private void onLeftTabClicked(View v) {
        // From the temporary tab this just switches pages. From the long-term tab it opens the
        // advice-type dropdown instead.
        if (currentTab == TAB_TEMP_ADVICE) {//当前为临时医嘱
            currentTab = TAB_LONG_TERM;
            viewPager.setCurrentItem(currentTab, false);
        } else {//当前为长期医嘱
            //显示下拉选项
            showDropdown();
        }
    }

    private void onRightTabClicked(View v) {
        currentTab = TAB_TEMP_ADVICE;
        viewPager.setCurrentItem(currentTab, false);
    }

    private void showDropdown() {
        // The popup is built on first use and then reused, so its data and listener are fixed at
        // that first build.
        if (dropdownPopup == null) {
            dropdownPopup = new ListPopupBuilder(baseContext)
                    .setLayout(R.layout.zyhz_recyclerview)
                    .setItemLayout(R.layout.zyhz_item_common)
                    .setWidth(DensityUtil.dpToPx(120))
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setData(Dictionary.getZyhzAdviceList())
                    .setListener(new ListPopupBuilder.OnPopupListener() {

                        @Override
                        public void onItemClick(int position) {
                            dropdownPopup.dismiss();

                            // The position indexes the same Dictionary list that filled the popup.
                            leftTab.setText(Dictionary.getZyhzAdviceList().get(position));//修改顶部的tab名称

                            // Types are 1-based: choosing the first entry (position 0) passes 1.
                            longTermFragment.setAdviceType(position + 1);
                        }

                        @Override
                        public void onDismiss() {//弹出框消失监听处理
                            // Undoes the dimmed background and the up arrow that showDropdown
                            // turns on before showing the popup.
                            backgroundView.setVisibility(View.GONE);
                            arrowIcon.setImageResource(R.drawable.zyhz_arrow_down);
                        }
                    })
                    .build();
        }

        backgroundView.setVisibility(View.VISIBLE);
        arrowIcon.setImageResource(R.drawable.zyhz_arrow_up);
        // Anchored below the left layout with a 3dp vertical gap.
        dropdownPopup.showAsDropDown(leftLayout, 0, DensityUtil.dpToPx(3));
    }

}
