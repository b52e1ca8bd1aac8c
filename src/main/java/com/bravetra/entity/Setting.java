/*
 * Static, writable defaults read elsewhere: the public Movies folder as save path, 3 grid columns,
 * the empty-state image and the locale.
 */
package com.bravetra.entity;

import android.os.Environment;

import com.bravetra.R;

import java.util.Locale;

public class Setting {
    public static String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
    public static int spanCountVideo = 3;
    public static int emptyResidVideo = R.drawable.albumlibrary_empty_video;
    public static Locale locale = Locale.getDefault();
}
