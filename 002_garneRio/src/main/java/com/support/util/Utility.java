/*
 * Gathers small helpers: EditText input filters, network and camera checks, clipboard copy, and an
 * Html image getter. Each input rule goes through addFilter, which appends to the field's existing
 * filters, so rules stack and run in the order added. textHintFormat pairs a length filter with a
 * watcher that keeps a counter view in step. The three public static booleans are mutable by any
 * class and keep their value for the life of the process.
 */
package com.support.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Text input rules, the network state, the clipboard and the camera count.
 */
public class Utility {

    /** Set by a screen that picks an album (true) and read by the album screens. */
    public static boolean PAGE_TYPE = false;

    public static boolean PAGE = false;

    public static boolean CHECK = false;

    /**
     * Matches the code point ranges U+1F000–U+1F3FF, U+1F400–U+1F7FF and U+1F800–U+1FBFF, written
     * as surrogate pairs, plus the symbol range U+2600–U+27FF.
     */
    private static final Pattern EMOJI = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service gives false.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which also gives false.
        return info != null && info.isConnected();
    }

    public static int getCameraNum() {
        try {
            // Any exception while counting, such as the camera service being unavailable, counts
            // as zero cameras.
            return Camera.getNumberOfCameras();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Keeps emoji out of the field.
     */
    public static void wipe_Emoji(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted characters are checked; text already in the field is left as
                // it is.
                CharSequence part = source.subSequence(start, end);
                if (EMOJI.matcher(part).find()) {
                    // Returning the cleaned string drops the matched emoji and keeps the rest;
                    // returning null accepts the input unchanged.
                    return EMOJI.matcher(part).replaceAll("");
                }
                return null;
            }
        });
    }

    /**
     * Keeps spaces and line breaks out of the field.
     */
    public static void wipe_BlankAndReturn(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String part = source.subSequence(start, end).toString();
                // Example: typing "a b\n" inserts "ab".
                if (part.contains(" ") || part.contains("\n") || part.contains("\r")) {
                    return part.replace(" ", "").replace("\n", "").replace("\r", "");
                }
                return null;
            }
        });
    }

    /**
     * Keeps line breaks out of the field.
     */
    public static void cancelNewline(EditText editText, Context context) {
        // Only "\n" is removed here; "\r" and spaces pass.
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String part = source.subSequence(start, end).toString();
                if (part.contains("\n")) {
                    return part.replace("\n", "");
                }
                return null;
            }
        });
    }

    /**
     * Limits the field to max characters.
     */
    public static void limitSum(EditText editText, int max) {
        // LengthFilter keeps the field at most max characters long by cutting or rejecting input
        // that would go over.
        addFilter(editText, new InputFilter.LengthFilter(max));
    }

    /**
     * The text cut to max characters.
     */
    public static String limitSum(String text, int max) {
        // null is returned as null, and a short text is returned unchanged; "abcdef" with max 4
        // gives "abcd". max must not be negative, or substring throws.
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max);
    }

    /**
     * Limits the field to max characters and shows "count/max" in the hint view.
     */
    public static void textHintFormat(final EditText editText, final TextView hint, final int max) {
        // Filters only act on new input, so text already longer than max stays, and the first
        // count may read, for example, "12/10".
        limitSum(editText, max);
        hint.setText(editText.getText().length() + "/" + max);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after every edit, including deletes and setText, so the
                // counter follows the current length.
                hint.setText(s.length() + "/" + max);
            }
        });
    }

    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // "text" is the clip's label that describes it to the user.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * An image getter for Html.fromHtml whose img sources are drawable resource ids.
     */
    public static Html.ImageGetter ImageGetter(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                try {
                    // The img src must hold a drawable resource id in decimal, which is parsed
                    // after trimming.
                    Drawable drawable = context.getResources().getDrawable(Integer.parseInt(source.trim()));
                    // Bounds must be set, or the drawable takes up no space in the spanned text.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                } catch (Exception e) {
                    // A non-numeric source or a missing resource gives null instead of an
                    // exception.
                    return null;
                }
            }
        };
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        // Copying into an array one longer keeps the earlier filters, since setFilters replaces
        // the whole set.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
