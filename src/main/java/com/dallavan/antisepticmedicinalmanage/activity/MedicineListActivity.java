/*
 * Declares an activity holding a button, a ListView with its MedicineAdapter, a list of MedicalVo
 * items and a selected index, with no methods of its own.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.widget.Button;
import android.widget.ListView;

import com.dallavan.antisepticmedicinalmanage.adapter.MedicineAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.doclibrary.model.MedicalVo;

import java.util.ArrayList;

public class MedicineListActivity extends BaseActivity {

    private Button actionButton;
	private ListView listView;
	private MedicineAdapter adapter;

	private ArrayList<MedicalVo> medicines = new ArrayList<MedicalVo>();
	private int selectedPosition;


}
