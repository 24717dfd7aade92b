// Replacement for a photo/video album library's screen: lists a folder's photos and videos, newest
// first; a photo is shown full screen, a video opens in the player that Setting holds for its type.
package com.photoalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.photoalbum.entity.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaActivity extends Activity {
    public static final String EXTRA_PATH = "path";
    private static final String EXTRA_BACK_CLASS = "back_class";
    private static final List<String> PHOTOS = Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "h264", "avi");
    private final List<File> files = new ArrayList<>();
    private ImageView photoIv;
    private String backClass;

    public static Intent intent(Context context, String path) {
        return new Intent(context, MediaActivity.class).putExtra(EXTRA_PATH, path);
    }

    public static Intent intent(Context context, Class<?> backClass, String path) {
        return intent(context, path).putExtra(EXTRA_BACK_CLASS, backClass.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backClass = getIntent().getStringExtra(EXTRA_BACK_CLASS);
        File[] all = new File(getIntent().getStringExtra(EXTRA_PATH)).listFiles();
        List<String> names = new ArrayList<>();
        if (all != null) {
            for (File f : all) {
                if (PHOTOS.contains(ext(f)) || VIDEOS.contains(ext(f))) files.add(f);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : files) names.add(f.getName());

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(files.get(position));
            }
        });
        photoIv = new ImageView(this);
        photoIv.setBackgroundColor(Color.BLACK);
        photoIv.setVisibility(View.GONE);
        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoIv.setVisibility(View.GONE);
            }
        });
        FrameLayout root = new FrameLayout(this);
        root.addView(listView);
        root.addView(photoIv);
        setContentView(root);
    }

    private static String ext(File f) {
        String name = f.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    private void open(File f) {
        String ext = ext(f);
        if (PHOTOS.contains(ext)) {
            photoIv.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
            photoIv.setVisibility(View.VISIBLE);
            return;
        }
        Class<?> player = "mp4".equals(ext) ? Setting.getMp4Activity()
                : "h264".equals(ext) ? Setting.getH264Activity() : Setting.getAviActivity();
        if (player != null) startActivity(new Intent(this, player).putExtra(EXTRA_PATH, f.getAbsolutePath()));
    }

    @Override
    public void onBackPressed() {
        if (photoIv.getVisibility() == View.VISIBLE) {
            photoIv.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // back to the screen that opened the album (it finished itself)
        if (backClass != null) {
            startActivity(new Intent().setClassName(this, backClass));
            backClass = null;
        }
        super.finish();
    }
}
