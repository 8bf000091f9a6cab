/*
 * Constants for the ad service: endpoint names appended to the base URL, the form-encoded body
 * content type, and the keys of the POST form parameters.
 */
package com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils;

public class AdsStaticData
{

    public static final String GETAD_URL = "display_ads";
    public static final String CHECK_VERSION_CODE = "check_version_code";

    public static final String STR_ADDHEADER = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String KEY_CURRENT_VERSIONCODE = "version_code";
    public static final String KEY_PACKAGENAME = "package_name";
    public static final String KEY_COUNTRYCODE = "country";


}
