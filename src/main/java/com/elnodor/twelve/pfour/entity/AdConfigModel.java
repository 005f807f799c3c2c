/*
 * Holds the reply of the config query: a status code, a map of string settings and two integer
 * switches, read only through getters.
 */
package com.elnodor.twelve.pfour.entity;

import java.util.Map;

/**
 * Answer of api/queryConfigByKey.
 */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
