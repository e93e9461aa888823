/*
 * Uploads one image per request: onHandleIntent, run on the IntentService worker thread, decodes
 * the file named by the IMAGE_PATH extra, passes it through FileUtils2.compressBitmap, encodes it
 * as JPEG and sends it to UPLOAD_URL with a blocking HttpRequests call. The reply body is read
 * into a string and sent back on IMG_UPLOAD_ACTION through LocalBroadcastManager, so only
 * receivers in this process get it. broadcastManager is set in onCreate, which runs before any
 * intent is handled.
 */
package com.mm.android.mobilecommon.base.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.mm.android.mobilecommon.okhttp.client.HttpRequests;
import com.mm.android.mobilecommon.utils.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class UploadImageService extends IntentService {

    private LocalBroadcastManager broadcastManager;

    public UploadImageService(String name) {
        super(name);
    }

    /**
     * The no-argument form lets the system create the service; the name given to IntentService
     * names its worker thread.
     */
    public UploadImageService() {
        super("ImageUploadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String url = intent.getStringExtra("UPLOAD_URL");
        String path = intent.getStringExtra("IMAGE_PATH");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that cannot be decoded still produces a broadcast, carrying an empty string, so
        // listeners are not left waiting.
        if (bitmap == null) {
            sendUploadResult("");
            return;
        }
        byte[] bytes = bitmapToBytes(scaleBitmap(bitmap));
        Call call = HttpRequests.getInstance().newCall(HttpRequests.buildUploadRequest(url, bytes));
        Response response = null;
        String strResponse = "";
        try {
            response = call.execute();
            strResponse = new String(readStream(response.body().byteStream()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
            sendUploadResult(strResponse);
        }
    }

    private void sendUploadResult(String response) {
        Intent intent = new Intent("IMG_UPLOAD_ACTION");
        intent.putExtra("DATA_RESPONSE", response);
        broadcastManager.sendBroadcast(intent);
    }


    private Bitmap scaleBitmap(Bitmap origin) {
        return FileUtils2.compressBitmap(origin);
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    // Reads the whole stream into a byte array
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Each read yields at most 1024 bytes and returns -1 at end of stream, so a 2500-byte body
        // arrives in several chunks, for example 1024, 1024 and 452.
        for (int len = -1; (len = inStream.read(buffer)) != -1; ) {
            if (len > 10) {
                outSteam.write(buffer, 0, len);
                continue;
            }
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

}
