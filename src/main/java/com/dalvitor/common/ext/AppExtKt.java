/*
 * Opens a local file in another app. openFile turns the file into a FileProvider content Uri,
 * guesses its MIME type from the file name, and starts an ACTION_VIEW intent, showing a toast when
 * no app can take it.
 */
package com.dalvitor.common.ext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 通用扩展方法
 */
public class AppExtKt {

    /**
     * 用第三方应用打开文件（Uri 由 FileProvider 提供，授权为 包名 + ".fileprovider"）
     */
    public static void openFile(Context context, File file) {
        // The authority must match the FileProvider declared in the manifest, and the library
        // rejects files outside its configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file));
        // The read grant lets the receiving app open the content Uri, and NEW_TASK lets a
        // non-activity context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0 && dot < name.length() - 1) {
            // Locale.ROOT keeps lowercasing the same whatever the device language is.
            String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "*/*" : type;
    }
}
