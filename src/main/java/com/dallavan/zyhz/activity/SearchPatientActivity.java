/*
 * Searches the current department's inpatients by keyword and lists them, opening a patient's
 * detail screen when a row is tapped. Typed text is debounced and sent through onKeywordInput,
 * while the keyboard search action goes through onEditorAction. Both end in loadPatients, which
 * posts the query and hands the reply to onPatientsLoaded or onLoadError. The shared searching
 * flag decides whether those handlers show the loading, empty and error states or only update the
 * list. deptInfo must be injected before any search, since every request reads its department
 * code.
 */
package com.dallavan.zyhz.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.LogUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.model.DeptVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@Route(path = "/zyhz/SearchPatientActivity")
public class SearchPatientActivity extends BaseActivity {
	private List<PatientVo> patients = new ArrayList<>();
	private CommonAdapter<PatientVo> patientAdapter;
	private EditText searchEdit;
	private String keyword;
	private HttpRequest requestHelper;
	/**
	 * Read by every loadPatients call for its department code.
	 */
	@Autowired(name = "deptVo")
	DeptVo deptInfo;
	/**
	 * True only for searches started from the keyboard action (or typed repeats of its text); only
	 * then are the loading, empty and error states shown. Typed searches update the list without
	 * showing any of those states.
	 */
	private boolean searching;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.zyhz_activity_search);
		requestHelper = new HttpRequest(this);
		initViews();
		bindListeners();
	}

	private void initViews() {

		searchEdit = findViewById(R.id.search_edt);

		patientAdapter = new CommonAdapter<PatientVo>(context, R.layout.zyhz_item_patient, patients) {

			@Override
			protected void convert(ItemViewHolder holder, PatientVo patient, int position) {
				holder.setText(R.id.name_tv, patient.patientName);
				holder.setText(R.id.age_sex_tv, patient.getAgeSex());
				holder.setText(R.id.type_tv, patient.patientNature);
				holder.setText(R.id.zy_number_tv, patient.hospitalNumber);
				holder.setText(R.id.bed_tv, patient.bedNumber);
				holder.setText(R.id.disease_tv, patient.diseaseName);
				holder.setVisible(R.id.critical_tv, patient.isCrisis());
				holder.setVisible(R.id.arrearage_tv, patient.isArrears());
				holder.setVisible(R.id.allergy_tv, patient.isAllergy());
				CircleImageView headerView = holder.getView(R.id.header_iv);
				// A fresh random signature gives each bind its own cache key, so no cached image
				// is reused; the default patient header serves as both placeholder and error
				// image.
				Glide.with(context)
						.load("")
						.apply(new RequestOptions()
								.signature(new ObjectKey(UUID.randomUUID().toString()))
								.error(R.drawable.base_default_header_patient)
								.placeholder(R.drawable.base_default_header_patient))
						.into(headerView);

				// 点击事件
				ViewClickUtil.setClickListener(holder.getConvertView(), v -> ARouter.getInstance()
						.build("/zyhz/PatientDetailActivity")
						.withParcelable("patientVo", patient)
						.navigation());
			}
		};

		RecyclerView recyclerView = findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(patientAdapter);
		// loadingView is inherited; wrapping the RecyclerView lets the loading, empty and error
		// states take the list's place.
		loadingView = new LoadingController(recyclerView);
	}

	@SuppressLint("CheckResult")
	private void bindListeners() {
		findViewById(R.id.back_iv).setOnClickListener(this::onBackClick);
		// Text is searched only after 500 ms without changes, so typing "abc" quickly sends one
		// request for "abc"; blank text is dropped and the list stays as it was.
		RxTextView.textChanges(searchEdit)
				.debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
				.map(CharSequence::toString)
				.filter(SearchPatientActivity::isNotBlank)
				.subscribe(this::onKeywordInput);

		searchEdit.setOnEditorActionListener(this::onEditorAction);
	}

	private void onBackClick(View v) {
		finish();
	}

	/**
	 * Declared to throw Exception to fit RxJava's Predicate; returns false for "" and for text of
	 * only spaces.
	 */
	private static boolean isNotBlank(String text) throws Exception {
		return text.trim()
				.length() > 0;
	}

	/**
	 * Typed searches set searching to false so a failed or empty result does not cover the list,
	 * unless they repeat the text of the keyboard search before them.
	 */
	private void onKeywordInput(String s) throws Exception {
		// For example, after a keyboard search for "wang", a debounced "wang" keeps searching
		// true, while "wan" turns it false until the next keyboard search.
		searching = searching && s.equals(keyword);
		keyword = s;
		LogUtils.log("TAG", "搜索关键字: " + keyword);
		loadPatients();
	}

	/**
	 * Returning true consumes the search action; any other action returns false so the default
	 * handling runs.
	 */
	private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			keyword = searchEdit.getText()
					.toString();
			// Only an empty field is refused here, so unlike typed input, text of only spaces is
			// still searched.
			if (!TextUtils.isEmpty(keyword)) {
				KeyboardUtil.hideKeyboard(this);
				searching = true;
				loadPatients();
			} else {
				ToastUtil.showShortToast("请输入关键字");
				KeyboardUtil.showKeyboard(context, searchEdit);
			}
			return true;
		}
		return false;
	}

	private void loadPatients() {
		if (searching) {
			loadingView.showLoading();
		}

		// Reuses the one HttpRequest built in onCreate; the current keyword goes out as the query.
		requestHelper.setUrl("auth/inHospitalPatient/listPatient")
				.putParam("hospitalCode", AccountManager.getLoginUser().orgid)
				.putParam("docJobNumber", "")
				.putParam("departmentCode", deptInfo.departmentCode)
				.putParam("query", keyword)
				.setOnSuccessListener(this::onPatientsLoaded)
				.setOnFailListener(this::onLoadError)
				.post();
	}

	/**
	 * A non-empty reply always replaces the list and shows it. An empty or null reply shows the
	 * empty state only for a keyboard search, which keeps the old rows underneath; a typed search
	 * instead clears the rows. For example, typing a name that matches nobody empties the list
	 * without a message.
	 */
	private void onPatientsLoaded(String code, String data, String message) {
		List<PatientVo> patientList = JSON.parseArray(data, PatientVo.class);
		if (patientList != null && patientList.size() > 0) {
			patients.clear();
			patients.addAll(patientList);
			patientAdapter.notifyDataSetChanged();
			loadingView.showContent();
		} else {
			if (searching) {
				loadingView.showEmpty();
			} else {
				patients.clear();
				patientAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Failures of typed searches are ignored, leaving the previous rows in place.
	 */
	private void onLoadError(int errorCode, String errorMessage) {
		if (searching) {
			ToastUtil.showShortToast(errorMessage);
			loadingView.showError(this::onRetryClick);
		}
	}

	/**
	 * Retries with the current keyword and searching flag.
	 */
	private void onRetryClick(View view) {
		loadPatients();
	}
}
