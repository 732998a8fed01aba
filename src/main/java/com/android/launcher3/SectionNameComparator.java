package com.android.launcher3;

import java.util.Comparator;

/**
 * Orders section names: names starting with a letter first, then "#" and the others; each group
 * in string order.
 */
public class SectionNameComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        boolean letterA = !a.isEmpty() && Character.isLetter(a.codePointAt(0));
        boolean letterB = !b.isEmpty() && Character.isLetter(b.codePointAt(0));
        if (letterA != letterB) {
            return letterA ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
