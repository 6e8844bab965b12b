package com.galnonix.union;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands PhotoHelper's photo files to the camera and the crop screen as content Uris, because
 * Android refuses file Uris in intents once an app targets Android 7. Only files directly in the
 * photo folder are served; the manifest grants each Uri to the screen it is sent to.
 */
public class PhotoProvider extends ContentProvider {
    public static Uri getUri(Context context, String name) {
        return Uri.parse("content://" + context.getPackageName() + ".photo/" + name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The folder of PhotoHelper.photoDir, found again in case the process was restarted.
        File dir = new File(getContext().getExternalFilesDir(null), "photo");
        File file = new File(dir, new File(uri.getPath()).getName());
        int flags = mode.contains("w")
                ? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
                : ParcelFileDescriptor.MODE_READ_ONLY;
        return ParcelFileDescriptor.open(file, flags);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
