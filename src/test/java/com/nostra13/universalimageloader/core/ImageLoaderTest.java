package com.nostra13.universalimageloader.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static byte[] flip(byte[] data) {
        byte[] out = data.clone();
        for (int i = 0; i < out.length; i++) {
            out[i] ^= 0x5A;
        }
        return out;
    }

    @Test
    public void fileImageDecoderOpensTheStoredFileBeforeDecoding() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final File stored = new File(context.getCacheDir(), "stored.bin");
        Files.write(stored.toPath(), flip(png.toByteArray()));
        final File opened = new File(context.getCacheDir(), "opened.png");
        final List<File> seen = new ArrayList<>();
        FileImageDecoder decoder = new FileImageDecoder() {
            @Override
            public File fileImageDecode(File file) {
                seen.add(file);
                try {
                    Files.write(opened.toPath(), flip(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                return opened;
            }
        };
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        DisplayImageOptions options = new DisplayImageOptions.Builder().syncLoading(true).build();

        ImageView decoded = new ImageView(context);
        ImageLoader.getInstance().displayImage("file://" + stored.getPath(), decoded, options, decoder);
        assertEquals(stored.getAbsolutePath(), seen.get(0).getAbsolutePath());
        assertEquals(4, ((BitmapDrawable) decoded.getDrawable()).getBitmap().getWidth());
    }
}
