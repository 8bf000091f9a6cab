/*
 * Reports whether any network is connected and, when none is, shows a centered "No Internet
 * Connection" toast through the held Activity's main thread.
 */
package com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class  ConnectionDetector {
        private Activity _context;

        public ConnectionDetector(Activity context){
            this._context = context;
        }

        /**
         * Returns true at the first entry in the CONNECTED state; returns false when none is
         * connected, and also when the connectivity service is null, in which case no toast is
         * shown.
         */
        public boolean isConnectingToInternet(){
            ConnectivityManager connectivity = (ConnectivityManager)
                    _context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null)
            {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null)
                    for (int i = 0; i < info.length; i++)
                        if (info[i].getState() == NetworkInfo.State.CONNECTED )
                        {
                            return true;
                        }

                // Posting to a main-looper Handler lets this method be called from a background
                // thread, since a Toast has to be shown from a thread with a looper.
                new Handler(_context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {


                        Toast toast = Toast.makeText(_context, "No Internet Connection" , Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
            return false;
        }
    }
