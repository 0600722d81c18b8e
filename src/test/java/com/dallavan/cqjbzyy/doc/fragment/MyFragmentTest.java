/*
 * Opens the "my" tab of MainTabActivity by clicking the third tab, then checks the screen that
 * each row starts. Intents queued before the rows are clicked are cleared, so each started()
 * returns the one that row produced.
 */
package com.dallavan.cqjbzyy.doc.fragment;

import static com.dallavan.testing.Screens.app;
import static com.dallavan.testing.Screens.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.R;
import com.dallavan.cqjbzyy.doc.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFragmentTest extends AppScreens {

    @Test
    public void rowsOpenTheProfilePagesSettingsAndTheSchedule() {
        loginAsDemoDoctor();
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        click(((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(2));
        app().clearNextStartedActivities();
        // Each row pairs a view-ID name, looked up with getIdentifier, with the simple class name
        // expected in the my package.
        String[][] rows = {{"complete_info_layout", "CompleteInfoActivity"}, {"doc_pager_layout", "DocHomePageActivity"},
                {"setting_layout", "SettingActivity"}};
        for (String[] row : rows) {
            click(a, a.getResources().getIdentifier(row[0], "id", a.getPackageName()));
            assertEquals("com.dallavan.cqjbzyy.doc.activity.my." + row[1], started().getComponent().getClassName());
        }
        click(a, R.id.schedules_layout);
        Intent web = started();
        assertEquals("我的排班", web.getStringExtra("title"));
        // The schedule url adds hospital code H0001, the demo doctor's code 01001 and weekRange 0
        // to the app.baseUrl property.
        assertEquals(System.getProperty("app.baseUrl")
                + "/static/docschedule.html#/?hospitalCode=H0001&docCode=01001&weekRange=0", web.getStringExtra("url"));
    }
}
