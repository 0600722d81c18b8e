/*
 * Hosts two tabs for one patient's medical reports: inspection reports on the left and check
 * reports on the right. onCreate reads the patient and source from its own arguments. The tab
 * factories then pass both values to each child under the same keys the children read in onCreate.
 * The two source constants are the values children compare against to choose outpatient or
 * inpatient endpoints.
 */
package com.dallavan.report.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.fragment.BaseTwoTabFragment;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.report.R;

/**
 * 医学报告
 */

public class ReportFragment extends BaseTwoTabFragment {
    /**
     * Children test only for SOURCE_OUTPATIENT, so any other value, including SOURCE_INPATIENT,
     * selects the inpatient endpoints.
     */
    public static final int SOURCE_OUTPATIENT = 1;//门诊
    public static final int SOURCE_INPATIENT = 2;//住院
    /**
     * 就诊记录
     */
    private PatientVo patient;
    /**
     * 门诊住院来源
     */
    private int source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        patient = getArguments().getParcelable("patientVo");
        source = getArguments().getInt("source");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.report_fragment_two_tab_swipe_refresh, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    protected Fragment getLeftFragment() {
        // Each call builds a fresh bundle, so each child gets its own arguments, keyed "source"
        // and "patientVo".
        Bundle bundle = new Bundle();
        bundle.putInt("source", source);
        bundle.putParcelable("patientVo", patient);
        Fragment fragment = new InspectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Fragment getRightFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("source", source);
        bundle.putParcelable("patientVo", patient);
        Fragment fragment = new CheckFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLeftTitle() {
        // The left tab title matches the left fragment, InspectFragment.
        return "检验";
    }

    @Override
    protected String getRightTitle() {
        // The right tab title matches the right fragment, CheckFragment.
        return "检查";
    }
}
