/*
 * Copies the given stream into a new picture entry, picking the storage route by platform version,
 * then reports the outcome through the callback. The copy helper closes both streams once the
 * transfer ends.
 */
package com.belvaza.sdk.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves an image stream to the public Pictures folder: through MediaStore on Android Q and later
 * (no storage permission needed), as a file plus a media scan below Q (the caller holds
 * WRITE_EXTERNAL_STORAGE). Runs on the calling thread and reports through SaveCallback.
 */
public class ImageSaver {

    public interface SaveCallback {
        void onSuccess();

        void onFailure(String error);
    }

    /**
     * Ends in onSuccess or onFailure. An exception thrown inside onSuccess is caught below and
     * then also reaches onFailure, and the error text can be null when the exception carries no
     * message.
     */
    public static void save(Context context, String fileName, InputStream in, SaveCallback callback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                // The entry is labelled JPEG whatever bytes the stream holds.
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    callback.onFailure("insert failed");
                    return;
                }
                OutputStream out = resolver.openOutputStream(uri);
                if (out == null) {
                    callback.onFailure("open failed");
                    return;
                }
                copy(in, out);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                // If the directory could not be made, this constructor throws and the catch
                // reports failure.
                copy(in, new FileOutputStream(file));
                // The scan runs asynchronously with no listener, so onSuccess fires before the
                // picture is indexed.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            }
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * Moves at most 8192 bytes per pass until read returns -1, so a 20000-byte stream takes at
     * least three passes. The finally closes out and then in, so the caller's stream is consumed
     * and closed even on success.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }
}
