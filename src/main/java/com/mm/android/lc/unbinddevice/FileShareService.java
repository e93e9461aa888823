/*
 * Background service that uploads one local file and reports the outcome through the "Share" event
 * engine. An intent supplies the path, share platform and image index. An upload token is fetched,
 * the upload starts from a dedicated HandlerThread, and the server's JSON reply goes to a
 * main-thread Handler. For mp4 files the returned key becomes a video id and then a share key
 * before success, while other files succeed with the returned path directly. Each success or
 * failure posts an event, gated by the running flag, and stops the service.
 */
package com.mm.android.lc.unbinddevice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.entity.NameInfo;
import com.android.business.upload.FileUploadManager;
import com.android.business.util2.BusinessFacade;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.okhttp.listener.ProgressListener;
import com.mm.android.mobilecommon.okhttp.request.HttpRequests;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FileShareService extends Service {

    /**
     * This is the local path from the intent; its mp4 suffix selects the video branch after
     * upload.
     */
    private String filePath;
    /**
     * Main-thread handler: what 2 carries the server path, and what 3 signals failure.
     */
    private Handler handler;
    private volatile Looper looper;
    /**
     * Runs on the worker thread's looper, created in onCreate before any intent arrives.
     */
    private volatile UploadHandler uploadHandler;
    private EventEngine eventEngine = null;
    /**
     * 0 means no platform was given, which makes parseIntent stop the service.
     */
    private int sharePlatform = 0;
    /**
     * Echoed as arg2 on success and failure events so the receiver can tell which image they
     * concern.
     */
    private int imageIndex = 0;

    /**
     * Set when an intent is handled and cleared in onDestroy; events are posted only while it is
     * true.
     */
    private boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        parseIntent(intent);
        super.onStartCommand(intent, flags, startId);
        // If the process is killed, the system restarts the service and redelivers this intent, so
        // the upload runs again.
        return START_REDELIVER_INTENT;
    }


    private void parseIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("file_path")) {
                this.filePath = intent.getStringExtra("file_path");
            }
            if (intent.hasExtra("share_platform")) {
                this.sharePlatform = intent.getIntExtra("share_platform", 0);
            }
            if (intent.hasExtra("IMAGE_INDEX")) {
                this.imageIndex = intent.getIntExtra("IMAGE_INDEX", 0);
            }

            // Path and platform may also come from an earlier intent, since missing extras leave
            // the fields unchanged.
            if (TextUtils.isEmpty(filePath) || sharePlatform == 0) {
                stopSelf();
            }

            this.running = true;

            fetchFileInfo();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onStartCommand, so the worker looper and uploadHandler exist before
        // fetchFileInfo posts to them.
        HandlerThread workThread = new HandlerThread("FileShareService");
        workThread.start();
        looper = workThread.getLooper();
        uploadHandler = new UploadHandler(looper);
        eventEngine = EventEngine.getEventEngine("Share");
        // Created without a looper, this binds to the thread running onCreate, the main thread, so
        // OkHttp callbacks hop back here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        handleUploadResult((String) msg.obj);
                        break;
                    case 3:
                        notifyFailure(0);
                }
                super.handleMessage(msg);
            }
        };
    }

    public void handleUploadResult(String filePath) {
        // The field is the local file, and the parameter is the path the server returned.
        if (this.filePath.endsWith("mp4")) {
            fetchVideoId(filePath);
        } else {
            if (TextUtils.isEmpty(filePath)) {
                notifyFailure(0);
            } else {
                notifySuccess(filePath);
            }
        }
    }

    /**
     * Requests a numeric id for the uploaded key; only a positive Long continues to the share-key
     * request.
     */
    private void fetchVideoId(final String videoKey) {
        FileUploadManager.getInstance().queryVideoId(videoKey, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg != null && msg.obj != null) {
                    Long result = (Long) msg.obj;
                    if (result > 0) {
                        uploadVideoFile(result);
                    } else {
                        notifyFailure(0);
                    }
                } else {
                    notifyFailure(0);
                }
            }
        });
    }

    private void uploadVideoFile(final long id) {
        if (!TextUtils.isEmpty(filePath)) {
            String fileName;
            if (this.filePath.endsWith("mp4")) {
                fileName = MediaDataManager.getSuffixFromVideoName(new java.io.File(filePath).getName());
            } else {
                // Takes the name between the last slash and the last dot: "/a/b/pic.jpg" gives
                // "pic".
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            }

            FileUploadManager.getInstance().queryShareKey(id, fileName, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg != null && msg.obj != null) {
                        // what 1 means success with the key in obj; otherwise arg1 is forwarded as
                        // the failure code.
                        if (msg.what == 1) {
                            String key = (String) msg.obj;
                            if (key != null) {
                                notifySuccess(key);
                            }
                        } else {
                            notifyFailure(msg.arg1);
                        }
                    } else {
                        notifyFailure(0);
                    }
                }
            });
        }
    }

    private void fetchFileInfo() {
        // The upload token comes first, and its name becomes the upload key.
        BusinessFacade.getInstance().getUploadToken(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg != null && msg.obj != null) {
                    NameInfo nameInfo = (NameInfo) msg.obj;
                    if (msg.what == 1 && nameInfo != null) {
                        Message message = new Message();
                        message.obj = nameInfo;
                        uploadHandler.sendMessage(message);
                    } else {
                        notifyFailure(0);
                    }
                } else {
                    notifyFailure(0);
                }
            }
        });
    }

    private final class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            NameInfo nameInfo = (NameInfo) msg.obj;
            // Runs on the worker thread; the token's name is passed as the key and the local path
            // as the second argument.
            uploadFile(nameInfo.getName(), filePath);
        }
    }

    private void uploadFile(String key, String token) {
        HttpRequests.upload(key, token, new ProgressListener() {
            @Override
            public void onProgress(long countBytes, long totalBytes, boolean done) {
                // The percent is computed in long arithmetic before the cast: 512 of 2048 bytes
                // gives 25.
                notifyProgress((int) (100 * countBytes / totalBytes));
            }
        }, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body becomes an empty string, which fails JSON parsing and leads to
                // message 3.
                String result = response.body() != null ? new String(
                        readStream(response.body().byteStream())) : "";
                String filePath = parseFilePath(result);
                if (filePath != null) {
                    Message msg = handler.obtainMessage(2);
                    msg.obj = filePath;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    private String parseFilePath(String result) {
        // Returns the "filePath" string from a JSON object, or null if the text is not JSON or
        // lacks that key.
        String filePath = null;
        if (result != null) {
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jObject != null) {
                if (jObject.has("filePath")) {
                    try {
                        filePath = jObject.getString("filePath");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filePath;
    }

    void notifyProgress(int progress) {
        if (this.running) {
            Event event = Event.obtain(R.id.share_update_progress_event);
            event.setArg1(progress);
            eventEngine.post(event);
        }
    }

    /**
     * Posts a failure event with the code and image index, then stops the service even when no
     * event was posted.
     */
    void notifyFailure(int error) {
        if (this.running) {
            Event event = Event.obtain(R.id.share_upload_file_failed_event);
            event.setArg1(error);
            event.setArg2(imageIndex);
            eventEngine.post(event);
        }
        stopSelf();
    }

    void notifySuccess(String filePath) {
        if (this.running) {
            Event event = Event.obtain(R.id.share_upload_file_success_event);
            event.setArg1(sharePlatform);
            event.setArg2(imageIndex);
            event.setObject(filePath);
            eventEngine.post(event);
        }
        stopSelf();
    }


    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // Copies in 1024-byte chunks until end of stream, then closes both streams.
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    @Override
    public void onDestroy() {
        // Ends the worker thread; with running false, later notify calls post nothing.
        this.looper.quit();
        this.running = false;
        super.onDestroy();
    }
}
