/*
 * Exercises the meeting form screen, opened by its route. Host and attendees are picked on the
 * doctor list screen, driven through SelectDocActivityTest's helpers, and come back as the host
 * text or as removable chips with a count; reopening the list shows the current choice. The
 * meeting time comes from a year picker dialog that refuses past times. Pictures come from a
 * content picker, or a camera offered beside it once the camera permission is granted. They fill a
 * grid whose trailing add cell disappears at twelve pictures, and confirming the form opens the
 * meeting detail.
 */
package com.dallavan.meeting.activity;

import static com.dallavan.testing.Screens.app;
import static com.dallavan.testing.Screens.menu;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.rows;
import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dallavan.baselib.activity.common.ImgActivity;
import com.dallavan.meeting.R;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class InitiateMeetingActivityTest extends AppTest {

    private static InitiateMeetingActivity initiate() {
        return route("/meeting/InitiateMeetingActivity", InitiateMeetingActivity.class);
    }

    @Test
    public void hostIsChosenOnTheDoctorListAndComesBackToTheForm() {
        InitiateMeetingActivity a = initiate();
        assertEquals("发起会议", text(a, R.id.title_tv));
        SelectDocActivity s = SelectDocActivityTest.open(a, R.id.host_layout);
        assertEquals("选择主持人", text(s, R.id.title_tv));
        // The host list hides select-all, since only one host may be chosen.
        assertEquals(View.GONE, s.findViewById(R.id.select_all_layout).getVisibility());
        // Confirming with nothing picked gives a toast and does not finish the list.
        menu(s).performClick();
        assertEquals("您还未选择主持人", ShadowToast.getTextOfLatestToast());

        SelectDocActivityTest.tap(s, R.id.doc_rv, "医生02");
        SelectDocActivityTest.tap(s, R.id.dept_rv, "耳鼻喉科");
        SelectDocActivityTest.tap(s, R.id.doc_rv, "医生08");
        // Picking a doctor in another department replaces the first pick, so only one mark is
        // left.
        assertEquals(Arrays.asList("医生08"), SelectDocActivityTest.marked(s));
        SelectDocActivityTest.tap(s, R.id.dept_rv, "妇科");
        // Marks show only for the current department: back in the first department, the earlier
        // pick is no longer marked.
        assertEquals(Arrays.asList(), SelectDocActivityTest.marked(s));
        menu(s).performClick();
        assertTrue(s.isFinishing());
        assertEquals("医生08", text(a, R.id.host_tv));

        // the host goes back to the list, which opens on the host's department
        SelectDocActivity again = SelectDocActivityTest.open(a, R.id.host_layout);
        // Reopened, the list starts on the host's department with the host marked.
        assertEquals("耳鼻喉科", SelectDocActivityTest.currentDept(again));
        assertEquals(Arrays.asList("医生08"), SelectDocActivityTest.marked(again));
    }

    @Test
    public void attendeesAreChosenByDepartmentAndRemovedByTheirChips() {
        InitiateMeetingActivity a = initiate();
        SelectDocActivity s = SelectDocActivityTest.open(a, R.id.attendees_layout_01);
        assertEquals("参会人员", text(s, R.id.title_tv));
        // The confirm label carries the number picked, starting at 0.
        assertEquals("确定(0)", text(menu(s)));
        menu(s).performClick();
        assertEquals("您还未选择参会人员", ShadowToast.getTextOfLatestToast());

        SelectDocActivityTest.tap(s, R.id.doc_rv, "医生01");
        SelectDocActivityTest.tap(s, R.id.doc_rv, "医生03");
        assertEquals("确定(2)", text(menu(s)));
        // The department row counts its own picked doctors, so both picks are in that department.
        assertEquals("(2人)", SelectDocActivityTest.deptCount(s, "妇科"));
        SelectDocActivityTest.tap(s, R.id.dept_rv, "骨伤科");
        // Select-all marks the department's six doctors, bringing the total to 2 + 6 = 8.
        s.findViewById(R.id.select_all_layout).performClick();
        assertEquals(6, SelectDocActivityTest.marked(s).size());
        assertEquals("确定(8)", text(menu(s)));
        SelectDocActivityTest.tap(s, R.id.doc_rv, "医生12");
        assertEquals("确定(7)", text(menu(s)));
        // Unmarking one doctor drops the total to 7 and turns the select-all icon back to
        // unselected.
        assertEquals(R.drawable.meeting_unselected,
                shadowOf(((android.widget.ImageView) s.findViewById(R.id.select_all_iv)).getDrawable()).getCreatedFromResId());
        menu(s).performClick();
        assertTrue(s.isFinishing());

        ViewGroup chips = a.findViewById(R.id.wrap_layout);
        // With attendees chosen, the chip row appears, the count gains two leading spaces, and the
        // hint says tapping a chip removes it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.attendees_layout_02).getVisibility());
        assertEquals("  (7人)", text(a, R.id.number_tv));
        assertEquals("添加(点击下列名称取消)", text(a, R.id.tips_tv));
        assertEquals(7, chips.getChildCount());
        assertEquals("医生01", text(chips.getChildAt(0)));
        // Tapping a chip removes that attendee, taking the count from 7 to 6.
        chips.getChildAt(0).performClick();
        assertEquals("  (6人)", text(a, R.id.number_tv));

        // the chosen attendees go back to the list
        SelectDocActivity again = SelectDocActivityTest.open(a, R.id.attendees_layout_01);
        assertEquals("确定(6)", text(menu(again)));
        // The removal reaches the reopened list: one pick is left in the first department.
        assertEquals("(1人)", SelectDocActivityTest.deptCount(again, "妇科"));
        assertEquals(Arrays.asList("医生03"), SelectDocActivityTest.marked(again));

        // Removing every chip hides the chip row and restores the empty texts.
        while (chips.getChildCount() > 0) {
            chips.getChildAt(0).performClick();
        }
        assertEquals(View.GONE, a.findViewById(R.id.attendees_layout_02).getVisibility());
        assertEquals("添加", text(a, R.id.tips_tv));
        assertEquals("", text(a, R.id.number_tv));
    }

    /**
     * Opens the time dialog, sets only the year, confirms, and idles the main looper so work
     * posted by the confirm has run before the caller checks the form.
     */
    private static AlertDialog pickYear(InitiateMeetingActivity a, int year) {
        a.findViewById(R.id.time_layout).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.year)).setValue(year);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void meetingTimeIsPickedAndPastTimesAreRefused() {
        InitiateMeetingActivity a = initiate();
        // One year ahead is always in the future and one year back always in the past, whatever
        // the date of the run.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        AlertDialog d = pickYear(a, year + 1);
        assertEquals("请选择会议时间", shadowOf(d).getTitle().toString());
        String picked = text(a, R.id.time_tv);
        // The time shows as year-month-day hour:minute with the picked year.
        assertTrue(picked, picked.matches((year + 1) + "-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        pickYear(a, year - 1);
        assertEquals("无法选择早于现在的时间", ShadowToast.getTextOfLatestToast());
        // A refused time leaves the earlier one in place.
        assertEquals(picked, text(a, R.id.time_tv));
    }

    /** Taps the add cell and answers the picker with the given files. */
    private static void pick(InitiateMeetingActivity a, RecyclerView grid, int count) {
        // The last cell is the add cell, present until the grid is full.
        List<View> cells = rows(grid);
        cells.get(cells.size() - 1).findViewById(R.id.pic_iv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The add cell starts a chooser whose wrapped intent is ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            // Names carry the grid's item count at that moment and the index, so a grid of 1 cell
            // given 3 files gets IMG_1_0, IMG_1_1 and IMG_1_2.
            Uri uri = Uri.parse("file:///sdcard/DCIM/IMG_" + grid.getAdapter().getItemCount() + "_" + i + ".jpg");
            // The first uri creates the ClipData and the others are added to it, so a count of 0
            // leaves it null.
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent reply = new Intent();
        reply.setClipData(clip);
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, reply);
    }

    /**
     * Counts cells whose delete icon is visible; the asserts below show picture cells have one and
     * the add cell does not.
     */
    private static int deleteMarks(RecyclerView grid) {
        int n = 0;
        for (View cell : rows(grid)) {
            n += cell.findViewById(R.id.delete_iv).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void picturesComeFromThePickerOrCameraUpToTwelveAndConfirmOpensTheDetail() throws IOException {
        // the public folders, where the camera's photo goes, lie in external storage as on a device
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        InitiateMeetingActivity a = initiate();
        RecyclerView grid = a.findViewById(R.id.recyclerview);
        // An empty grid holds just the add cell.
        assertEquals(1, rows(grid).size());

        // With the camera denied, tapping the add cell asks for the permission, and the denial,
        // delivered directly, gives a toast; granting it afterwards lets the picker open.
        app().denyPermissions(Manifest.permission.CAMERA);
        rows(grid).get(0).findViewById(R.id.pic_iv).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获取到拍照权限，无法选择图片", ShadowToast.getTextOfLatestToast());
        app().grantPermissions(Manifest.permission.CAMERA);

        pick(a, grid, 3);
        // Three pictures plus the add cell make 4 cells, of which 3 have delete icons.
        assertEquals(4, rows(grid).size());
        assertEquals(3, deleteMarks(grid));
        rows(grid).get(0).findViewById(R.id.delete_iv).performClick();
        assertEquals(3, rows(grid).size());
        rows(grid).get(0).findViewById(R.id.pic_iv).performClick();
        // With IMG_1_0 deleted, the first cell is IMG_1_1, and the image screen gets the path of
        // its file uri.
        assertEquals("/sdcard/DCIM/IMG_1_1.jpg", started(ImgActivity.class).getStringExtra("url"));

        // the camera beside the picker: the photo it writes is the one taken
        rows(grid).get(2).findViewById(R.id.pic_iv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The camera intent rides in the chooser's initial intents.
        Intent camera = (Intent) request.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.dallavan.cqjbzyy.doc.provider/external/Pictures/", output.toString().replaceAll("[^/]*$", ""));
        // the camera writes the file behind the provider's "external" root (file_paths.xml)
        Files.write(new File(Environment.getExternalStorageDirectory(), "Pictures/" + output.getLastPathSegment()).toPath(),
                new byte[]{(byte) 0xFF, (byte) 0xD8});
        // The camera reply carries no data; the screen uses the address it handed out, and the
        // grid grows to 3 pictures plus the add cell.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(4, rows(grid).size());
        rows(grid).get(2).findViewById(R.id.pic_iv).performClick();
        String photo = started(ImgActivity.class).getStringExtra("url");
        // The shown photo's file is exactly the 2 bytes written, so it is the file behind the
        // camera's output address.
        assertTrue(photo, photo.endsWith(".jpg") && new File(photo).length() == 2);

        pick(a, grid, 8);
        // 3 + 8 = 11 pictures plus the add cell fill 12 cells.
        assertEquals(12, rows(grid).size());
        assertEquals(11, deleteMarks(grid));
        pick(a, grid, 1);
        assertEquals(12, rows(grid).size());
        // The twelfth picture takes the add cell's place: still 12 cells, now all with delete
        // icons.
        assertEquals(12, deleteMarks(grid));

        // Confirming the form opens the meeting detail.
        menu(a).performClick();
        started(MeetingDetailActivity.class);
    }
}
