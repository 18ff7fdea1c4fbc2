/*
 * Parsing always goes through convertCommaStringToList, so the set forms inherit its trimming, its
 * dropping of empty pieces and its null result for blank text. The two writers join with a bare
 * comma and give null for a null collection.
 */
package com.fs.ps.app.common.mapper;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Comma-separated string helpers shared by the mappers.
 */
public class Mapper {

    public static Set<String> convertCommaStringToSet(String value) {
        List<String> list = convertCommaStringToList(value);
        // LinkedHashSet drops repeats and keeps first-seen order: "b,a,b" gives [b, a].
        return Objects.isNull(list) ? null : new LinkedHashSet<>(list);
    }

    public static List<String> convertCommaStringToList(String value) {
        // Null, empty and whitespace-only text all give null, not an empty list; text of only
        // commas and spaces is not blank and gives an empty list instead.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        // " a, ,b ,a" gives [a, b, a]: each piece is trimmed and empty pieces are dropped.
        return Arrays.stream(value.split(",")).map(String::trim).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
    }

    public static Set<Long> convertCommaStringToLongSet(String value) {
        List<String> list = convertCommaStringToList(value);
        // Each trimmed piece must parse as a long, or Long.valueOf throws NumberFormatException;
        // "3, 1,3" gives [3, 1].
        return Objects.isNull(list) ? null : list.stream().map(Long::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public static String convertListToCommaSeparatedString(Collection<String> values) {
        // An empty collection gives "", which convertCommaStringToList reads back as null, not as
        // an empty list.
        return Objects.isNull(values) ? null : String.join(",", values);
    }

    public static String convertLongSetToCommaSeparatedString(Collection<Long> values) {
        return Objects.isNull(values) ? null : values.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
