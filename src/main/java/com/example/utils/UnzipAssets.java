package com.example.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnzipAssets {
    /**
     * Copies the asset of that name to a file of the same name in the app's files directory.
     */
    public static void releaseData(Context context, String name) {
        // Overwrites any file of that name. A missing asset or a failed write is only logged,
        // which can leave no file or a partial one.
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("UnzipAssets", "releaseData " + name, e);
        }
    }
}
