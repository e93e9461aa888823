/*
 * Runs UploadImageService's intent handling against a local HTTP server and checks what it sends
 * and what it broadcasts. Each test starts an HttpServer on a loopback port chosen by the system.
 * Its /upload handler reads the whole request and replies with a fixed JSON answer. upload()
 * writes a small JPEG, registers a local-broadcast receiver for IMG_UPLOAD_ACTION, passes the URL
 * and the file path as extras, and calls onHandleIntent directly on the test thread. The returned
 * list holds the DATA_RESPONSE extra of each broadcast received.
 */
package com.mm.android.mobilecommon.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadImageServiceTest {

    @Test
    public void postsThePictureAndBroadcastsTheServersAnswer() throws Exception {
        final List<Integer> received = new ArrayList<>();
        // Port 0 lets the system pick a free port; a backlog of 0 keeps the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until -1 so the whole request body is consumed before the reply; received
                // then holds its size in bytes.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                received.add(body.size());
                byte[] answer = "{\"url\":\"pic-1\"}".getBytes("UTF-8");
                // Passing the exact length makes the reply carry a fixed content length, so the
                // client knows where the answer ends.
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        try {
            List<String> answers = upload(server);

            assertEquals(1, received.size());
            // Only a nonzero body is required, because the compressed image size is not fixed.
            assertTrue(received.get(0) > 0);
            assertEquals("[{\"url\":\"pic-1\"}]", answers.toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void broadcastsAnAnswerLongerThanOneReadWhole() throws Exception {
        StringBuilder address = new StringBuilder();
        // Appends six-character segments until there are at least 3000 characters: 500 segments
        // give exactly 3000. With the 8 characters before the address and the 2 after it, the
        // answer is 3010 bytes.
        while (address.length() < 3000) {
            address.append("pic-1/");
        }
        final byte[] answer = ("{\"url\":\"" + address + "\"}").getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                // The request is drained before replying, but its size is not checked in this
                // test.
                while (in.read(new byte[4096]) != -1) {
                }
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        try {
            List<String> answers = upload(server);

            // The broadcast must carry all 3010 bytes in one extra, so the service has to read
            // until the stream ends and not stop after its first read.
            assertEquals("[" + new String(answer, "UTF-8") + "]", answers.toString());
        } finally {
            server.stop(0);
        }
    }

    /** Has the service upload a new picture to the server's /upload, and gives the answers it broadcast. */
    private static List<String> upload(HttpServer server) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getCacheDir(), "head.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40 by 30 bitmap saved as a JPEG at quality 90 gives a real, nonempty image file to
        // upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        final List<String> answers = new ArrayList<>();
        // The receiver is registered before the service runs, so a broadcast sent during
        // onHandleIntent is not missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answers.add(intent.getStringExtra("DATA_RESPONSE"));
            }
        }, new IntentFilter("IMG_UPLOAD_ACTION"));

        Intent intent = new Intent(context, UploadImageService.class)
                .putExtra("UPLOAD_URL", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/upload")
                .putExtra("IMAGE_PATH", picture.getPath());
        // Only create() is called; onHandleIntent is invoked by hand below, so the upload runs
        // synchronously on this thread instead of a worker.
        UploadImageService service = Robolectric.buildIntentService(UploadImageService.class, intent).create().get();
        service.onHandleIntent(intent);
        // LocalBroadcastManager delivers broadcasts from the main looper, so idling it is what
        // puts the answers into the list.
        ShadowLooper.idleMainLooper();
        return answers;
    }
}
