/*
 * Robolectric tests of the welcome screen: the version text, the product popup, and the buttons
 * that open the quick start, log list, control and album screens. Robolectric only records started
 * activities, so navigation is checked through the next started intent. Where a test goes on
 * inside a target screen, it starts that screen itself. Before each test SAVE_PATH is cleared and
 * a fresh WelcomeActivity is started.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.macrochip.sj.gps.pro.AircraftTest;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AircraftTest {
    private WelcomeActivity a;
    private final MyApplication app = MyApplication.getInstance();

    @Before
    public void open() {
        // SAVE_PATH is static and outlives each test; clearing it lets the control and album tests
        // show that their flows create the folder.
        MyApplication.SAVE_PATH = null;
        a = start(WelcomeActivity.class);
    }


    /**
     * Both log-list tests expect nine clicks to open LogListActivity.
     */
    private void taps(View v) {
        for (int i = 0; i < 9; i++) v.performClick();
    }

    @Test // 1
    public void versionText() {
        idle(500);
        TextView v = a.findViewById(R.id.version_tv);
        assertTrue(v.getText().toString().startsWith("AppVer:"));
        // A device id of "720R" is expected to show as "720P-5G" once the screen refreshes within
        // a second.
        PlayInfo.deviceId = "720R";
        PlayInfo.firmwareVer = "V1.2";
        idle(1000);
        assertTrue(v.getText().toString().contains("\nDev:720P-5G\nFirmwareVer:V1.2"));
        destroy(a);
        // After destroy, a new id must stay as set, so nothing the screen left running rewrites
        // PlayInfo.deviceId.
        PlayInfo.deviceId = "1080R";
        idle(2000);
        assertEquals("1080R", PlayInfo.deviceId);
    }

    @Test // 2
    public void productChoice() {
        a.findViewById(R.id.product_name_tv).performClick();
        PopupWindow pw = shadowOf(app).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        pw.getContentView().findViewWithTag("S11-GPS").performClick();
        assertEquals("S11-GPS", ((TextView) a.findViewById(R.id.product_name_tv)).getText().toString());
        assertEquals(2, MyApplication.DRONE_TYPE);
        assertFalse(pw.isShowing());
    }

    @Test // 3
    public void quickStart() {
        a.findViewById(R.id.quick_start_btn).performClick();
        assertEquals(QuickStartActivity.class.getName(), next(a));
        // Robolectric does not run the started activity, so QuickStartActivity is started here to
        // test its back button.
        QuickStartActivity q = start(QuickStartActivity.class);
        q.findViewById(R.id.back_btn).performClick();
        assertTrue(q.isFinishing());
    }

    @Test // 4
    public void supportOpensLogs() {
        SupportActivity s = start(SupportActivity.class);
        taps(s.findViewById(R.id.image_iv));
        assertEquals(LogListActivity.class.getName(), next(s));
    }

    @Test // 5
    public void controlButton() throws Exception {
        View btn = a.findViewById(R.id.control_btn);
        // With no GPS feature, the button shows a dialog and starts nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
        btn.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(a));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        String[] p = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        btn.performClick();
        Fragment f = a.getFragmentManager().findFragmentByTag("RxPermissions");
        // The result goes by hand to the stub's fragment. Since 0 is PERMISSION_GRANTED, only the
        // last permission is denied, the stub emits false, and the app shows the error toast.
        f.onRequestPermissionsResult(42, p, new int[]{0, 0, 0, 0, PackageManager.PERMISSION_DENIED});
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.error_permissions), ShadowToast.getTextOfLatestToast());
        // With all five permissions granted, the stub's request answers true at once without the
        // fragment. Clearing earlier intents keeps the wait from matching an old one.
        shadowOf(app).grantPermissions(p);
        shadowOf(a).clearNextStartedActivities();
        btn.performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ControlActivity.class.getName(), next(a));
        assertTrue(new File(MyApplication.SAVE_PATH).isDirectory());
    }

    @Test // 6
    public void album() throws Exception {
        // Storage permissions are granted first so the album opens without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.album_btn).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(MyApplication.SAVE_PATH, i.getStringExtra("path"));
        assertTrue(new File(MyApplication.SAVE_PATH).isDirectory());
    }

    @Test // 7
    public void versionTapsOpenLogs() {
        taps(a.findViewById(R.id.version_tv));
        assertEquals(LogListActivity.class.getName(), next(a));
    }
}
