/*
 * Checks that the complete-info and certificate forms reject fields one at a time in a fixed
 * order. Each click of the save button reports only the first missing or bad field, by toast.
 * pickSex opens the sex dialog, sets its NumberPicker by index and confirms. The complete-info
 * test ends with a save that is read back from the stub server's first account.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import static com.dallavan.testing.Screens.text;
import static com.dallavan.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.R;
import com.dallavan.stub.HospitalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The field checks of the complete-info and certificate forms, and the complete-info save. */
public class ProfileFormsTest extends AppScreens {

    /**
     * Index 0 shows 男 and index 1 shows 女. The looper is idled after confirming so that the label
     * is updated before the caller reads it.
     */
    private static void pickSex(Activity a, int index) {
        click(a, R.id.sex_layout);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请选择性别", shadowOf(d).getTitle().toString());
        ((NumberPicker) shadowOf(d).getView()).setValue(index);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completeInfoChecksItsFieldsInOrderThenSaves() {
        loginAsDemoDoctor();
        CompleteInfoActivity a = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
        assertEquals("完善信息", text(a, R.id.title_tv));
        // The save button is found by its text and may appear only after loading, so the test
        // waits for it before clicking.
        waitUntil(() -> withText(a.getWindow().getDecorView(), "保存") != null);
        View save = withText(a.getWindow().getDecorView(), "保存");
        click(save);
        toast("请输入工号");
        type(a, R.id.job_num_edt, "01001");
        click(save);
        toast("请输入姓名");
        type(a, R.id.name_edt, "张明华");
        click(save);
        toast("请选择性别");
        pickSex(a, 1);
        assertEquals("女", text(a, R.id.sex_tv));
        click(save);
        toast("请输入身份证号");
        // Both numbers are 18 characters long, yet the one ending in 1 is rejected and the one
        // ending in X accepted. The check therefore looks past length alone.
        type(a, R.id.idcard_edt, "110105194912310021");
        click(save);
        toast("请输入正确的身份证号码");
        type(a, R.id.idcard_edt, "11010519491231002X");
        click(save);
        toast("保存成功");
        assertTrue(a.isFinishing());
        JSONObject doctor = HospitalServer.data("core").getJSONArray("accounts").getJSONObject(0);
        // Picking index 1 (女) is saved on the server as sexcode 2.
        assertEquals(2, doctor.getIntValue("sexcode"));
        assertEquals("11010519491231002X", doctor.getString("idcard"));
    }

    @Test
    public void certificateChecksItsFieldsInOrder() {
        // No login here: the certificate form's field checks run without a session.
        CertificateActivity a = Robolectric.buildActivity(CertificateActivity.class).setup().get();
        assertEquals("医生认证", text(a, R.id.title_tv));
        click(a, R.id.submit_tv);
        toast("请输入姓名");
        type(a, R.id.name_edt, "张明华");
        click(a, R.id.submit_tv);
        toast("请输入身份证号");
        // A 16-character number is rejected as wrong before sex is asked for. The 18-character one
        // that follows passes.
        type(a, R.id.idcard_edt, "4403011990030712");
        click(a, R.id.submit_tv);
        toast("请输入正确的身份证号码");
        type(a, R.id.idcard_edt, "440301199003071230");
        click(a, R.id.submit_tv);
        toast("请选择性别");
        pickSex(a, 0);
        assertEquals("男", text(a, R.id.sex_tv));
        click(a, R.id.submit_tv);
        // role and department have no choices in the code, so the form stops here
        toast("请选择角色");
    }
}
