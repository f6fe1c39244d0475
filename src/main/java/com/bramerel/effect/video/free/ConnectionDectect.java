/*
 * Checks network availability at two levels: isConnectingToInternet only asks whether any network
 * the system reports is in the CONNECTED state, while isOnline also runs one ping to a public host
 * once that check passes. Both rely on networkConnectivity and on the Context given at
 * construction, which supplies the connectivity service.
 */
package com.bramerel.effect.video.free;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDectect {

    private Context _context;

    public ConnectionDectect(Context context) {
        _context = context;
    }

    public boolean isConnectingToInternet() {
        return networkConnectivity();
    }
    private boolean networkConnectivity(){
        ConnectivityManager nc = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(nc !=null) {
            NetworkInfo[] ni = nc.getAllNetworkInfo();
            if (ni != null)
                for (int i = 0; i < ni.length; i++)
                    if(ni[i].getState()==NetworkInfo.State.CONNECTED){
                        return true;
                    }
        }
        return false;
    }

    public boolean isOnline() {
        if(networkConnectivity()) {
            Runtime runtime = Runtime.getRuntime();
            try {
                // waitFor blocks the calling thread until ping finishes; exit value 0 means a
                // reply arrived, and any other value or exception gives false.
                Process ipProcess = runtime.exec("ping -c 1 www.google.com");
                int exitValue = ipProcess.waitFor();
                if(exitValue == 0){
                    return true;
                }
            } catch (Exception e) { return false; }
        }return false;
    }
}
