/*
 * Lets a reviewer confirm how much of each applied medicine is approved, then submit that
 * approval. onCreate takes the medicine list from the "detailVo" extra and feeds it to a
 * RecyclerView. Each row edits its medicine's totalCheck through a text field and minus and plus
 * buttons. The commit button serializes the record id, apply id, reviewer job number and medicine
 * list into one JSON string and posts it. On success it opens the result screen, posts a
 * MedicineHelper event and finishes.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineApplyAndCheckDetailVo;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineVo;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/antisepticmedicinalmanage/AMMCheckAntisepticMedicineActivity")
public class AMMCheckAntisepticMedicineActivity extends BaseActivity {
    private HttpRequest httpTask;
    /**
     * Replaced in onCreate by the record's medicine list, which the adapter then binds to.
     */
    private List<AntisepticMedicineVo> medicines = new ArrayList<>();

    private TextView commitButton;
    private CommonAdapter<AntisepticMedicineVo> adapter;
    private AntisepticMedicineApplyAndCheckDetailVo detailVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amm_activity_check_antiseptic_medical);
        // The "detailVo" extra is required, because its medicine list is read on the next line.
        detailVo = (AntisepticMedicineApplyAndCheckDetailVo) getIntent().getParcelableExtra("detailVo");
        medicines = detailVo.getMedicineList();
        initViews();
        bindClick();
    }

    private void initViews() {
        initToolbar("用量核准");
        // Each bind rewires the recycled row's field and buttons to the medicine at this position.
        adapter = new CommonAdapter<AntisepticMedicineVo>(context, R.layout.amm_item_check_medicine_listl, medicines) {
            @Override
            protected void convert(ItemViewHolder holder, AntisepticMedicineVo medicine, int position) {
                holder.setText(R.id.tv_amm_name, medicine.getMedicineName());
                holder.setText(R.id.tv_amm_specifications, medicine.getSpecifications());
                holder.setText(R.id.tv_amm_apply_use_total, medicine.getTotalApply());

                EditText checkUseEdit = (EditText) holder.getView(R.id.tv_amm_check_use_total);
                checkUseEdit.clearFocus();
                // Restricts keyboard entry to digits, although the buttons still write decimal
                // text such as "4.0".
                checkUseEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The watcher of the medicine this recycled row showed before is taken off first,
                // so setText below does not write into that medicine.
                if (checkUseEdit.getTag() instanceof TextWatcher) {
                    checkUseEdit.removeTextChangedListener((TextWatcher) checkUseEdit.getTag());
                }
                // The approved amount starts as the applied amount; an edit survives a rebind.
                if (TextUtils.isEmpty(medicine.getTotalCheck())) {
                    medicine.setTotalCheck(medicine.getTotalApply());//默认用量核准=申请用量
                }
                checkUseEdit.setText(medicine.getTotalCheck());

                ((TextView) holder.getView(R.id.tv_minus_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Parses the current amount and steps it down by one, clamped at zero: "3"
                        // gives "2.0", and "0.5" gives "0.0". The stored text comes from a Float,
                        // so stepped values carry a decimal part.
                        Float checkUse = Float.valueOf(medicine.getTotalCheck());
                        checkUse = checkUse - 1;
                        if (checkUse < 0) {
                            checkUse = 0f;
                        }
                        medicine.setTotalCheck(String.valueOf(checkUse));
                        // setText fires the watcher attached at bind time, which stores the same
                        // text again.
                        checkUseEdit.setText(medicine.getTotalCheck());
                    }
                });

                ((TextView) holder.getView(R.id.tv_add_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no upper bound: "3" becomes "4.0".
                        Float checkUse = Float.valueOf(medicine.getTotalCheck());
                        checkUse = checkUse + 1;
                        medicine.setTotalCheck(String.valueOf(checkUse));
                        checkUseEdit.setText(medicine.getTotalCheck());
                    }
                });

                // One watcher per row, kept in the tag so the next bind can remove it.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }


                    @Override
                    public void afterTextChanged(Editable s) {
                        // Clearing the field stores "0" rather than an empty amount. Otherwise the
                        // bind-time default would reset the amount to the applied total on the
                        // next rebind.
                        String amount = s.toString();
                        if (TextUtils.isEmpty(amount)) {
                            amount = "0";
                        }
                        medicine.setTotalCheck(amount);
                    }
                };
                checkUseEdit.addTextChangedListener(watcher);
                checkUseEdit.setTag(watcher);
            }
        };


        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        commitButton = (TextView) findViewById(R.id.tv_amm_commit);
    }

    private void bindClick() {
        ViewClickUtil.setClickListener(commitButton, this::onCommitClick);
    }

    private void onCommitClick(View view) {
        submitCheck();
    }

    /**
     * Sends the whole medicine list inside the antibacterialDetail JSON, so every bound row's
     * totalCheck, edited or defaulted, goes to the server. Rows that were never bound keep
     * whatever totalCheck they arrived with, because the default is only set in convert.
     */
    private void submitCheck() {
        showLoading();
        if (httpTask == null) {
            httpTask = new HttpRequest(this);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("id", detailVo.getId());
        map.put("applyId", detailVo.getApplyId());
        map.put("checkDoctor", AccountManager.getLoginUser().docJobNumber);
        map.put("medicineList", detailVo.getMedicineList());
        String antibacterialDetail = JSON.toJSONString(map);

        httpTask.setUrl("auth/antibacterial/confirmMedicines")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("antibacterialDetail", antibacterialDetail)
                .setOnSuccessListener((code, content, msg) -> onSubmitSuccess(code, content, msg))
                .setOnFailListener((code, msg) -> showError(code, msg))
                .setOnFinishListener(() -> onSubmitComplete())
                .post();
    }

    /**
     * Opens the result screen, posts MedicineHelper so the detail screen closes, then finishes
     * this one.
     */
    private void onSubmitSuccess(String code, String content, String msg) {
        ARouter.getInstance().build("/antisepticmedicinalmanage/AMMCommitSuccessActivity").navigation();
        EventBus.getDefault().post(new com.dallavan.antisepticmedicinalmanage.event.MedicineHelper());
        this.finish();
    }

    /**
     * Shows only the server message; the code is ignored.
     */
    private static void showError(int code, String msg) {
        ToastUtil.showShortToast(msg);
    }

    private void onSubmitComplete() {
        hideLoading();
    }

}
