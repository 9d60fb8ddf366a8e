package com.example.gn.model;

/**
 * One city of res/raw/city: {"cityName": ...}. The city picker adds the name's pinyin and the
 * province it belongs to after reading the file.
 */
public class CityData {
    private String cityName;
    private String pinyin;
    private String province;

    public String getCityName() {
        return cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * The upper-case first letter of the pinyin, which names the city's group in the list
     * ("beijing" gives "B"); "#" when it does not start with a Latin letter.
     */
    public String getFirstChar() {
        char first = pinyin == null || pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
