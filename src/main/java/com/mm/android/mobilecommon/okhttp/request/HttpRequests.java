package com.mm.android.mobilecommon.okhttp.request;

import com.mm.android.mobilecommon.okhttp.listener.ProgressListener;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads files for sharing: a multipart POST of the form field "file" to the upload address
 * given (the one the cloud handed out), reporting the bytes sent to a ProgressListener. The server
 * answers with JSON that names the stored file ("filePath"). While the address is unset, or the
 * file is missing, the callback's onFailure runs at once (with no Call).
 */
public class HttpRequests {

    public static Call upload(String uploadUrl, String filePath, final ProgressListener listener, Callback callback) {
        File file = new File(filePath == null ? "" : filePath);
        if (uploadUrl == null || !file.isFile()) {
            callback.onFailure(null, new IOException(uploadUrl == null ? "no upload address set" : "no file " + filePath));
            return null;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody form = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url(uploadUrl).post(new CountingBody(form, listener)).build();
        Call call = com.mm.android.mobilecommon.okhttp.client.HttpRequests.getInstance().newCall(request);
        call.enqueue(callback);
        return call;
    }

    /** Passes the body through, counting the bytes written. */
    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        CountingBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (listener != null) {
                        listener.onProgress(written, total, written == total);
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
