/*
 * Sends requests to a backend over HTTP POST and hands the decrypted reply to a response listener.
 * The script name and the request variables are encrypted with the shared AES instance before
 * sending. Every start method follows the same path: check connectivity, join the name/value pairs
 * into a query string, append any JSON arrays, URL-encode the whole string again, encrypt it, and
 * post it either as a form or as a multipart body with files. The reply is then read, decrypted,
 * and screened for an error result code before the response listener is called. Timeouts go to the
 * inherited network-fail listener, and most other failures go to the static error listener or a
 * default toast. httpPost and httpResponse belong to the one request in flight; abort() can cancel
 * that request and close() forgets it.
 */
package com.draneno.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draneno.trillion.AppManager;
import com.draneno.trillion.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses reach the server only through the protected start methods; the public setters
 * register the callbacks those methods report to.
 */
abstract public class HttpManager extends BaseHttpService {

    /**
     * Default parameters taken from a throwaway client and given both timeouts, then handed to the
     * client that sends requests.
     */
    private HttpParams httpParameters;
    /**
     * One client per instance, reused by every start method.
     */
    private DefaultHttpClient httpClient;

    /**
     * The post being sent. Each start method replaces it, so abort() cancels only the latest one.
     * Two requests running at once on one instance overwrite each other's post and response.
     */
    private HttpPost httpPost;
    /**
     * Set by execute and read right after it within the same start method.
     */
    private HttpResponse httpResponse;

    /**
     * Receives the decrypted reply. When null, a reply that passes the error screen is discarded.
     */
    private HttpServiceListener.OnHttpResponseListener myListener;
    /**
     * Static, so one listener serves every HttpManager instance, and setting it on any instance
     * replaces it for all. close() does not clear it. Its onError returns true when it has handled
     * the error, which suppresses the default toast.
     */
    private static HttpServiceListener.OnHttpErrorListener onHttpErrorListener;
    /**
     * Handed only to the multipart entities built in startConnectionImage; the form senders never
     * read it.
     */
    private HttpServiceListener.OnHttpProgressListener onHttpProgressListener;

