/*
 * Compares two cities with String.compareTo on their pinyin, so the order is case-sensitive and
 * follows UTF-16 code units.
 */
package com.example.gn.ui;

import com.example.gn.model.CityData;

import java.util.Comparator;

/**
 * Orders cities by their pinyin.
 */
public final class PinyinComparator implements Comparator<CityData> {
    @Override
    public int compare(CityData a, CityData b) {
        return a.getPinyin().compareTo(b.getPinyin());
    }
}
