package com.dallavan.baselib.view.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.dallavan.baselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> results = new ArrayList<>();

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a wheel as a user does (the wheel tells its listener). */
    private static void turn(int id, int value) {
        NumberPicker wheel = dialog().findViewById(id);
        int old = wheel.getValue();
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener l = shadowOf(wheel).getOnValueChangeListener();
        if (l != null) {
            l.onValueChange(wheel, old, value);
        }
    }

    private TimePicker timePicker(TimePicker.TimeStyle style, String opensOn, String pattern) throws Exception {
        TimePicker picker = new TimePicker(activity, style);
        picker.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(opensOn));
        picker.setOnTimeSelectListener(date -> results.add(new SimpleDateFormat(pattern).format(date)));
        picker.show();
        return picker;
    }

    @Test
    public void timePickerGivesThePickedTimeAndItsDayWheelFollowsTheMonth() throws Exception {
        timePicker(TimePicker.TimeStyle.ALL, "2024-01-31 08:05", "yyyy-MM-dd HH:mm:ss");
        assertEquals(31, ((NumberPicker) dialog().findViewById(R.id.day)).getValue());
        turn(R.id.min, 30);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("2024-01-31 08:30:00"), results);

        // a date only picker: no time wheels, the day kept within February (leap year or not)
        timePicker(TimePicker.TimeStyle.YEAR_MONTH_DAY, "2024-01-31 08:05", "yyyy-MM-dd HH:mm");
        assertEquals(View.GONE, dialog().findViewById(R.id.hour).getVisibility());
        turn(R.id.month, 2);
        assertEquals(29, ((NumberPicker) dialog().findViewById(R.id.day)).getValue());
        turn(R.id.year, 2023);
        press(DialogInterface.BUTTON_POSITIVE);
        timePicker(TimePicker.TimeStyle.YEAR_MONTH_DAY, "2024-01-31 08:05", "yyyy-MM-dd");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("2024-01-31 08:30:00", "2023-02-28 00:00"), results);
    }

    @Test
    public void optionPickerOpensOnTheSelectedOptionAndGivesThePickedIndex() {
        OptionPicker<String> picker = new OptionPicker<>(activity);
        picker.setPicker(new ArrayList<>(Arrays.asList("男", "女", "未知")));
        picker.setSelectOptions(1);
        picker.setOnOptionsSelectListener((o1, o2, o3) -> results.add(o1 + "," + o2 + "," + o3));
        picker.show();
        NumberPicker wheel = (NumberPicker) shadowOf(dialog()).getView();
        assertEquals(1, wheel.getValue());
        assertTrue(Arrays.asList(wheel.getDisplayedValues()).contains("未知"));
        wheel.setValue(2);
        press(DialogInterface.BUTTON_POSITIVE);
        picker.show();
        assertEquals(2, ((NumberPicker) shadowOf(dialog()).getView()).getValue());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("2,0,0"), results);
    }
}
