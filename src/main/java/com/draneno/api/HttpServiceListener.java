package com.draneno.api;

/**
 * The listeners a request reports to: the reply, a reply whose result is an error, upload
 * progress, and a request that could not reach the server.
 */
public class HttpServiceListener {

    public interface OnHttpResponseListener {
        void onHttpResponse(String result, String apiName);
    }

    /** Returning true means the listener has shown the error itself, so no default toast. */
    public interface OnHttpErrorListener {
        boolean onError(String apiName, int code, String result);
    }

    public interface OnHttpProgressListener {
        void onHttpProgress(long sent, long total);
    }

    public interface OnNetworkFailListener {
        void onNoNetwork(String apiName);

        void onHttpTimeout(String apiName, int requestId);
    }
}
