/*
 * Builds a list of gallery images from MediaStore with two queries, one over thumbnail rows and
 * one over full-size image rows, then joins them on image id. getAlbumPhotos is the entry point.
 * Thumbnails decide which entries appear and in what order, and each entry gets its full-size path
 * only when a matching original with positive size exists. Both query helpers return null when the
 * query finds nothing or fails before building a list, and they close their cursor whenever one
 * was opened. AlbumPhoto carries the joined fields.
 */
package com.velroro.frame.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoAlbumUtils {
    /**
     * The result follows thumbnail row order. A thumbnail with no usable original keeps a null
     * imagePath. Returns null when the thumbnail query yields nothing.
     */
    public static List<AlbumPhoto> getAlbumPhotos(Context context) {
        List<AlbumPhoto> albumPhotoList = getThumbnailPhoto(context);
        if (albumPhotoList != null && albumPhotoList.size() > 0) {
            List<AlbumPhoto> originalPhotoList = getOriginalsPhotos(context);
            if (originalPhotoList != null && originalPhotoList.size() > 0) {
                // Indexes originals by image id so each thumbnail lookup is a hash hit rather than
                // a scan. If an id appears twice, the later row wins.
                HashMap<String, AlbumPhoto> imageMap = new HashMap<>();
                for (AlbumPhoto photo : originalPhotoList) {
                    imageMap.put(photo.getImageId(), photo);
                }
                AlbumPhoto albumPhoto;
                for (AlbumPhoto to : albumPhotoList) {
                    albumPhoto = imageMap.get(to.getImageId());
                    if (albumPhoto != null) {
                        to.setImagePath(albumPhoto.getImagePath());
                    }
                }
            }
        }

        return albumPhotoList;
    }

    /**
     * Each row sets imageId, thumbnailId and thumbnailPath. imagePath stays null here and is
     * filled in by getAlbumPhotos.
     */
    public static List<AlbumPhoto> getThumbnailPhoto(Context context) {
        List<AlbumPhoto> thumbnailList = null;
        Cursor cursor = null;
        try {
            String[] thumbnailProjection = new String[]{
                    MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA
            };

            cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbnailProjection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                thumbnailList = new ArrayList<>();
                int imageColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                int thumbnailColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);

                // The loop advances at the bottom, and the count check above ensures moveToFirst
                // lands on a row.
                for (cursor.moveToFirst(); ; ) {
                    AlbumPhoto albumImage = new AlbumPhoto();
                    albumImage.setImageId(cursor.getString(imageColumn));
                    albumImage.setThumbnailId(cursor.getString(thumbnailColumn));
                    albumImage.setThumbnailPath(cursor.getString(dataColumn));
                    thumbnailList.add(albumImage);

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed. A list created before the failure is still
            // returned with the rows read so far.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return thumbnailList;
    }

    public static List<AlbumPhoto> getOriginalsPhotos(Context context) {
        List<AlbumPhoto> originalList = null;
        Cursor cursor = null;
        try {
            String[] originalProjection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.SIZE
            };
            // Rows come newest-modified first, but getAlbumPhotos only uses them as a lookup, so
            // this order does not reach its result.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    originalProjection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                originalList = new ArrayList<>();
                int imageColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);

                for (cursor.moveToFirst(); ; ) {
                    AlbumPhoto albumImage = new AlbumPhoto();
                    albumImage.setImageId(cursor.getString(imageColumn));
                    albumImage.setImagePath(cursor.getString(dataColumn));
                    int photoSize = cursor.getInt(sizeColumn);
                    // Rows with size zero or less are dropped, so their thumbnails later get no
                    // imagePath.
                    if (photoSize > 0) {
                        originalList.add(albumImage);
                    }

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return originalList;
    }

    public static class AlbumPhoto {

        private String imageId;
        private String thumbnailId;
        private String imagePath;
        private String thumbnailPath;

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getThumbnailId() {
            return thumbnailId;
        }

        public void setThumbnailId(String thumbnailId) {
            this.thumbnailId = thumbnailId;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        @Override
        public boolean equals(Object o) {
            // Two photos are equal when this one's imagePath is non-null and equals the other's.
            // Otherwise Object identity decides.
            if (o != null && o instanceof AlbumPhoto) {
                if (imagePath != null) {
                    AlbumPhoto temp = (AlbumPhoto) o;
                    if (imagePath.equals(temp.getImagePath())) {
                        return true;
                    }
                }
            }

            return super.equals(o);
        }

        @Override
        public String toString() {
            return "AlbumImage [imageId=" + imageId + ", thumbnailId=" + thumbnailId + ", imagePath=" + imagePath
                    + ", thumbnailPath=" + thumbnailPath + "]";
        }
    }
}
