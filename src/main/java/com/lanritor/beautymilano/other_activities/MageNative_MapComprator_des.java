/*
 * Comparator that orders string maps descending by the String value stored under one key. The
 * comparison is lexicographic, so "9" comes before "10".
 */
package com.lanritor.beautymilano.other_activities;

import java.util.Comparator;
import java.util.Map;

public class MageNative_MapComprator_des implements Comparator<Map<String, String>> {
    /*
    * function to sort hashmap in descending order
    * */
    private final String key;

    public MageNative_MapComprator_des(String key) {
        this.key = key;
    }

    public int compare(Map<String, String> first,
                       Map<String, String> second) {
        String firstValue = first.get(key);
        String secondValue = second.get(key);
        // The descending order comes from swapping the operands, not from negating the result.
        // Both maps must hold the key.
        return secondValue.compareTo(firstValue);


    }
}
