package com.draneno.api;

/** Starts requests off the main thread, where Android allows no network calls. */
public class HttpRequests {

    public static class Requests {
        public static void makeRequest(BaseHttpService request) {
            new Thread(request, "request").start();
        }
    }
}
