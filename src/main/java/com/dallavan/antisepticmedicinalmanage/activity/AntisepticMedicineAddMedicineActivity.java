/*
 * Declares an activity with no members, so all its behaviour comes from BaseActivity.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.annotation.SuppressLint;

import com.dallavan.baselib.activity.base.BaseActivity;

@SuppressLint("NewApi")
public class AntisepticMedicineAddMedicineActivity extends BaseActivity
{
}
