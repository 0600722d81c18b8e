/*
 * Follows editing a doctor's introduction across two screens. The home page starts
 * EdtAbstractActivity for a result with request code 1. The test builds that editor from the
 * captured intent, submits it empty and then filled, and hands the editor's result code and intent
 * back to the page by hand. The page must show the text for RESULT_ABSTRACT and ignore a
 * RESULT_GOOD_AT result.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class DocHomePageActivityTest extends AppScreens {

    @Test
    public void introductionIsEditedOnItsOwnScreenAndShown() {
        DocHomePageActivity page = Robolectric.buildActivity(DocHomePageActivity.class).setup().get();
        assertEquals("医生主页", text(page, R.id.title_tv));
        click(page, R.id.abstract_edt_tv);
        // The editor is not started automatically, so its intent and request code are taken from
        // the page's queue.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        EdtAbstractActivity edit = Robolectric.buildActivity(EdtAbstractActivity.class, started.intent).setup().get();
        assertEquals("简介", text(edit, R.id.title_tv));
        assertEquals("请输入简介", ((EditText) edit.findViewById(R.id.edt)).getHint().toString());

        // An empty submit only shows a toast and keeps the editor open. Only the filled submit
        // finishes it.
        click(edit, R.id.submit_tv);
        toast("请填写简介");
        // The multi-line text checks that line breaks survive the round trip to the page.
        String intro = "主任医师，从事心血管内科临床工作二十余年。\n擅长冠心病介入治疗。\n"
                + "主持省级课题两项。\n发表论文三十余篇。\n兼任市医学会委员。";
        type(edit, R.id.edt, intro);
        click(edit, R.id.submit_tv);
        assertTrue(edit.isFinishing());
        assertEquals(EdtAbstractActivity.RESULT_ABSTRACT, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();

        // Passes the editor's own result code and intent back, as the framework would on return.
        shadowOf(page).receiveResult(started.intent, shadowOf(edit).getResultCode(), result);
        assertEquals(intro, text(page, R.id.abstract_tv));
        // the "擅长" result code does not fill the introduction
        shadowOf(page).receiveResult(started.intent, EdtAbstractActivity.RESULT_GOOD_AT, new Intent().putExtra("content", "x"));
        assertEquals(intro, text(page, R.id.abstract_tv));
    }
}
