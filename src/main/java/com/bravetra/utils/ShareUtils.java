package com.bravetra.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravetra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    public static void shareMultipleVideo(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        // An empty list still opens the chooser, with an empty stream list.
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.albumlibrary_share)));
    }
}
