/*
 * Tests the antibiotic application form, which AntisepticMedicineAddApplyActivity builds from a
 * field definition. Fields are reached by their ename through getViewByEname. Helpers type into a
 * field's inner edit, drive the single- and multi-choice picker activities and feed their results
 * back through the form's result handling, shift the year wheel of the date dialog, and send raw
 * touches. The tests cover defaults, required and range checks, one-decimal trimming, date limits,
 * cascades that show and require other fields, exclusive options, the either-or renal rule,
 * suggested values that apply only when confirmed, and tap handling on radio and ID-card views.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import static com.dallavan.testing.Screens.layout;
import static com.dallavan.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.activity.common.MulChoiceActivity;
import com.dallavan.doclibrary.activity.common.SingeChoiceActivity;
import com.dallavan.doclibrary.model.ChoiceResult;
import com.dallavan.doclibrary.view.SFTopLayoutView;
import com.dallavan.doclibrary.view.base.SFIDCardView;
import com.dallavan.doclibrary.view.base.SFRadioView;
import com.dallavan.doclibrary.view.base.SFSingleChoiceView;
import com.dallavan.doclibrary.view.base.ValueView;
import com.dallavan.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The new application form built from its definition: fields, checks, cascades and pickers. */
public class AddApplyFormTest extends AppTest {

    /**
     * Rebuilt for each test by openForm.
     */
    private AntisepticMedicineAddApplyActivity form;

