/*
 * Plays short raw sounds through one shared pool of up to four streams, remembering the sound id
 * for each raw resource so it loads only once.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundPoolUtil {
    private static SoundPool soundPool;
    private static final SparseIntArray loaded = new SparseIntArray(); // rawId -> sound id

    /** Plays a raw sound; the first time it is loaded and played once loading completes. */
    public static void play(Context context, int rawId) {
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Fires for every completed load, which is how the first play call is heard;
                    // status 0 means success.
                    if (status == 0) pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            });
        }
        int soundId = loaded.get(rawId);
        if (soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            // Stores the id at once, so a later call goes to play instead of loading again.
            loaded.put(rawId, soundPool.load(context.getApplicationContext(), rawId, 1));
        }
    }
}
