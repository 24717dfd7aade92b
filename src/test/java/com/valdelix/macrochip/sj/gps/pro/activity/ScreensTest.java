/*
 * Tests screens outside the control view: the flight-record list with its delete dialog, the media
 * album opening the matching player, and the log list. Each test first seeds storage directly,
 * through FlightDao, files in SAVE_PATH, or LogRecordUtils. It then starts the activity, checks
 * the order the adapter shows, and clicks items to check the result.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.activity.VideoPlayH264Activity;
import com.valdelix.baselibrary.activity.VideoPlayMp4Activity;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.macrochip.sj.gps.pro.AircraftTest;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.dao.FlightDao;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.model.FlightBean;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AircraftTest {
    private final MyApplication app = MyApplication.getInstance();

    /**
     * Reads the adapter's item at position i, which is a FlightBean or a file name depending on
     * the screen.
     */
    private static Object item(ListView lv, int i) {
        return lv.getAdapter().getItem(i);
    }

    @Test // 24
    public void flightRecordsDelete() {
        FlightDao dao = new FlightDao(app);
        // Records are saved out of order as 1000, 3000, 2000, and the list must show them newest
        // first: 3000, 2000, 1000.
        for (long d : new long[]{1000, 3000, 2000}) {
            FlightBean b = new FlightBean();
            b.setDate(d);
            dao.save(b);
        }
        ListView lv = start(MainActivity.class).findViewById(R.id.content_lv);
        assertEquals(3000, ((FlightBean) item(lv, 0)).getDate());
        assertEquals(1000, ((FlightBean) item(lv, 2)).getDate());
        // Clicking row 1, the 2000 record, opens a dialog whose item 0 deletes it.
        shadowOf(lv).performItemClick(1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(0);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(1000, ((FlightBean) item(lv, 1)).getDate());
        assertEquals(2, dao.getAll().size());
        // The DAO's own list is also newest first, so after the delete it is [3000, 1000].
        assertEquals(1000, dao.getAll().get(1).getDate());
        dao.close();
    }

    @Test // 28
    public void albumOpensPlayers() throws Exception {
        app.initMainSaveFilePath();
        String[] names = {"c.h264", "b.mp4", "a.jpg"};
        for (int i = 0; i < 3; i++) {
            File f = new File(MyApplication.SAVE_PATH, names[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Only the jpg gets real content, a 4 x 3 image; the other two files stay empty.
                if (i == 2) Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // c.h264 is the newest, b.mp4 is 60 s older and a.jpg is 120 s older. The expected
            // order therefore follows modification time, and is the reverse of alphabetical.
            f.setLastModified(1_600_000_000_000L - i * 60_000L);
        }
        Activity m = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.intent(app, MyApplication.SAVE_PATH)).setup().get();
        // In the album layout, the list is child 0 and the photo view is child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
        ListView lv = (ListView) root.getChildAt(0);
        for (int i = 0; i < 3; i++) assertEquals(names[i], item(lv, i));
        Class<?>[] players = {VideoPlayH264Activity.class, VideoPlayMp4Activity.class};
        for (int i = 0; i < 2; i++) {
            // The h264 file must open VideoPlayH264Activity and the mp4 file VideoPlayMp4Activity,
            // each given the file's absolute path.
            shadowOf(lv).performItemClick(i);
            Intent in = shadowOf(m).getNextStartedActivity();
            assertEquals(players[i].getName(), in.getComponent().getClassName());
            assertEquals(new File(MyApplication.SAVE_PATH, names[i]).getAbsolutePath(), in.getStringExtra("path"));
        }
        // A jpg opens no player; it is shown in place at its 4 px width.
        shadowOf(lv).performItemClick(2);
        ImageView photo = (ImageView) root.getChildAt(1);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(4, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test // 29
    public void logList() throws Exception {
        // Saving writes the first log file, whose generated name the test reads back as older.
        LogRecordUtils.addLog("first log");
        LogRecordUtils.save();
        File dir = LogRecordUtils.getLogDir();
        String older = dir.list()[0];
        // This name's timestamp lies far after the saved file, so it must appear first in the
        // list.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "29990101_000000.txt"))) {
            out.write("second log".getBytes("UTF-8"));
        }
        LogListActivity a = start(LogListActivity.class);
        ListView lv = a.findViewById(R.id.log_lv);
        assertEquals("29990101_000000.txt", item(lv, 0));
        assertEquals(older, item(lv, 1));
        shadowOf(lv).performItemClick(1);
        TextView t = a.findViewById(R.id.log_content_tv);
        // trim allows for a line ending after the saved log; the second file was written without
        // one, so it is compared exactly.
        assertEquals("first log", t.getText().toString().trim());
        shadowOf(lv).performItemClick(0);
        assertEquals("second log", t.getText().toString());
    }
}
