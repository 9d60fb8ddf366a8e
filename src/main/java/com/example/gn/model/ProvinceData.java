/*
 * Read-only holder for one parsed province; with no setters, only the JSON reader fills its name
 * and city list.
 */
package com.example.gn.model;

import java.util.List;

/**
 * One province of res/raw/city: {"provinceName": ..., "citys": [...]}.
 */
public class ProvinceData {
    private String provinceName;
    private List<CityData> citys;

    public String getProvinceName() {
        return provinceName;
    }

    public List<CityData> getCitys() {
        return citys;
    }
}
