// Stand-in for the RichText library, which no registry serves: only the members this app calls.
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.jingewenku.abrahamcaijin.commonutil.HtmlHttpImageGetter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders HTML into a TextView with Html.fromHtml, images fetched by HtmlHttpImageGetter. Each
 * into() is recorded under the TextView's Context; clear(thatContext) drops images still on the
 * way. No disk cache is kept: initCacheDir only creates the directory.
 */
public class RichText {

    private static final Map<Object, List<HtmlHttpImageGetter>> GETTERS = new HashMap<>();

    private final String html;

    private RichText(String html) {
        this.html = html == null ? "" : html;
    }

    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    /** Accepted for callers; animated images show their first frame either way. */
    public RichText autoPlay(boolean autoPlay) {
        return this;
    }

    public void into(TextView textView) {
        HtmlHttpImageGetter getter = new HtmlHttpImageGetter(textView);
        Object tag = textView.getContext();
        synchronized (GETTERS) {
            List<HtmlHttpImageGetter> list = GETTERS.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                GETTERS.put(tag, list);
            }
            list.add(getter);
        }
        textView.setText(Html.fromHtml(html, getter, null));
    }

    /** Stops image delivery to every TextView rendered with tag as its Context, and forgets them. */
    public static void clear(Object tag) {
        List<HtmlHttpImageGetter> list;
        synchronized (GETTERS) {
            list = GETTERS.remove(tag);
        }
        if (list != null) {
            for (HtmlHttpImageGetter getter : list) {
                getter.cancel();
            }
        }
    }
}
