/*
 * Runs one photo request at a time for an activity or a support fragment. The camera, gallery and
 * crop entry points store the output path and crop options in fields and start the matching
 * intent. The host's onActivityResult brings control back to deliver, which finds the file, crops
 * or copies it and calls the listener. Because these fields are shared, starting a new request
 * before the last result arrives replaces its output path, options and capture file.
 */
package com.mm.android.mobilecommon.takephoto.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.takephoto.uitl.TUriParse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the camera or picks one from the gallery, optionally crops it, and reports
 * the file to its host: takeSuccess with the photo, takeCancel when the user backs out, takeFail
 * with a reason otherwise. The host hands its onActivityResult here. Cropping is done in the app:
 * the middle of the photo at the asked aspect, scaled to the asked size, saved as JPEG where asked
 * (a file path or a file:// uri); without an output the photo's own file is reported.
 */
public class TakePhoto {

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    /**
     * The host's own request codes must differ from these two, since onActivityResult claims any
     * result that carries them.
     */
    static final int REQUEST_CAPTURE = 0x3001;
    static final int REQUEST_GALLERY = 0x3002;

    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;

    /**
     * Set by capture and read when REQUEST_CAPTURE returns; the camera writes its picture into
     * this file through the content uri.
     */
    private File captureFile;
    /**
     * A null outputPath means no separate output: a crop then overwrites the source file, and an
     * uncropped photo is reported where it lies.
     */
    private String outputPath;
    private CropOptions cropOptions;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public TakePhoto(Fragment fragment, TakeResultListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * Exactly one of activity and fragment is set; the fragment form takes its context from the
     * activity it is attached to.
     */
    private Context context() {
        return activity != null ? activity : fragment.getActivity();
    }

    /**
     * Starting from the fragment sends the result to the fragment's onActivityResult, so the host
     * must forward it from there.
     */
    private void start(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private static String pathOf(Uri uri) {
        return uri == null ? null : ("file".equals(uri.getScheme()) ? uri.getPath() : null);
    }

    // camera
    public void onPickFromCapture(Uri outUri) {
        capture(pathOf(outUri), null);
    }

    public void pickFromCaptureWithCrop(Uri outUri, CropOptions options) {
        capture(pathOf(outUri), options);
    }

    public void takeWithCrop(String outPath, CropOptions options) {
        capture(outPath, options);
    }

    // gallery
    public void onPickFromGallery() {
        pick(null, null);
    }

    public void pickFromGalleryWithCrop(Uri outUri, CropOptions options) {
        pick(pathOf(outUri), options);
    }

    public void onPickFromGalleryWithCrop(Uri outUri, CropOptions options) {
        pick(pathOf(outUri), options);
    }

    public void pickWithCrop(String outPath, CropOptions options) {
        pick(outPath, options);
    }

    // crop of a photo the caller has
    public void onCrop(Uri imageUri, Uri outUri, CropOptions options) {
        onCrop(imageUri, pathOf(outUri), options);
    }

    /**
     * Runs at once, with no activity round trip: a content uri is first copied into the cache by
     * TUriParse, and deliver reports the outcome before this returns.
     */
    public void onCrop(Uri imageUri, String outPath, CropOptions options) {
        outputPath = outPath;
        cropOptions = options;
        File file = TUriParse.getFileWithUri(imageUri, context());
        deliver(file);
    }

    private void capture(String outPath, CropOptions options) {
        outputPath = outPath;
        cropOptions = options;
        Context context = context();
        // Each capture gets a new file in the cache folder takephoto, named after the current
        // millisecond.
        File dir = new File(context.getCacheDir(), "takephoto");
        dir.mkdirs();
        captureFile = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        // The manifest must declare a FileProvider with this authority whose paths cover the cache
        // folder, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write to the content uri it receives.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    private void pick(String outPath, CropOptions options) {
        outputPath = outPath;
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    /**
     * The host's onActivityResult; true when the result was one of this helper's requests.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code is left to the host, which passes it to super when this returns false.
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return false;
        }
        // Any result other than RESULT_OK, including a failed capture, is reported as a cancel,
        // and nothing is delivered.
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return true;
        }
        File file;
        if (requestCode == REQUEST_CAPTURE) {
            file = captureFile;
        } else {
            file = data == null ? null : TUriParse.getFileWithUri(data.getData(), context());
        }
        deliver(file);
        return true;
    }

    private void deliver(File file) {
        // A missing file, or a path that is a folder, fails with no image; this also covers a
        // camera that returned OK without writing anything.
        if (file == null || !file.isFile()) {
            listener.takeFail(new TResult(null), "no photo was returned");
            return;
        }
        String path = file.getAbsolutePath();
        try {
            // With crop options and no output path, the crop replaces the source file. With no
            // options and an output path that differs, the whole photo is re-encoded as JPEG at
            // outputPath. Otherwise the file's own path is reported unchanged.
            if (cropOptions != null) {
                path = crop(path, outputPath != null ? outputPath : path, cropOptions);
            } else if (outputPath != null && !outputPath.equals(path)) {
                path = crop(path, outputPath, null);
            }
        } catch (IOException e) {
            // The failure carries the uncropped file, so the host can still use it.
            listener.takeFail(new TResult(new TImage(file.getAbsolutePath())), e.getMessage());
            return;
        }
        listener.takeSuccess(new TResult(new TImage(path)));
    }

    /**
     * Writes the middle of the photo at the options' aspect, scaled to their output size, to
     * outPath as JPEG; with no options the whole photo is written. Returns outPath.
     */
    static String crop(String inPath, String outPath, CropOptions options) throws IOException {
        // The full bitmap is decoded before anything is written, which is what lets outPath equal
        // inPath.
        Bitmap source = BitmapFactory.decodeFile(inPath);
        if (source == null) {
            throw new IOException("not a picture: " + inPath);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int x = 0;
        int y = 0;
        // Example: a 4000x3000 photo at aspect 1:1 has a ratio of 1.33, above 1, so w = 3000, x =
        // (4000 - 3000) / 2 = 500, and the middle 3000x3000 is kept. A 3000x4000 photo at 16:9
        // takes the else branch: h = round(3000 / 1.78) = 1688 and y = (4000 - 1688) / 2 = 1156.
        // An aspect side of 0 keeps the whole photo.
        if (options != null && options.getAspectX() > 0 && options.getAspectY() > 0) {
            double aspect = (double) options.getAspectX() / options.getAspectY();
            if ((double) width / height > aspect) {
                int w = (int) Math.round(height * aspect);
                x = (width - w) / 2;
                width = w;
            } else {
                int h = (int) Math.round(width / aspect);
                y = (height - h) / 2;
                height = h;
            }
        }
        // Math.max keeps at least one pixel when rounding an extreme aspect gives 0.
        Bitmap cropped = Bitmap.createBitmap(source, x, y, Math.max(1, width), Math.max(1, height));
        // Scaling does not keep the cropped aspect, so an outputX:outputY that differs from
        // aspectX:aspectY stretches the picture.
        if (options != null && options.getOutputX() > 0 && options.getOutputY() > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, options.getOutputX(), options.getOutputY(), true);
        }
        File out = new File(outPath);
        // When outPath names a folder, the file gets a new crop_<millis>.jpg name inside it, so
        // the returned path differs from outPath.
        if (out.isDirectory()) {
            out = new File(out, "crop_" + System.currentTimeMillis() + ".jpg");
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream stream = new FileOutputStream(out);
        try {
            // JPEG at quality 90; the stream is closed in finally whether or not compress
            // succeeds.
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("could not write picture: " + out.getAbsolutePath());
            }
        } finally {
            stream.close();
        }
        return out.getAbsolutePath();
    }
}
