package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * A gallery entry: a folder (its path, first image and image count) or a single image with its
 * ticked state.
 */
public class FolderBean implements Serializable {
    private String dir;
    private String firstImgPath;
    private int count;
    private boolean check;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImgPath() {
        return firstImgPath;
    }

    public void setFirstImgPath(String firstImgPath) {
        this.firstImgPath = firstImgPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
