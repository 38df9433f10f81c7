package com.brasavex.youngstarschool.utils.imageChooser;

import java.util.List;

/**
 * An album: a MediaStore bucket (id = its BUCKET_ID), or the "all pictures" album
 * ({@link AlbumTool#ALL_ID}). Its pictures are newest first; the first one is the album's icon.
 * selected marks the album currently shown, for the album list.
 */
public class ImageFolder {
    private final String id;
    private final String name;
    private final List<ImageInfo> datas;
    private boolean selected;

    ImageFolder(String id, String name, List<ImageInfo> datas) {
        this.id = id;
        this.name = name;
        this.datas = datas;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Path of the newest picture, or null for an empty album. */
    public String getFirstImagePath() {
        return datas == null || datas.isEmpty() ? null : datas.get(0).getPath();
    }

    /**
     * This is the album's own list, so changing it also changes the album's icon.
     */
    public List<ImageInfo> getDatas() {
        return datas;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
