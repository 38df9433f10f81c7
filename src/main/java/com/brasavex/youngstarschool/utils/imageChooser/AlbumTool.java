package com.brasavex.youngstarschool.utils.imageChooser;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the device's pictures from the MediaStore on an io thread and hands the albums to the
 * {@link Callback} on the main thread. Albums: "all pictures" first, then one per bucket, ordered
 * by their newest picture; pictures are newest first. Without any picture there is no album.
 * A failed query (e.g. no storage permission) gives no albums.
 */
public class AlbumTool {
    /** Id of the "all pictures" album. */
    public static final String ALL_ID = "-1";
    /**
     * Shown as the name of the album with ALL_ID.
     */
    static final String ALL_NAME = "所有图片";

    private static final String TAG = "AlbumTool";

    public interface Callback {
        /** The pictures of the album asked for (null when it could not be read). */
        void onFolderFinish(ImageFolder folder);

        /** All albums, "all pictures" first; empty when there is no picture. */
        void onAlbumFinish(ArrayList<ImageFolder> albums);
    }

    private final Activity activity;
    private Callback callback;

    public AlbumTool(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Loads all albums, then calls onAlbumFinish with them and onFolderFinish with the first one
     * ("all pictures"; null when there is no picture), in that order.
     */
    public void findAlbumsAsync() {
        // Both delivery steps run on the main thread; an error still delivers, as an empty album
        // list.
        Observable.fromCallable(this::loadAlbums)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::deliverAlbums, e -> {
                    Log.w(TAG, "reading the pictures failed", e);
                    deliverAlbums(new ArrayList<ImageFolder>());
                });
    }

    /**
     * Reads the given album's pictures afresh and calls onFolderFinish with them (an empty album
     * with the same id and name if its pictures are gone).
     */
    public void findFolderAsync(final ImageFolder folder) {
        if (folder == null) {
            return;
        }
        // The whole picture list is read again and searched for this album's id.
        Observable.fromCallable(() -> {
            for (ImageFolder f : loadAlbums()) {
                if (TextUtils.equals(f.getId(), folder.getId())) {
                    return f;
                }
            }
            // An album whose pictures are gone keeps its id and name, so callers can still show
            // it, empty.
            return new ImageFolder(folder.getId(), folder.getName(), new ArrayList<ImageInfo>());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::deliverFolder, e -> {
                    Log.w(TAG, "reading the pictures failed", e);
                    deliverFolder(null);
                });
    }

    private void deliverAlbums(ArrayList<ImageFolder> albums) {
        // Results for a destroyed activity are dropped; below API 17 that check cannot be made, so
        // they are always delivered.
        if (callback == null || isGone()) {
            return;
        }
        callback.onAlbumFinish(albums);
        // With no album there is nothing to show, hence null.
        callback.onFolderFinish(albums.isEmpty() ? null : albums.get(0));
    }

    private void deliverFolder(ImageFolder folder) {
        if (callback == null || isGone()) {
            return;
        }
        callback.onFolderFinish(folder);
    }

    private boolean isGone() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    private static class Row {
        String path;
        String bucketId;
        String bucketName;
        long added;
        long modified;
    }

    /** Runs on the io thread. */
    private ArrayList<ImageFolder> loadAlbums() {
        List<Row> rows = queryRows();
        // The query asks for newest first; sorting again keeps that when a provider ignores it.
        Collections.sort(rows, (a, b) -> a.added != b.added
                ? Long.compare(b.added, a.added) : Long.compare(b.modified, a.modified));

        ArrayList<ImageInfo> all = new ArrayList<>();
        // LinkedHashMap keeps first-seen order. After the sort that is each bucket's newest
        // picture, so albums come ordered by their newest picture.
        Map<String, ArrayList<ImageInfo>> buckets = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (Row row : rows) {
            // One ImageInfo is shared by "all pictures" and its own bucket.
            ImageInfo info = new ImageInfo(row.path);
            all.add(info);
            ArrayList<ImageInfo> list = buckets.get(row.bucketId);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(row.bucketId, list);
                // A bucket takes the name of its newest picture's row.
                names.put(row.bucketId, row.bucketName);
            }
            list.add(info);
        }

        ArrayList<ImageFolder> albums = new ArrayList<>();
        if (all.isEmpty()) {
            return albums;
        }
        albums.add(new ImageFolder(ALL_ID, ALL_NAME, all));
        for (Map.Entry<String, ArrayList<ImageInfo>> e : buckets.entrySet()) {
            albums.add(new ImageFolder(e.getKey(), names.get(e.getKey()), e.getValue()));
        }
        return albums;
    }

    private List<Row> queryRows() {
        List<Row> rows = new ArrayList<>();
        ContentResolver resolver = activity.getContentResolver();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,
        };
        String order = MediaStore.Images.Media.DATE_ADDED + " DESC, "
                + MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, order);
        if (cursor == null) {
            return rows;
        }
        try {
            int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int added = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            int modified = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            // Without the path column no picture can be listed, so no rows are returned.
            if (data < 0) {
                return rows;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(data);
                // Rows without a path are skipped; they could not be shown or cropped.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                Row row = new Row();
                row.path = path;
                // Without bucket columns the picture's directory stands for its bucket.
                File dir = new File(path).getParentFile();
                row.bucketId = bucketId < 0 ? null : cursor.getString(bucketId);
                if (TextUtils.isEmpty(row.bucketId)) {
                    // A path with no parent directory falls into a bucket with the id "" and the
                    // name "".
                    row.bucketId = dir == null ? "" : dir.getPath();
                }
                row.bucketName = bucketName < 0 ? null : cursor.getString(bucketName);
                if (TextUtils.isEmpty(row.bucketName)) {
                    row.bucketName = dir == null ? "" : dir.getName();
                }
                row.added = added < 0 || cursor.isNull(added) ? 0 : cursor.getLong(added);
                row.modified = modified < 0 || cursor.isNull(modified) ? 0 : cursor.getLong(modified);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
