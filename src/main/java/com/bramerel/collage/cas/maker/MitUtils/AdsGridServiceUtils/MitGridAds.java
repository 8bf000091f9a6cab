/*
 * Fetches cross-promotion ad lists from a remote service, fills four lists (one per placement) and
 * notifies a listener. The constructor reads the network country code, gets the base URL from
 * native code through LoadMakSekure, creates the lists, makes the hosting Activity the listener if
 * it implements OnMitAdsLoad, and starts loading if ConnectivityReceiver reports a connection.
 * setAdsGridContent sends a download-counter request on the first run only, as tracked by a
 * shared-preference flag, and then posts the ad request. The JSON reply is parsed in the Volley
 * callback: each "places" entry is routed by its id into a list, and the single listener callback
 * fires after each list is filled.
 */
package com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bramerel.collage.cas.maker.MitUtils.LoadMakSekure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MitGridAds {


    /**
     * Preference key that records that the first-run check has already happened; it is stored in
     * the preferences file named after the package.
     */
    private static String INSTALL_PREF = "install_pref";
    /**
     * Holds the raw body of the latest download-counter response.
     */
    private String result = "";
    Activity mContext;
    String countryCodeValue;
    /**
     * Base URL from native code; endpoint names are concatenated onto it with no separator added,
     * e.g. base + "display_ads".
     */
    private String APP_URL = "";
    private LoadMakSekure loadMakSekure;
    /**
     * The lists only grow: nothing in this class clears them, so each further call to
     * setAdsGridContent appends a fresh copy of the ads to what is already there.
     */
    public ArrayList<AdsDataGetSet> arrExitAppAdData, arrMainPageAdData, arrSettingAppAdData, arrTrendingAppAdData;
    public OnMitAdsLoad onMitAdsLoad;

    public MitGridAds(Activity context) {
        this.mContext = context;
        // getNetworkCountryIso can return an empty string when no network is registered, and that
        // empty value is then sent as the country parameter.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        /*******get Country Code******/
        countryCodeValue = tm.getNetworkCountryIso();
        loadMakSekure = new LoadMakSekure(mContext);
        APP_URL = loadMakSekure.MitAdsService();
        arrMainPageAdData = new ArrayList<>();
        arrSettingAppAdData = new ArrayList<>();
        arrExitAppAdData = new ArrayList<>();
        arrTrendingAppAdData = new ArrayList<>();

        setListener(onMitAdsLoad);
        // If the Activity does not implement the interface, onMitAdsLoad stays null until
        // setListener is called, and that must happen before a response arrives because the show
        // methods call it unguarded.
        if (mContext instanceof OnMitAdsLoad) {
            onMitAdsLoad = (OnMitAdsLoad) mContext;
        }
        // Loading starts here only when connected; otherwise the caller has to call
        // setAdsGridContent later itself.
        if (ConnectivityReceiver.isConnected()) {
            setAdsGridContent();
        }

    }

    public void setListener(OnMitAdsLoad onMitAdsLoad) {
        this.onMitAdsLoad = onMitAdsLoad;
    }

    /**
     * Both requests are asynchronous, so the counter and ad responses may arrive in either order.
     */
    public void setAdsGridContent() {

        if (!checkNewInstall()) {
            updateDownloadCounter();
        }
        getAdData();

    }

    /*******
     * checks new installCounter.
     **********/
    private boolean checkNewInstall() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        boolean isInstalled = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!isInstalled) {
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        // Returns the flag's earlier value: false on the very first call (the flag is then written
        // with apply), and true on every call after that.
        return isInstalled;
    }

    /**
     * Each of the four placements fires the same callback, so the listener can tell them apart
     * only by which list it reads, and a response holding several placements calls it several
     * times.
     */
    private void showMainPageAppAd() {
        if (arrMainPageAdData != null) {
            onMitAdsLoad.onMitGridLoading();
        }

    }

    private void showTrendingAppAd() {
        if (arrTrendingAppAdData != null) {
            onMitAdsLoad.onMitGridLoading();
        }

    }

    private void showSettingAppAd() {
        if (arrSettingAppAdData != null) {
            onMitAdsLoad.onMitGridLoading();
        }

    }

    private void showExitAppAd() {
        if (arrExitAppAdData!= null) {
            onMitAdsLoad.onMitGridLoading();
        }

    }

    private void getAdData() {
        try {
            // The full endpoint is the native base URL followed directly by "display_ads".
            String url = APP_URL + AdsStaticData.GETAD_URL;
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String responce) {
                    // Volley delivers responses on the main thread by default, so the listener can
                    // touch views directly.
                    setGridAdsResponse(responce);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged: the listener is not called and the lists keep
                    // their previous contents.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Sends the package name and country code as form fields, encoded to match
                    // getBodyContentType.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    params.put(AdsStaticData.KEY_COUNTRYCODE, countryCodeValue);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void setGridAdsResponse(String responce) {
        try {

            // Expected shape:
            // {"places":[{"id":"1","ads":[{"name":..,"package_name":..,"icon":..}]}]}. A missing
            // key throws JSONException and stops parsing, but ads already added and callbacks
            // already fired remain.
            JSONObject jObj = new JSONObject(responce);
            JSONArray jPlaceArray = jObj.getJSONArray("places");
            for (int i = 0; i < jPlaceArray.length(); i++) {
                JSONObject jPlaceObject = jPlaceArray.getJSONObject(i);
                // getString coerces a numeric id to text, so an id sent as the number 1 still
                // matches "1".
                String placeId = jPlaceObject.getString("id");


                // Id routing: 1 goes to the main-page list, 7 to trending, 4 to settings and 2 to
                // exit; any other id is skipped.
                if (placeId.equalsIgnoreCase("1")) {
                    JSONArray jAdArray = jPlaceObject.getJSONArray("ads");
                    for (int j = 0; j < jAdArray.length(); j++) {
                        JSONObject jAdObject = jAdArray.getJSONObject(j);
                        String app_name = jAdObject.getString("name");
                        String package_name = jAdObject.getString("package_name");
                        String app_icon = jAdObject.getString("icon");
                        AdsDataGetSet adData = new AdsDataGetSet();
                        adData.setApp_name(app_name);
                        adData.setPackage_name(package_name);
                        adData.setApp_icon(app_icon);
                        arrMainPageAdData.add(adData);
                    }
                    Log.e("TAG", "size: " + arrMainPageAdData.size());
                    showMainPageAppAd();
                }
                if (placeId.equalsIgnoreCase("7")) {
                    JSONArray jAdArray = jPlaceObject.getJSONArray("ads");
                    for (int j = 0; j < jAdArray.length(); j++) {

                        JSONObject jAdObject = jAdArray.getJSONObject(j);
                        String app_name = jAdObject.getString("name");
                        String package_name = jAdObject.getString("package_name");
                        String app_icon = jAdObject.getString("icon");
                        AdsDataGetSet adData = new AdsDataGetSet();
                        adData.setApp_name(app_name);
                        adData.setPackage_name(package_name);
                        adData.setApp_icon(app_icon);

                        arrTrendingAppAdData.add(adData);
                    }
                    showTrendingAppAd();
                }

                if (placeId.equalsIgnoreCase("4")) {
                    JSONArray jAdArray = jPlaceObject.getJSONArray("ads");
                    for (int j = 0; j < jAdArray.length(); j++) {
                        JSONObject jAdObject = jAdArray.getJSONObject(j);
                        String app_name = jAdObject.getString("name");
                        String package_name = jAdObject.getString("package_name");
                        String app_icon = jAdObject.getString("icon");
                        AdsDataGetSet adData = new AdsDataGetSet();
                        adData.setApp_name(app_name);
                        adData.setPackage_name(package_name);
                        adData.setApp_icon(app_icon);

                        arrSettingAppAdData.add(adData);
                    }
                    showSettingAppAd();
                }


                if (placeId.equalsIgnoreCase("2")) {
                    JSONArray jAdArray = jPlaceObject.getJSONArray("ads");
                    for (int j = 0; j < jAdArray.length(); j++) {
                        JSONObject jAdObject = jAdArray.getJSONObject(j);
                        String app_name = jAdObject.getString("name");
                        String package_name = jAdObject.getString("package_name");
                        String app_icon = jAdObject.getString("icon");
                        AdsDataGetSet adData = new AdsDataGetSet();
                        adData.setApp_name(app_name);
                        adData.setPackage_name(package_name);
                        adData.setApp_icon(app_icon);

                        arrExitAppAdData.add(adData);
                    }
                    showExitAppAd();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateDownloadCounter() {
        try {
            // Sent only on first run; it tells the service about a new install of this package.
            String url = APP_URL + "download_app";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String responce) {
                    // The reply is stored but not parsed, and errors are silently dropped.
                    result = responce;
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the package name is posted here; no country code is sent.
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    /**
     * Callback fired each time a placement list has been filled from a response.
     */
    public interface OnMitAdsLoad {
        void onMitGridLoading();
    }
}