    @Before
    public void openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntisepticMedicineAddApplyActivity.class);
        form = Robolectric.buildActivity(AntisepticMedicineAddApplyActivity.class, intent).setup().get();
        // The form fills in asynchronously, so the test waits for all 16 field views and the
        // single title child of mainLayout.
        waitUntil(() -> form.fieldViews.size() == 16 && form.mainLayout.getChildCount() == 1);
    }

    private ValueView field(String ename) {
        return form.getViewByEname(ename);
    }

    /**
     * setText fires the field's text watchers, as real typing would, so checks and cascades run.
     */
    private void type(String ename, String text) {
        ((EditText) ((View) field(ename)).findViewById(R.id.edit)).setText(text);
    }

    private boolean shown(String ename) {
        return field(ename).isDisplayed();
    }

    /** Taps a choice row, picks in the picker it opens and hands the picker's result back. */
    private ChoiceResult choose(String ename, Class<? extends Activity> picker, int... rows) {
        ((ViewGroup) field(ename)).getChildAt(0).performClick();
        // The tap must have started the expected picker for a result. Its intent is kept to match
        // the result later.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        // The picker is built with the form's own intent so it shows the options the form sent.
        Activity p = Robolectric.buildActivity(picker, started.intent).setup().get();
        ListView list = p.findViewById(R.id.listView);
        // Lays out the list at a tall height so that it creates the child rows to click.
        layout(list, 3000);
        for (int row : rows) {
            // The single-choice picker acts on the list's item click. The multi-choice picker
            // toggles on each row's own click.
            if (picker == SingeChoiceActivity.class) {
                list.performItemClick(list.getChildAt(row), row, row);
            } else {
                list.getChildAt(row).performClick();
            }
        }
        if (picker != SingeChoiceActivity.class) {
            // The toolbar's "完成" button may appear later. The condition clicks it once it exists
            // and is true when the click is handled.
            waitUntil(() -> withText(p.findViewById(R.id.toolbar), "完成") != null
                    && withText(p.findViewById(R.id.toolbar), "完成").performClick());
        }
        // A picker that stays open, such as a multi-choice with nothing ticked, yields no result,
        // so choose returns null.
        if (!p.isFinishing()) {
            return null;
        }
        Intent result = shadowOf(p).getResultIntent();
        // Delivers the result to the form as onActivityResult would.
        shadowOf(form).receiveResult(started.intent, shadowOf(p).getResultCode(), result);
        return (ChoiceResult) result.getSerializableExtra("data");
    }

    /** Picks a date in the dialog of a date row: years from now, the other wheels as they open. */
    private void pickDate(String ename, int years) {
        ((ViewGroup) field(ename)).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker year = dialog.findViewById(R.id.year);
        // Moves only the year wheel, relative to the year it opens on.
        year.setValue(year.getValue() + years);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: down and up on the view, then what the tap posts. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // The touch is at (5, 5) inside the view, and the up comes 50 ms after the down, so it
        // reads as a tap and not a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formRendersFromItsDefinitionAndChecksItsFields() {
        assertEquals("抗菌药申请", ((SFTopLayoutView) form.mainLayout.getChildAt(0)).getTitle());
        assertFalse(shown("feverDays"));
        assertFalse(shown("lesion"));
        assertFalse(shown("reasonsOther"));
        assertTrue(shown("medicines"));
        // applyDate defaults to today, formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), field("applyDate").getValue());

        // the first unfilled required field stops the check
        assertFalse(form.validateAll());
        assertEquals("未输入", field("patientName").getError());
        type("patientName", "刘志强");
        assertEquals("", field("patientName").getError());
        assertFalse(form.validateAll());
        assertEquals("未选择", field("sex").getError());

        type("age", "200");
        // The range check runs as text is typed, not only on validateAll.
        assertEquals("!须在：0 到 150范围", field("age").getError());
        type("age", "72");
        assertEquals("", field("age").getError());
        type("temperature", "38.55");
        // The extra decimal digit is dropped from the stored value.
        assertEquals("38.5", field("temperature").getValue());
        type("temperature", "");
        assertEquals("", field("temperature").getError());
        // each fever reading sets 发热天数's state again; its input keeps one check
        EditText days = ((View) field("feverDays")).findViewById(R.id.edit);
        type("temperature", "38.6");
        // Counts the watchers after one reading, so later readings can be compared with it.
        int watchers = shadowOf(days).getWatchers().size();
        type("temperature", "39");
        type("temperature", "39.5");
        assertEquals(watchers, shadowOf(days).getWatchers().size());
        // a number field with no range takes any number
        type("serumCreatinine", "-1.5");
        assertEquals("", field("serumCreatinine").getError());

        // a date later than now is refused, an earlier one is kept with its time
        pickDate("lastMedicationTime", 1);
        assertEquals("", field("lastMedicationTime").getValue());
        assertEquals("不能超过今天", field("lastMedicationTime").getError());
        pickDate("lastMedicationTime", -1);
        // The kept value carries hours and minutes after the date.
        assertTrue(field("lastMedicationTime").getValue().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("", field("lastMedicationTime").getError());
    }

    @Test
    public void cascadesShowAndRequireFieldsAndPickersReturnChoices() {
        type("temperature", "39.2");
        assertTrue(shown("feverDays"));
        // A high reading shows the fever-days field and also makes it required.
        assertFalse(field("feverDays").isValid());
        type("feverDays", "3");
        assertTrue(field("feverDays").isValid());

        ChoiceResult infected = choose("Infected", SingeChoiceActivity.class, 0);
        // Row 0 gives the value "1" and the display text "是". Row 1 gives "2" and hides the lesion
        // field.
        assertEquals("1", infected.getValue());
        assertEquals("是", infected.getDisplayValue());
        assertTrue(shown("lesion"));
        choose("Infected", SingeChoiceActivity.class, 1);
        assertEquals("2", field("Infected").getValue());
        assertFalse(shown("lesion"));
        // Picked again so the lesion field is shown for the steps that follow.
        choose("Infected", SingeChoiceActivity.class, 0);

        // With no row ticked, "完成" only toasts and the picker stays open.
        assertEquals(null, choose("lesion", MulChoiceActivity.class));
        assertEquals("还未选择！", ShadowToast.getTextOfLatestToast());
        ChoiceResult sites = choose("lesion", MulChoiceActivity.class, 0, 4);
        assertEquals("呼吸道,其他", sites.getDisplayValue());
        // Rows 0 and 4 give the values "1,5", and the display text is joined by commas.
        assertEquals("1,5", field("lesion").getValue());
        // Ticking 其他 reveals the other-reasons field and makes it required.
        assertTrue(shown("reasonsOther"));
        assertFalse(field("reasonsOther").isValid());

        // 预防 excludes the two kinds of treatment
        choose("options", MulChoiceActivity.class, 0, 1, 2);
        // With rows 0, 1 and 2 all ticked, only "2,3" is kept, so row 0 is dropped.
        assertEquals("2,3", field("options").getValue());
        choose("options", MulChoiceActivity.class, 0);
        assertEquals("1", field("options").getValue());

        // everything required is filled: then one of the two renal values must be given
        type("patientName", "刘志强");
        choose("sex", SingeChoiceActivity.class, 0);
        type("age", "72");
        type("diagnosis", "重症肺炎");
        type("reasonsOther", "胸腔积液");
        type("reasons", "痰培养示鲍曼不动杆菌");
        assertFalse(form.validateAll());
        // The error names both renal fields, and giving either one clears it.
        assertEquals("!肌酐清除率(ml/min)与\n血肌酐(μmol/L)必填一个", field("creatinineClearance").getError());
        type("serumCreatinine", "88");
        assertTrue(form.validateAll());
        assertEquals("", field("creatinineClearance").getError());
    }

    @Test
    public void aSuggestedChoiceTakesEffectOnlyWhenConfirmed() {
        choose("Infected", SingeChoiceActivity.class, 0);
        SFSingleChoiceView infected = (SFSingleChoiceView) field("Infected");
        // false leaves the suggestion unapplied, so the value stays "1" and the lesion field stays
        // shown.
        infected.setRequestValue(false, "2");
        assertEquals("1", infected.getValue());
        assertTrue(shown("lesion"));
        // Tapping checkLay confirms the suggestion, which applies "2" and hides the lesion field.
        infected.findViewById(R.id.checkLay).performClick();
        assertEquals("2", infected.getValue());
        assertEquals("否", infected.getRequestInfo());
        assertFalse(shown("lesion"));
    }

    @Test
    public void radioAndIdCardFieldsTakeTapsWhenEnabled() {
        // Neither view type is part of the form's definition, so both are built here from the data
        // of existing fields and laid out to receive touches.
        SFRadioView radio = new SFRadioView(form);
        radio.setData(field("sex").getData());
        SFIDCardView idCard = new SFIDCardView(form);
        idCard.setData(field("diagnosis").getData());
        form.mainLayout.addView(radio);
        form.mainLayout.addView(idCard);
        layout(form.mainLayout, 3000);

        // After markUnselected the radio fails its check until a side is tapped.
        radio.markUnselected();
        assertFalse(radio.isValid());
        // Tapping the off button gives "2" and clears the error.
        tap(radio.findViewById(R.id.btn_off));
        assertEquals("2", radio.getValue());
        assertEquals("", radio.getError());
        assertTrue(radio.isValid());
        // A disabled radio ignores taps, so its value stays "2".
        radio.setEnabled(false);
        tap(radio.findViewById(R.id.btn_on));
        assertEquals("2", radio.getValue());

        // Turning input off and on again must still leave the edit text able to take focus.
        idCard.setInputable(false);
        idCard.setInputable(true);
        // Focus is cleared first, so any focus after the tap comes from the tap itself.
        form.hideKeyboardAndFocus();
        tap(idCard.getEditText());
        assertTrue(idCard.getEditText().isFocused());
    }
}
