package com.android.launcher3.compat;

import android.content.Context;
import android.icu.text.AlphabeticIndex;

import java.util.Locale;

/**
 * Maps a title to its fast-scroll section: the locale's alphabet bucket of its first letter
 * (pinyin letters for Chinese), "#" for titles that start with a digit or sign.
 */
public class AlphabeticIndexCompat {
    public final Locale locale;
    public final AlphabeticIndex.ImmutableIndex<Object> index;

    public AlphabeticIndexCompat(Context context) {
        locale = context.getResources().getConfiguration().getLocales().get(0);
        index = new AlphabeticIndex<Object>(locale).addLabels(Locale.ENGLISH).buildImmutableIndex();
    }

    public String computeSectionName(CharSequence title) {
        String s = title.toString().trim();
        if (s.isEmpty()) {
            return "";
        }
        AlphabeticIndex.Bucket<Object> bucket = index.getBucket(index.getBucketIndex(s));
        if (bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.NORMAL) {
            return bucket.getLabel();
        }
        // Outside the alphabets: letters of other scripts keep their own first letter.
        int first = s.codePointAt(0);
        if (Character.isLetter(first)) {
            return new String(Character.toChars(first)).toUpperCase(locale);
        }
        return "#";
    }
}
