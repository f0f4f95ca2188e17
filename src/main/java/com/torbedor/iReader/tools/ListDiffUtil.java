package com.torbedor.iReader.tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ListDiffUtil {

    /** The items of from that are not in other, in order; a null other leaves out nothing. */
    public static List<Integer> diff(List<Integer> from, List<Integer> other) {
        List<Integer> result = new ArrayList<>();
        if (from == null) {
            return result;
        }
        HashSet<Integer> exclude = other == null ? new HashSet<Integer>() : new HashSet<>(other);
        for (Integer item : from) {
            if (!exclude.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