    /**
     * Builds the client once per instance. timeoutSec, read after the base constructor has run,
     * becomes both the connect timeout and the read timeout, and HttpConnectionParams reads these
     * values as milliseconds.
     */
    public HttpManager(Context ctx,ArrayList<BasicNameValuePair> ctimeStampNameValuePairs) {
        super(ctx,ctimeStampNameValuePairs);

        // tmp only supplies a default parameter set; the client that actually sends requests is
        // built from those parameters below.
        DefaultHttpClient tmp = new DefaultHttpClient();
        httpParameters = tmp.getParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSec);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSec);
        httpClient = new DefaultHttpClient(httpParameters);

        // aes is created only when none exists yet, so an instance already set on the base type is
        // reused.
        if (aes == null)
            aes = new AES();
    }
    /**
     * Returns the field, which the client's parameters read as milliseconds.
     */
    public int gettimeoutSec() {
        return timeoutSec;
    }

    /**
     * Changes only the field. The client built in the constructor already holds the earlier value,
     * so this call does not change its timeouts.
     */
    public void setTimeoutSec(int timeout) {
        timeoutSec = timeout;
    }

    /**
     *
     * @param url
     * @param phpName
     * @param ctimeStampNameValuePairs
     * @param data
     * @param replaceText    name under which data is posted : replaceText=data.toString()
     * @param requestId id of request, passed back on timeout
     */
    protected void startConnection(String url, final String phpName, ArrayList<BasicNameValuePair> ctimeStampNameValuePairs, JSONArray data, String replaceText, final int requestId) {

        // Runs the whole request synchronously on the calling thread and reports through callbacks
        // rather than a return value. A timeout goes to onHttpTimeout with requestId, and a
        // transport or crypto failure goes to the error listener or a toast. An error result code
        // is handled the same way, and anything else goes to the response listener.
        Log.i(phpName, "Requested Para : " + ctimeStampNameValuePairs.toString());

        // Without a connection nothing is sent. A network-fail listener takes precedence over the
        // built-in toast.
        if (!AppManager.checkNetwork(context)) {
            if (onNetworkFailListener != null)
                onNetworkFailListener.onNoNetwork(phpName);
            else
                showToast(context, context.getResources().getString(R.string.no_network_connection));
            return;
        }

        // Each value is URL-encoded and followed by '&'; names are not encoded. For pairs (id, "a
        // b") and (lang, "en") this yields "id=a+b&lang=en&", and the trailing '&' is cut below.
        // An empty list leaves postString empty.
        String postString = "";
        for (int i = 0; i < ctimeStampNameValuePairs.size(); i++) {
            try {
                postString += ctimeStampNameValuePairs.get(i).getName() + "=" + URLEncoder.encode(ctimeStampNameValuePairs.get(i).getValue(),"utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The length check keeps an empty list from cutting a character that is not there.
        if (postString.length() >= 1)
            postString = postString.substring(0, postString.length() - 1);
        // The JSON array goes in as raw text, not encoded on its own; with replaceText "items" and
        // data [1,2] the string ends in "&items=[1,2]". Because this runs before the try block, a
        // null data throws to the caller. With no pairs the string starts with '&'.
        postString += "&" + replaceText + "=" + data.toString();

        Log.i(phpName,"HttpManager.postString="+postString);

        // A fresh post for each call, stored in the field so abort() can reach it from another
        // thread.
        httpPost = new HttpPost(url);
        ArrayList<NameValuePair> nvp;
        nvp = new ArrayList<NameValuePair>();

        String strResult;

        try
        {
            // The whole string is encoded once more, so the pair values are encoded twice:
            // "id=a+b&items=[1]" becomes "id%3Da%2Bb%26items%3D%5B1%5D".
            postString = URLEncoder.encode(postString, "UTF-8");

            // The body carries only two fields, php and vars, each holding the AES output of the
            // UTF-8 bytes. The form entity then URL-encodes those values again for transport.
            nvp.add(new BasicNameValuePair("php", aes.encrypt(phpName.getBytes("UTF-8"))));
            nvp.add(new BasicNameValuePair("vars", aes.encrypt(postString.getBytes("UTF-8"))));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
            httpPost.setEntity(entity);

            try {
                // execute blocks until the reply arrives or a timeout passes, which is why error
                // toasts are posted with runOnUiThread.
                httpResponse = httpClient.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                // Both timeout kinds report the same requestId, so the caller can match the
                // timeout to its request. With no listener a timeout is silent.
                if(onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            } catch (SocketTimeoutException e) {
                if(onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            }
            catch (SocketException se) {
                // A socket failure other than a timeout is only logged. No listener is called, so
                // the caller gets no callback for this request.
                Log.i(phpName, se.getMessage());
                return;
            }

            // The body is read as UTF-8 text and must be the AES text that decrypt turns back into
            // the reply.
            strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

            Log.i(phpName, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(phpName, "After decrypt : " + strResult);
        } catch (Exception e) {
            // Reached by any other failure in encoding, encryption, execute, reading or
            // decrypting. The text joins message and cause, so a message "x" with no cause gives
            // "x : null".
            String errMsg = e.getMessage() + " : " + e.getCause();
            Log.i("Exception " + phpName, errMsg);
            // Only when the error listener is absent or returns false does the generic default
            // toast appear.
            if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, errMsg))
                defaultDisplayErrorMessage("httpManager error");
            return;
        }

        try {
            // A reply that is not a JSON object throws JSONException and is treated as success
            // below.
            JSONObject json = new JSONObject(strResult);
            // A missing or non-numeric result reads as -1, which counts as an error.
            int resultcode = json.optInt("result", -1);

            // Codes 1 through 999 and all negatives are errors, while 0 and 1000 or above pass.
            // For example, 0 and 1200 reach the response listener, but 404 and -1 stop here.
            if (resultcode < 1000 && resultcode != 0) {
                //Have Error define
                String errorMessage = "";
                // display_message wins when non-empty, and result_message is the fallback.
                // "error_json" is the text shown when both are empty.
                if(json.optString("display_message").length() == 0)
                    errorMessage = json.optString("result_message");
                else
                    errorMessage = json.optString("display_message");

                if (errorMessage.length() == 0) {
                    errorMessage = "error_json";
                }
                // The listener gets the whole decrypted reply, while the toast shows only the
                // chosen message.
                if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, strResult))
                    defaultDisplayErrorMessage(errorMessage);
                return;
            }
        } catch (JSONException e) {
            //http is normal
        }

        // Only after all checks does the decrypted text reach the response listener; without one
        // the reply is discarded.
        if (myListener != null) {
            Log.i(phpName, strResult);
            myListener.onHttpResponse(strResult, phpName);
        }
    }

    
    /**
     * Follows the first startConnection's path, but no JSON array is appended, so vars holds only
     * the pairs. The reply is still read as text, decrypted, screened with the same rule, and
     * delivered through the response listener.
     */
    protected void startConnectionForDownloadFile(String url, final String phpName, ArrayList<BasicNameValuePair> ctimeStampNameValuePairs, final int requestId) {

        Log.i(phpName, "Requested Para : " + ctimeStampNameValuePairs.toString());

        // Same connectivity gate as startConnection: listener first, otherwise a toast.
        if (!AppManager.checkNetwork(context)) {
            if (onNetworkFailListener != null)
                onNetworkFailListener.onNoNetwork(phpName);
            else
                showToast(context, context.getResources().getString(R.string.no_network_connection));
            return;
        }

        String postString = "";
        for (int i = 0; i < ctimeStampNameValuePairs.size(); i++) {
            try {
                postString += ctimeStampNameValuePairs.get(i).getName() + "=" + URLEncoder.encode(ctimeStampNameValuePairs.get(i).getValue(),"utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // With no pairs, vars encrypts an empty string.
        if (postString.length() >= 1)
            postString = postString.substring(0, postString.length() - 1);

        Log.i(phpName,"HttpManager.postString="+postString);

        httpPost = new HttpPost(url);



        ArrayList<NameValuePair> nvp;
        nvp = new ArrayList<NameValuePair>();

        String strResult;

        try
        {
            // Encoded as a whole a second time, as in startConnection, before encryption.
            postString = URLEncoder.encode(postString, "UTF-8");
            nvp.add(new BasicNameValuePair("php", aes.encrypt(phpName.getBytes("UTF-8"))));
            nvp.add(new BasicNameValuePair("vars", aes.encrypt(postString.getBytes("UTF-8"))));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
            httpPost.setEntity(entity);

            try {
                // Timeouts report requestId through onHttpTimeout, exactly as in startConnection.
                httpResponse = httpClient.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                if(onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            } catch (SocketTimeoutException e) {
                if(onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            }
            catch (SocketException se) {
                // As in startConnection, this failure is only logged and no callback follows.
                Log.i(phpName, se.getMessage());
                return;
            }

            strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

            Log.i(phpName, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(phpName, "After decrypt : " + strResult);
        } catch (Exception e) {
            String errMsg = e.getMessage() + " : " + e.getCause();
            Log.i("Exception " + phpName, errMsg);
            if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, errMsg))
                defaultDisplayErrorMessage("httpManager error");
            return;
        }

        try {
            JSONObject json = new JSONObject(strResult);
            int resultcode = json.optInt("result", -1);

            // Same screen as startConnection: 0 or 1000 and above pass, and 1 to 999 or negatives
            // stop here.
            if (resultcode < 1000 && resultcode != 0) {
                //Have Error define
                String errorMessage = "";
                if(json.optString("display_message").length() == 0)
                    errorMessage = json.optString("result_message");
                else
                    errorMessage = json.optString("display_message");

                if (errorMessage.length() == 0) {
                    errorMessage = "error_json";
                }
                if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, strResult))
                    defaultDisplayErrorMessage(errorMessage);
                return;
            }
        } catch (JSONException e) {
            //http is normal
        }

        if (myListener != null) {
            Log.i(phpName, strResult);
            myListener.onHttpResponse(strResult, phpName);
        }
    }
    
    /**
     *
     * @param url
     * @param phpName
     * @param ctimeStampNameValuePairs
     * @param jarr             product list, or box action list for prepareForPayment.php
     * @param vasTemplateData  vas list
     * @param replaceText
     * @param requestId id of request, passed back on timeout
     */
    protected void startConnection(String url, final String phpName, ArrayList<BasicNameValuePair> ctimeStampNameValuePairs, JSONArray jarr, JSONArray vasTemplateData, String replaceText, final int requestId) {

        // Builds vars from the pairs plus two JSON arrays. jarr and vasTemplateData are appended
        // before the try block, so a null for either throws to the caller. The rest matches the
        // first startConnection.
        Log.i(phpName, "Requested Para : " + ctimeStampNameValuePairs.toString());

        if (!AppManager.checkNetwork(context)) {
            if (onNetworkFailListener != null)
                onNetworkFailListener.onNoNetwork(phpName);
            else
                showToast(context, context.getResources().getString(R.string.no_network_connection));
            return;
        }

        String postString = "";
        for (int i = 0; i < ctimeStampNameValuePairs.size(); i++) {
            try {
                postString += ctimeStampNameValuePairs.get(i).getName() + "=" + URLEncoder.encode(ctimeStampNameValuePairs.get(i).getValue(),"utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (postString.length() >= 1)
            postString = postString.substring(0, postString.length() - 1);

        //for prepareForPayment
        if(phpName.equals("prepareForPayment.php"))
        {
            JSONArray products=new JSONArray();
            postString += "&product_list="+products+"&box_action_list="+jarr.toString()+"&vas_list="+vasTemplateData.toString();
        }
        else
        {
            // Any other script gets jarr as product_list and no box_action_list.
            postString += "&product_list="+jarr.toString()+"&vas_list="+vasTemplateData.toString();
        }


        Log.i(phpName,"HttpManager.postString="+postString);

        httpPost = new HttpPost(url);
        ArrayList<NameValuePair> nvp;
        nvp = new ArrayList<NameValuePair>();

        String strResult;

        try
        {
            // Encoded as a whole a second time, like the other start methods, so the pair values
            // end up encoded twice.
            postString = URLEncoder.encode(postString, "UTF-8");

            nvp.add(new BasicNameValuePair("php", aes.encrypt(phpName.getBytes("UTF-8"))));
            nvp.add(new BasicNameValuePair("vars", aes.encrypt(postString.getBytes("UTF-8"))));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
            httpPost.setEntity(entity);

            try {
                // Same timeout handling as the other form senders.
                httpResponse = httpClient.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                if(onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            } catch (SocketTimeoutException e) {
                if(onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            }
            catch (SocketException se) {
                Log.i(phpName, se.getMessage());
                return;
            }

            strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

            Log.i(phpName, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(phpName, "After decrypt : " + strResult);
        } catch (Exception e) {
            // Any other failure goes to the error listener with the joined message, or to the
            // generic toast.
            String errMsg = e.getMessage() + " : " + e.getCause();
            Log.i("Exception " + phpName, errMsg);
            if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, errMsg))
                defaultDisplayErrorMessage("httpManager error");
            return;
        }

        try {
            JSONObject json = new JSONObject(strResult);
            int resultcode = json.optInt("result", -1);

            // Same screen as the first startConnection.
            if (resultcode < 1000 && resultcode != 0) {
                //Have Error define
                String errorMessage = "";
                if(json.optString("display_message").length() == 0)
                    errorMessage = json.optString("result_message");
                else
                    errorMessage = json.optString("display_message");

                if (errorMessage.length() == 0) {
                    errorMessage = "error_json";
                }
                if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, strResult))
                    defaultDisplayErrorMessage(errorMessage);
                return;
            }
        } catch (JSONException e) {
            //http is normal
        }

        // A reply that passes the screen, or is not JSON, goes to the response listener as
        // decrypted text.
        if (myListener != null) {
            Log.i(phpName, strResult);
            myListener.onHttpResponse(strResult, phpName);
        }
    }

    /**
     * Sends only the pairs as a form body, like startConnectionForDownloadFile. Unlike the other
     * form senders, a socket failure other than a timeout is reported as onNoNetwork.
     */
    protected void startConnection(String url, final String phpName, ArrayList<BasicNameValuePair> ctimeStampNameValuePairs, final int requestId, ArrayList<String> sfileItem,ArrayList<File> Item){
        Log.i(phpName, "Requested Para : " + ctimeStampNameValuePairs.toString());

        // Same connectivity gate as the other form senders.
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null)
                onNetworkFailListener.onNoNetwork(phpName);
            else
                showToast(context, context.getResources().getString(R.string.no_network_connection));
            return;
        }

        String postString = "";

        for (int i = 0; i < ctimeStampNameValuePairs.size(); i++) {
            try {
                postString += ctimeStampNameValuePairs.get(i).getName() + "=" + URLEncoder.encode(ctimeStampNameValuePairs.get(i).getValue(),"utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (postString.length() >= 1)
            postString = postString.substring(0, postString.length() - 1);

        Log.i(phpName,"HttpManager.postLink=" + url);
        Log.i(phpName,"HttpManager.poststring=" + postString);

        httpPost = new HttpPost(url);

        ArrayList<NameValuePair> nvp;
        nvp = new ArrayList<>();

        String strResult;

        try
        {
            Log.i("","HttpManager.1");

            // Encoded whole once more, then encrypted into php and vars.
            postString = URLEncoder.encode(postString, "UTF-8");

            nvp.add(new BasicNameValuePair("php", aes.encrypt(phpName.getBytes("UTF-8"))));
            nvp.add(new BasicNameValuePair("vars", aes.encrypt(postString.getBytes("UTF-8"))));

            Log.i("","HttpManager.2");

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
            httpPost.setEntity(entity);

            try {
                // Timeouts and socket failures are told apart here. Timeouts carry requestId to
                // onHttpTimeout, while refused or reset connections go to onNoNetwork without it.
                httpResponse = httpClient.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                if(onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                Log.i("", "HttpManager.3");
                return;
            } catch (SocketTimeoutException e) {
                if(onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                Log.i("","HttpManager.4");
                return;
            }
            catch(SocketException se){
                // The server can't be reached (refused, reset), which its listener is told.
                Log.i(phpName, se.getMessage());
                Log.i("","HttpManager.5");
                if(onNetworkFailListener != null)
                    onNetworkFailListener.onNoNetwork(phpName);
                return;
            }
            Log.i("","HttpManager.6");
            strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

            Log.i(phpName, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(phpName, "After decrypt : " + strResult);
        }
        catch(Exception e){
            // As in the other senders, the joined message goes to the error listener and a generic
            // text to the toast.
            String errorMessage = e.getMessage() + " : " + e.getCause();
            Log.i("Exception " + phpName, errorMessage);
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, errorMessage))
                defaultDisplayErrorMessage("httpManager error");
            return;
        }

        try {
            JSONObject json = new JSONObject(strResult);
            int resultcode = json.optInt("result", -1);

            // Same error screen as startConnection: codes 1 to 999 and negatives stop here.
            if (resultcode < 1000 && resultcode != 0) {
                //Have Error define
                String errorMessage = "";
                if(json.optString("display_message").length() == 0)
                    errorMessage = json.optString("result_message");
                else
                    errorMessage = json.optString("display_message");

                if (errorMessage.length() == 0) {
                    errorMessage = "error_json";
                }
                if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, strResult))
                    defaultDisplayErrorMessage(errorMessage);
                return;
            }
        } catch (JSONException e) {
            //http is normal
        }

        // Delivered only when a response listener is set.
        if (myListener != null) {
            Log.i(phpName, strResult);
            myListener.onHttpResponse(strResult, phpName);
        }
    }

    //send image
    protected void startConnectionImage(String url, final String phpName, ArrayList<BasicNameValuePair> ctimeStampNameValuePairs, ArrayList<File> imageFiles, JSONArray ja, ArrayList<File> imageFiles2, JSONArray ja2, ArrayList<File> imageFiles3, JSONArray ja3, final int requestId) {
        //Check network
        if (!AppManager.checkNetwork(context)) {
            // Sends a multipart POST with the encrypted php and vars as text parts plus each file
            // in imageFiles as a file[] part. Unlike the form senders, a missing connection with
            // no listener is silent, with no toast.
            if (onNetworkFailListener != null)
                onNetworkFailListener.onNoNetwork(phpName);
            return;
        }

        Log.i("setting","setting.8");

        //Create string from ctimeStampNameValuePairs
        String postString = "";
        // Same pair joining as the form senders; values are encoded, names are not.
        for (int i = 0; i < ctimeStampNameValuePairs.size(); i++) {
            try {
                postString += ctimeStampNameValuePairs.get(i).getName() + "=" + URLEncoder.encode(ctimeStampNameValuePairs.get(i).getValue(),"utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (postString.length() >= 1)
            postString = postString.substring(0, postString.length() - 1);

        Log.i("","httpmanager.ja="+ja);
        Log.i("","httpmanager.ja2="+ja2);
        Log.i("","httpmanager.ja3="+ja3);

        // ja, ja2 and ja3 are appended as raw JSON text before the try block, so any of them being
        // null throws to the caller. For example, ["a.jpg"], [], [] give
        // "&loading_file_name=["a.jpg"]&unloading_file_name=[]&signature_file_name=[]".
        postString=postString+"&loading_file_name=" + ja.toString()+"&unloading_file_name=" + ja2.toString()+"&signature_file_name=" + ja3.toString();

        Log.i("","httpmanager.postString="+postString);

        httpPost = new HttpPost(url);

        //Create data entry
        ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();

        String strResult;
        Log.i("","httpmanager.1");
        try {

            //Encode message data
            postString = URLEncoder.encode(postString, "UTF-8");
            // php and vars are AES text as in the form senders, but here they travel as plain
            // multipart text parts with no further form encoding.
            nvp.add(new BasicNameValuePair("php", aes.encrypt(phpName.getBytes("UTF-8"))));
            nvp.add(new BasicNameValuePair("vars", aes.encrypt(postString.getBytes("UTF-8"))));

            // Create file's data, only imageFiles are uploaded
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Every file shares the field name file[]; a null or empty list sends no file parts.
            // Each file is read when the body is written, so it must still exist during execute.
            if (imageFiles != null) {
                for (File file : imageFiles) {
                    FileBody bin1 = new FileBody(file);
                    builder.addPart("file[]", bin1);
                }
            }

            Log.i("","httpmanager.2");

            // Create text, if have more than one text, put it in loop
            for (NameValuePair entry: nvp) {
                builder.addTextBody(entry.getName(), entry.getValue());
            }

            Log.i("","httpmanager.3");

            // The built entity is wrapped in CustomMultiPartEntityBuilder, which receives the
            // progress listener even when it is null.
            CustomMultiPartEntityBuilder customEntity = new CustomMultiPartEntityBuilder(builder.build());

            customEntity.setOnHttpProgressListener(onHttpProgressListener);

            httpPost.setEntity(customEntity);

            Log.i("","httpmanager.4");

            //Execute http post method, if connection fails, notify and stop
            try {
                Log.i("","httpmanager.5");
                // The files are written out during this blocking call.
                httpResponse = httpClient.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                Log.i("","httpmanager.6.e="+e);
                if (onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            } catch (SocketTimeoutException e) {
                Log.i("","httpmanager.7.e="+e);
                if (onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            } catch (SocketException se) {
                // A socket failure other than a timeout ends the request with only a log line and
                // no callback.
                Log.i("","httpmanager.8.se="+se);
                return;
            }

            strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

            Log.i(phpName, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(phpName, "After decrypt : " + strResult);
        } catch (Exception e) {
            Log.i("","httpmanager.9.e");
            // As in startConnection, the request stops here and the error listener gets the
            // exception text (for example "null : null" when both parts are null).
            strResult = e.getMessage() + " : " + e.getCause();
            if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, strResult))
                defaultDisplayErrorMessage("httpManager error");
            return;
        }

        //Check response result is error or not: any result other than 0 is shown as an error
        try {
            Log.i("","httpmanager.10.strResult="+strResult);
            JSONObject json = new JSONObject(strResult);
            // Stricter than the form senders: only 0 passes. A result of 1200 is an error here, as
            // is -1 from a missing result.
            int resultcode = json.optInt("result", -1);

            if (resultcode != 0 ) {
                //Have Error define
                String errorMessage = "";
                // Unlike the form senders there is no "error_json" fallback, so when both messages
                // are empty the toast shows empty text.
                if(json.optString("display_message").length() == 0)
                    errorMessage = json.optString("result_message");
                else
                    errorMessage = json.optString("display_message");
                Log.i("","GiveComment.got resultcode");
                if (errorMessage.length() == 0) {
                    Log.i("","errorMessage==0");
                }
                if (onHttpErrorListener== null || !onHttpErrorListener.onError(phpName, -1,strResult))
                    defaultDisplayErrorMessage(errorMessage);
                Log.i("","httpmanager.11");
                return;
            }
        } catch (JSONException e) {
            //http is normal
        }

        // A reply that is not a JSON object skips the check and reaches the listener unchanged.
        if (myListener != null) {
            Log.i("","httpmanager.12");
            myListener.onHttpResponse(strResult, phpName);
        }
    }


    /**
     * Uploads imageFiles as file[] parts like the first startConnectionImage. The only extra data
     * inside vars is an optional caption array.
     */
    protected void startConnectionImage(String url, final String phpName, ArrayList<BasicNameValuePair> ctimeStampNameValuePairs, ArrayList<File> imageFiles, JSONArray imageCaptions, final int requestId) {
        //Check network
        if (!AppManager.checkNetwork(context)) {
            // No toast here either: without a listener a missing connection ends the call
            // silently.
            if (onNetworkFailListener != null)
                onNetworkFailListener.onNoNetwork(phpName);
            return;
        }

        Log.i("setting","setting.8");

        //Create string from ctimeStampNameValuePairs
        String postString = "";
        for (int i = 0; i < ctimeStampNameValuePairs.size(); i++) {
            try {
                postString += ctimeStampNameValuePairs.get(i).getName() + "=" + URLEncoder.encode(ctimeStampNameValuePairs.get(i).getValue(),"utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (postString.length() >= 1)
            postString = postString.substring(0, postString.length() - 1);

        // Captions are sent only when given, as raw JSON; ["front","back"] adds
        // "&image_caption=["front","back"]". With no pairs and no captions, vars encrypts an empty
        // string.
        if (imageCaptions != null)
            postString = postString + "&image_caption=" + imageCaptions.toString();

        Log.i("","startConnectionImage.httpmanager.postString="+postString);

        httpPost = new HttpPost(url);

        //Create data entry
        ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();

        String strResult;
        Log.i("","httpmanager.1");
        try {

            //Encode message data
            postString = URLEncoder.encode(postString, "UTF-8");
            // The double-encoded string is encrypted into vars; php carries the encrypted script
            // name.
            nvp.add(new BasicNameValuePair("php", aes.encrypt(phpName.getBytes("UTF-8"))));
            nvp.add(new BasicNameValuePair("vars", aes.encrypt(postString.getBytes("UTF-8"))));

            // Create file's data
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // A null or empty imageFiles sends only the two text parts.
            if (imageFiles != null) {
                for (File file: imageFiles) {
                    FileBody bin1 = new FileBody(file);
                    builder.addPart("file[]", bin1);
                }
            }

            Log.i("","httpmanager.2");

            // Create text, if have more than one text, put it in loop
            for (NameValuePair entry: nvp) {
                builder.addTextBody(entry.getName(), entry.getValue());
            }

            Log.i("","httpmanager.3");

            CustomMultiPartEntityBuilder customEntity = new CustomMultiPartEntityBuilder(builder.build());

            customEntity.setOnHttpProgressListener(onHttpProgressListener);

            httpPost.setEntity(customEntity);

            Log.i("","httpmanager.4");

            //Execute http post method, if connection fails, notify and stop
            try {
                Log.i("","httpmanager.5");
                // Timeouts report requestId, while other socket failures end silently, as in the
                // first upload method.
                httpResponse = httpClient.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                Log.i("","httpmanager.6.e="+e);
                if (onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            } catch (SocketTimeoutException e) {
                Log.i("","httpmanager.7.e="+e);
                if (onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            } catch (SocketException se) {
                Log.i("","httpmanager.8.se="+se);
                return;
            }

            strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

            Log.i(phpName, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(phpName, "After decrypt : " + strResult);
        } catch (Exception e) {
            Log.i("","httpmanager.9.e");
            // The exception text goes to the error listener; the toast shows the generic message.
            strResult = e.getMessage() + " : " + e.getCause();
            if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, strResult))
                defaultDisplayErrorMessage("httpManager error");
            return;
        }

        //Check response result is error or not: any result other than 0 is shown as an error
        try {
            Log.i("","httpmanager.10.strResult="+strResult);
            JSONObject json = new JSONObject(strResult);
            int resultcode = json.optInt("result", -1);

            // Only 0 counts as success, as in the other upload methods.
            if (resultcode != 0 ) {
                //Have Error define
                String errorMessage = "";
                if(json.optString("display_message").length() == 0)
                    errorMessage = json.optString("result_message");
                else
                    errorMessage = json.optString("display_message");
                Log.i("","GiveComment.got resultcode");
                if (errorMessage.length() == 0) {
                    Log.i("","errorMessage==0");
                }
                if (onHttpErrorListener== null || !onHttpErrorListener.onError(phpName, -1,strResult))
                    defaultDisplayErrorMessage(errorMessage);
                Log.i("","httpmanager.11");
                return;
            }
        } catch (JSONException e) {
            //http is normal
        }

        // Replies that pass, or that are not JSON, reach the response listener.
        if (myListener != null) {
            Log.i("","httpmanager.12");
            myListener.onHttpResponse(strResult, phpName);
        }
    }


    /**
     * Uploads two file groups, imageFiles as file[] parts and attachmentFiles as attachment[]
     * parts, with vars holding only the pairs.
     */
    protected void startConnectionImage(String url, final String phpName, ArrayList<BasicNameValuePair> ctimeStampNameValuePairs, ArrayList<File> imageFiles, ArrayList<File> attachmentFiles, final int requestId) {
        //Check network
        if (!AppManager.checkNetwork(context)) {
            // Silent without a listener, like the other upload methods.
            if (onNetworkFailListener != null)
                onNetworkFailListener.onNoNetwork(phpName);
            return;
        }

        Log.i("setting","setting.8");

        //Create string from ctimeStampNameValuePairs
        String postString = "";
        for (int i = 0; i < ctimeStampNameValuePairs.size(); i++) {
            try {
                postString += ctimeStampNameValuePairs.get(i).getName() + "=" + URLEncoder.encode(ctimeStampNameValuePairs.get(i).getValue(),"utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (postString.length() >= 1)
            postString = postString.substring(0, postString.length() - 1);

        Log.i("","startConnectionImage.httpmanager.postString="+postString);

        httpPost = new HttpPost(url);

        //Create data entry
        ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();

        String strResult;
        Log.i("","httpmanager.1");
        try {

            //Encode message data
            postString = URLEncoder.encode(postString, "UTF-8");
            nvp.add(new BasicNameValuePair("php", aes.encrypt(phpName.getBytes("UTF-8"))));
            nvp.add(new BasicNameValuePair("vars", aes.encrypt(postString.getBytes("UTF-8"))));

            // Create file's data
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // This is the only upload that sets UTF-8 on the builder, so header values such as
            // non-ASCII file names are written in UTF-8.
            builder.setCharset(Charset.forName("UTF-8"));
            if (imageFiles != null) {
                for (File file: imageFiles) {
                    FileBody bin1 = new FileBody(file);
                    builder.addPart("file[]", bin1);
                }
            }
            // Either list may be null. Attachments follow the images in the body.
            if (attachmentFiles != null) {
                for (File file: attachmentFiles) {
                    FileBody bin = new FileBody(file);
                    builder.addPart("attachment[]", bin);
                }
            }

            Log.i("","httpmanager.2");

            // Create text, if have more than one text, put it in loop
            for (NameValuePair entry: nvp) {
                builder.addTextBody(entry.getName(), entry.getValue());
            }

            Log.i("","httpmanager.3");

            CustomMultiPartEntityBuilder customEntity = new CustomMultiPartEntityBuilder(builder.build());

            customEntity.setOnHttpProgressListener(onHttpProgressListener);

            httpPost.setEntity(customEntity);

            Log.i("","httpmanager.4");

            //Execute http post method, if connection fails, notify and stop
            try {
                Log.i("","httpmanager.5");
                // Both file groups are written out during this blocking call.
                httpResponse = httpClient.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                Log.i("","httpmanager.6.e="+e);
                if (onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            } catch (SocketTimeoutException e) {
                Log.i("","httpmanager.7.e="+e);
                if (onNetworkFailListener != null)
                    onNetworkFailListener.onHttpTimeout(phpName, requestId);
                return;
            } catch (SocketException se) {
                Log.i("","httpmanager.8.se="+se);
                return;
            }

            strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

            Log.i(phpName, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(phpName, "After decrypt : " + strResult);
        } catch (Exception e) {
            Log.i("","httpmanager.9.e");
            // Same failure handling as the other uploads: joined message to the listener, generic
            // toast otherwise.
            strResult = e.getMessage() + " : " + e.getCause();
            if (onHttpErrorListener == null || !onHttpErrorListener.onError(phpName, -1, strResult))
                defaultDisplayErrorMessage("httpManager error");
            return;
        }

        //Check response result is error or not: any result other than 0 is shown as an error
        try {
            Log.i("","httpmanager.10.strResult="+strResult);
            JSONObject json = new JSONObject(strResult);
            int resultcode = json.optInt("result", -1);

            // Only 0 counts as success; any other code, or -1 from a missing result, is an error.
            if (resultcode != 0 ) {
                //Have Error define
                String errorMessage = "";
                if(json.optString("display_message").length() == 0)
                    errorMessage = json.optString("result_message");
                else
                    errorMessage = json.optString("display_message");
                Log.i("","GiveComment.got resultcode");
                if (errorMessage.length() == 0) {
                    Log.i("","errorMessage==0");
                }
                if (onHttpErrorListener== null || !onHttpErrorListener.onError(phpName, -1,strResult))
                    defaultDisplayErrorMessage(errorMessage);
                Log.i("","httpmanager.11");
                return;
            }
        } catch (JSONException e) {
            //http is normal
        }

        // Delivered only when a response listener is set.
        if (myListener != null) {
            Log.i("","httpmanager.12");
            myListener.onHttpResponse(strResult, phpName);
        }
    }
    
    /**
     * Needs context to be an Activity. After close(), which sets context to null, nothing is shown.
     */
    private void defaultDisplayErrorMessage(String errorMessage){
        // The context is copied into a final local before the null check, so a close() that runs
        // after the check cannot null the copy the Runnable uses.
        final String emsg = errorMessage;
        final Context context = this.context;
        if (context == null)
            return;
        ((Activity)context).runOnUiThread(new Runnable() {          
            @Override
            public void run() {

                Toast toast = Toast.makeText(context, emsg, Toast.LENGTH_SHORT);
                // Reaches into the toast's default view, a LinearLayout whose first child is the
                // message TextView, to enlarge the text to 30 scaled pixels.
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                toastTV.setTextSize(30);
                toast.show();
            }
        });
    }


    /**
     * Replaces the response listener. There is one per instance, and close() clears it.
     */
    @Override
    public void setOnHttpResponseListener(HttpServiceListener.OnHttpResponseListener l) {
        myListener = l;
    }

    /**
     * Read only by the upload methods, which pass it to the multipart entity, so set it before
     * starting an upload.
     */
    public void setOnHttpProgressListener(HttpServiceListener.OnHttpProgressListener l) {
        onHttpProgressListener = l;
    }

    /**
     * Writes the static field, so the listener applies to every instance, including ones already
     * created.
     */
    public void setOnHttpErrorListener(HttpServiceListener.OnHttpErrorListener l) {
        onHttpErrorListener = l;
    }

    /**
     * Drops references so later replies are discarded: with myListener null nothing is delivered,
     * and with context null defaultDisplayErrorMessage returns at once. A request in flight is not
     * aborted, and the static error listener stays set.
     */
    public void close() {
        if (httpPost != null)
            httpPost = null;

        httpResponse = null;
        context = null;
        myListener = null;
    }

    /**
     * Cancels the most recent post from another thread. The blocked execute then fails and the
     * start method ends through one of its error paths. This has no effect after close(), which
     * nulls the field.
     */
    public void abort() {
        if (httpPost != null)
            httpPost.abort();
    }

    /**
     * A Runnable that shows a short plain toast; showToast posts it to the UI thread.
     */
    private class DisplayToast implements Runnable {
        String mText;
        Context mContext;
        public DisplayToast(String text, Context context) {
            mText = text;
            mContext = context;
        }

        public void run() {
            Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by the form senders when there is no network and no listener. context must be an
     * Activity, or the cast throws ClassCastException.
     */
    public void showToast(Context context, String text) {
        Activity activity = (Activity)context;
        activity.runOnUiThread(new DisplayToast(text, context));
    }
}
