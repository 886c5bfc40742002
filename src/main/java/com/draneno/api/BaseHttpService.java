package com.draneno.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.draneno.trillion.AppManager;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * State every request shares: the context, the parameters (the caller's, then the common ones
 * that identify the user and the device), the timeout and the cipher. A request runs on the
 * thread that HttpRequests gives it.
 */
public abstract class BaseHttpService implements Runnable {

    protected Context context;
    protected ArrayList<BasicNameValuePair> ctimeStampNameValuePairs;
    /** Milliseconds, for both connecting and each wait for data. */
    protected int timeoutSec = 30000;
    protected static AES aes;
    protected HttpServiceListener.OnNetworkFailListener onNetworkFailListener;

    public BaseHttpService(Context ctx, ArrayList<BasicNameValuePair> ctimeStampNameValuePairs) {
        context = ctx;
        this.ctimeStampNameValuePairs = ctimeStampNameValuePairs;
        String uuid = ctx.getSharedPreferences("uuid", Context.MODE_PRIVATE).getString("uuid", "");
        if (!uuid.equals(""))
            addCommon("uuid", uuid);
        if (AppManager.GCMtoken != null)
            addCommon("push_key", AppManager.GCMtoken);
        if (!AppManager.user.lang.equals(""))
            addCommon("lang", AppManager.user.lang);
        if (!AppManager.user.token.equals(""))
            addCommon("token", AppManager.user.token);
        if (!AppManager.user.email.equals(""))
            addCommon("username", AppManager.user.email);
        addCommon("platform", "android");
        addCommon("device", Build.MANUFACTURER + " " + Build.MODEL);
        addCommon("os_version", Build.VERSION.RELEASE);
        addCommon("version", AppManager.AppsVersion);
    }

    /** A parameter the caller gave keeps its value. */
    private void addCommon(String name, String value) {
        for (BasicNameValuePair pair : ctimeStampNameValuePairs)
            if (pair.getName().equals(name))
                return;
        ctimeStampNameValuePairs.add(new BasicNameValuePair(name, value == null ? "" : value));
    }

    public void setOnNetworkFailListener(HttpServiceListener.OnNetworkFailListener l) {
        onNetworkFailListener = l;
    }

    public abstract void setOnHttpResponseListener(HttpServiceListener.OnHttpResponseListener l);
}
