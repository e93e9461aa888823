/*
 * Describes a local file to play by path, type and start time. On result it asks the window to
 * play through playLocalFile, which takes no arguments here.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.BundleParams;
import com.lorreno.videoview.Window2;

//  本地文件
public class LocalFileInfo extends BundleParams {
    /**
     * startTime starts at 0 and is read back only through getStartTime. filePath and fileType start
     * null and 0.
     */
    private int startTime;
    private String filePath;
    private int fileType;

    @Override
    public String toString() {
        return "startTime = " + startTime + "\n--" + "filePath = " + filePath + "\n--"+"fileType = "+fileType;
    }

    @Override
    public void onResult(Window2 cellWindow) {
        cellWindow.playLocalFile();
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }


}
