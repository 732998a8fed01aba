package com.android.launcher3;

import android.content.Context;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by title with the collator of the context's locale, then by component.
 */
public class AppNameComparator implements Comparator<AppInfoItem> {
    public final Collator collator;

    public AppNameComparator(Context context) {
        collator = Collator.getInstance(context.getResources().getConfiguration().getLocales().get(0));
    }

    @Override
    public int compare(AppInfoItem a, AppInfoItem b) {
        int result = collator.compare(a.title.toString(), b.title.toString());
        if (result == 0) {
            result = a.getTargetComponent().compareTo(b.getTargetComponent());
        }
        return result;
    }
}
