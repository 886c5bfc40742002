/*
 * Collects the caller's parameters, the API name and optional payloads, and run then picks one of
 * four sends. The order is profile picture files first, then image and attachment files with their
 * captions, then a JSON array under joined type names, else the parameters alone. The instance is
 * its own response listener and forwards each reply to the GeneralAPICallBack. Setters must be
 * called before the request starts, since run reads the fields only once.
 */
package com.draneno.api;

import android.content.Context;
import android.text.TextUtils;

import com.draneno.classfile.FileCaptionObject;
import com.draneno.trillion.AppManager;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * One request to AppManager.serverLink for the named API. Plain requests post their parameters;
 * with a profile picture, images or attachments set, the files go as a multipart upload. The
 * reply reaches the callback on the request's thread, with the data given to the constructor.
 */
public class GeneralAPI extends HttpManager implements HttpServiceListener.OnHttpResponseListener {

    public interface GeneralAPICallBack {
        void onGeneralAPICallBack(String result, String apiName);

        void onGeneralAPICallBack(String result, String apiName, Object data);
    }

    private final String path;
    private Object data;
    private ArrayList<String> type;
    private JSONArray content;
    private ArrayList<String> profilePic;
    private ArrayList<FileCaptionObject> image;
    private ArrayList<FileCaptionObject> attachment;
    private GeneralAPICallBack callBack;

    public GeneralAPI(Context c, ArrayList<BasicNameValuePair> inputs, String path) {
        super(c, inputs);
        this.path = path;
        // Registering here means every instance routes its replies through onHttpResponse below.
        setOnHttpResponseListener(this);
    }

    public GeneralAPI(Context c, ArrayList<BasicNameValuePair> inputs, String path, Object data) {
        this(c, inputs, path);
        this.data = data;
    }

    /** content is posted under the names in type, joined by commas. */
    public GeneralAPI(Context c, ArrayList<BasicNameValuePair> inputs, String path, ArrayList<String> type, JSONArray content) {
        this(c, inputs, path);
        this.type = type;
        this.content = content;
    }

    public void setGeneralAPICallBack(GeneralAPICallBack callBack) {
        this.callBack = callBack;
    }

    public void setProfiePic(ArrayList<String> paths) {
        profilePic = paths;
    }

    public void setImage(ArrayList<FileCaptionObject> image) {
        this.image = image;
    }

    public void setAttachment(ArrayList<FileCaptionObject> attachment) {
        this.attachment = attachment;
    }

    @Override
    public void run() {
        String url = AppManager.serverLink;
        // Checked first: once profile pictures are set, any images, attachments and content are
        // ignored for this request.
        if (profilePic != null) {
            ArrayList<File> files = new ArrayList<File>();
            for (String p : profilePic)
                files.add(new File(p));
            startConnectionImage(url, path, ctimeStampNameValuePairs, files, (JSONArray) null, 0);
        } else if (image != null || attachment != null) {
            ArrayList<File> images = new ArrayList<File>();
            ArrayList<File> attachments = new ArrayList<File>();
            // The captions travel in the order of the image files.
            JSONArray captions = new JSONArray();
            if (image != null)
                for (FileCaptionObject f : image) {
                    images.add(new File(f.getPath()));
                    captions.put(f.getCaption());
                }
            if (attachment != null)
                for (FileCaptionObject f : attachment)
                    attachments.add(new File(f.getPath()));
            // Images a.jpg with caption "x" and b.jpg with caption "y" give image_caption
            // ["x","y"]. Attachments add no caption, so a request with attachments only sends
            // "[]".
            ctimeStampNameValuePairs.add(new BasicNameValuePair("image_caption", captions.toString()));
            startConnectionImage(url, path, ctimeStampNameValuePairs, images, attachments, 0);
        } else if (content != null) {
            // A type list of "title" and "body" is sent as "title,body" alongside the array.
            startConnection(url, path, ctimeStampNameValuePairs, content, TextUtils.join(",", type), 0);
        } else {
            // Nothing but the parameters: no content and no type names.
            startConnection(url, path, ctimeStampNameValuePairs, 0, null, null);
        }
    }

    @Override
    public void onHttpResponse(String result, String apiName) {
        // With no callback set, the reply is dropped.
        if (callBack == null)
            return;
        // The three-argument overload is chosen only when the data-taking constructor received a
        // non-null object.
        if (data != null)
            callBack.onGeneralAPICallBack(result, apiName, data);
        else
            callBack.onGeneralAPICallBack(result, apiName);
    }
}
