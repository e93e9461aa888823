package com.mm.android.mobilecommon.okhttp.client;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The one OkHttp client of the picture uploads, and the requests they send: the picture's bytes as
 * the body of a POST to the upload address.
 */
public class HttpRequests {

    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private static volatile OkHttpClient client;

    public static OkHttpClient getInstance() {
        if (client == null) {
            synchronized (HttpRequests.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public static Request buildRequest(String url, byte[] data) {
        return new Request.Builder().url(url).post(RequestBody.create(STREAM, data)).build();
    }

    public static Request buildUploadRequest(String url, byte[] data) {
        return buildRequest(url, data);
    }
}
