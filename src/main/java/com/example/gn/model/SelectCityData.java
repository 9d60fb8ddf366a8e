package com.example.gn.model;

import java.util.List;

/**
 * The whole of res/raw/city: {"provinces": [...]}.
 */
public class SelectCityData {
    private List<ProvinceData> provinces;

    public List<ProvinceData> getProvinces() {
        return provinces;
    }
}
