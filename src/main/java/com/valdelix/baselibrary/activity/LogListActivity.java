/*
 * Lists the files in the log folder by name, newest first, and on a tap loads the chosen file's
 * text into a scroll view laid over the list. The back button works in two steps: it first hides
 * that text view, and only when the view is already hidden does it close the screen.
 */
package com.valdelix.baselibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sj.gps.pro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

/** The saved log files, newest first; one tapped shows its text. */
public class LogListActivity extends BaseActivity {
    private ScrollView logSv;
    private TextView logContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, which the window feature request needs.
        setFullscreen();
        setContentView(R.layout.activity_log_list);
        ListView logLv = findViewById(R.id.log_lv);
        logSv = findViewById(R.id.log_sv);
        logContentTv = findViewById(R.id.log_content_tv);

        final File dir = LogRecordUtils.getLogDir();
        String[] names = dir.list();
        // list() gives null when the folder is missing or unreadable; the empty array then shows
        // an empty list instead of failing in the sort.
        if (names == null) names = new String[0];
        // names are yyyyMMdd_HHmmss.txt, so reverse name order is newest first
        Arrays.sort(names, Collections.<String>reverseOrder());
        logLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        logLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The file is rebuilt from the folder and the tapped name, read whole on this
                // thread and shown; a read error shows empty text.
                logContentTv.setText(readText(new File(dir, (String) parent.getItemAtPosition(position))));
                logSv.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logSv.getVisibility() == View.VISIBLE) {
                    logSv.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Reads in 4 KB chunks into memory and decodes the bytes as UTF-8; any IOException is logged
     * and gives an empty string.
     */
    private static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e(e);
            return "";
        }
    }
}
