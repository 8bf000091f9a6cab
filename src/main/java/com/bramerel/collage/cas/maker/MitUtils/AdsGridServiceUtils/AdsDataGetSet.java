/*
 * Plain holder for one promoted app, filled through setters and read back through getters;
 * SplashActivity's grid click reads getPackage_name to open that app's store page. Every field
 * stays null until set.
 */
package com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils;

/**
 * One promoted app: its name, package and icon address.
 */
public class AdsDataGetSet {
    private String App_name, Package_name, App_icon;

    public String getApp_name() {
        return App_name;
    }

    public void setApp_name(String app_name) {
        App_name = app_name;
    }

    public String getPackage_name() {
        return Package_name;
    }

    public void setPackage_name(String package_name) {
        Package_name = package_name;
    }

    public String getApp_icon() {
        return App_icon;
    }

    public void setApp_icon(String app_icon) {
        App_icon = app_icon;
    }
}
