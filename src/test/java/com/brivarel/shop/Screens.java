package com.brivarel.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarel.Host;

import java.util.ArrayList;
import java.util.List;

/** What the tests of this package read off a page: views by id (and text), and the picture an image view shows. */
final class Screens {
    private Screens() {
    }

    /** Every visible view under root with the id (any id when 0) whose text, when given, is the text. */
    static List<View> all(View root, int id, String text) {
        List<View> out = new ArrayList<View>();
        collect(root, id, text, out);
        return out;
    }

    private static void collect(View v, int id, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((id == 0 || v.getId() == id)
                && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, text, out);
            }
        }
    }

    static View one(View root, int id, String text) {
        List<View> found = all(root, id, text);
        if (found.isEmpty()) {
            throw new AssertionError("no view " + id + " " + text + " in:\n" + Host.texts(root));
        }
        return found.get(0);
    }

    /** The bitmap an image view shows, or null. */
    static Bitmap picture(View image) {
        Drawable d = ((ImageView) image).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The first ancestor of v (or v) whose class is the given one. */
    static View up(View v, Class<?> type) {
        while (v != null && !type.isInstance(v)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
