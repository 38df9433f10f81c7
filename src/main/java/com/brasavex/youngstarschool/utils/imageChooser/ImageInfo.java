package com.brasavex.youngstarschool.utils.imageChooser;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One picture of the photo grid. Type 0 is a photo (path = its file); type 1 is the camera tile,
 * which has no picture (path "").
 */
public class ImageInfo implements MultiItemEntity {
    private int type;
    /**
     * A new item starts with path "", and setPath keeps it non-null.
     */
    private String path = "";

    public ImageInfo() {
    }

    /**
     * Unlike setPath, this constructor keeps a null path as null.
     */
    ImageInfo(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    @Override
    public int getItemType() {
        // The grid adapter picks each item's layout by this value.
        return type;
    }
}
