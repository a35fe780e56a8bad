/*
 * Reads an asset file as UTF-8 text and returns it as one string.
 */
package com.dalvitor.app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取 assets 中的 json 文本
 */
public class JsonGetUtil {
    private static final JsonGetUtil INSTANCE = new JsonGetUtil();

    public static JsonGetUtil get() {
        return INSTANCE;
    }

    public String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks and they are not added back, so the lines are joined
                // end to end.
                builder.append(line);
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; the caller gets whatever was read,
            // which is an empty string if nothing was.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
