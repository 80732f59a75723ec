package com.zenvatec.coveer.live;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Emoji stay the characters they are; parse only draws them at the given size (px). The result
 * has the same length as the text, so callers can restore a selection on it.
 */
public class EmojiManager {

    public static CharSequence parse(String text, float textSize) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                builder.setSpan(new AbsoluteSizeSpan((int) textSize), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
        return builder;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 || Character.getType(codePoint) == Character.OTHER_SYMBOL;
    }
}
