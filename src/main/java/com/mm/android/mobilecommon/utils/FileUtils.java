/*
 * Reads a whole file into a byte array, writes a byte array to a path, and streams one file into
 * another through the image loader's IoUtils. Each method opens its own streams and closes them in
 * finally. Any IOException is printed and then rethrown, so callers still see the failure.
 */
package com.mm.android.mobilecommon.utils;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static byte[] readFileBytes(String path) throws IOException{
        File file = new File(path);
        // Fails early with the path as the message instead of leaving the error to
        // FileInputStream.
        if(!file.exists()){
            throw new FileNotFoundException(path);
        }

        // Presized to the file length so the buffer rarely has to grow while copying.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream((int)file.length());
        byte[] dataBuffer = null;

        BufferedInputStream ins = null;
        try{
            ins = new BufferedInputStream(new FileInputStream(file));
            byte[] readBuffer = new byte[1024];
            int readCounts;
            // Copies in 1024-byte chunks until read returns -1 at end of file; an empty file
            // yields a zero-length array.
            while ((readCounts = ins.read(readBuffer,0,1024))!=-1){
                outStream.write(readBuffer, 0, readCounts);
            }
            dataBuffer = outStream.toByteArray();
        }catch (IOException e){
            e.printStackTrace();
            throw e;
        }finally {
            // The nested finally closes the output buffer even when closing the input throws; an
            // input close failure is only printed and does not replace an exception already on its
            // way out.
            try {
                if(null != ins) ins.close();
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                outStream.close();
            }
        }
        return dataBuffer;
    }

    public static void writeFileBytes(String path, byte[] bs) throws IOException{
        FileOutputStream outputStream = null;
        try {
            // Creates the file or truncates an existing one, then writes the whole array in one
            // call.
            outputStream = new FileOutputStream(path);
            outputStream.write(bs);
        }catch (IOException e){
            e.printStackTrace();
            throw e;
        }finally {
            if(null != outputStream){
                outputStream.close();
            }
        }
    }

    public static void copyFile(File destFile, File sourceFile) throws IOException{
        FileInputStream in = null;
        FileOutputStream out = null;

        // Null arguments are reported as FileNotFoundException, so callers handle them like any
        // other I/O failure.
        if (destFile == null || sourceFile == null) {
            throw new FileNotFoundException(
                    "destFile and sourceFile must not be null");
        }
        try {
            in = new FileInputStream(destFile);
            out = new FileOutputStream(sourceFile);

            IoUtils.copyStream(in,out,null);
        }catch (IOException e){
            e.printStackTrace();
            throw e;
        }finally {
            // closeSilently is called on both streams even when either was never opened.
            IoUtils.closeSilently(in);
            IoUtils.closeSilently(out);
        }
    }
}
