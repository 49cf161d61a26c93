/*
 * A ContentProvider under the media store authority that lists the image files add() writes. The
 * list is static, so it lives across provider instances and tests until install() clears it. query
 * returns one row per file in the order added, with its path, a row number as id, and its size. It
 * ignores the URI, selection and sort order.
 */
package com.evrovio.android.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * Host configuration, not project code: the phone's media store as the album picker reads it, holding
 * the photos added here.
 */
public class Album extends ContentProvider {

    private static final Color[] COLOURS = { Color.WHITE, Color.ORANGE, Color.GREEN, Color.CYAN };
    private static final List<File> photos = new ArrayList<File>();

    /** Registers a new, empty album. */
    public static void install() {
        photos.clear();
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
    }

    /** A small real photo in the album (a square on black, its colour by its place); returns its file. */
    public static File add(Context context, String name) throws IOException {
        // The file goes in the app's cache directory; a name already used is overwritten and
        // listed twice.
        File file = new File(context.getCacheDir(), name);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        // Colour cycles with the photo count, so the first and fifth photos are both white.
        graphics.setColor(COLOURS[photos.size() % COLOURS.length]);
        graphics.fillRect(8, 8, 32, 24);
        // Names ending in ".png" are written as PNG, all others as JPEG.
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        photos.add(file);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File photo : photos) {
            // _ID is the cursor's row count read after newRow, so each row gets a different
            // number.
            cursor.newRow().add(MediaStore.Images.Media.DATA, photo.getPath()).add(MediaStore.Images.Media._ID, cursor.getCount())
                    .add(MediaStore.Images.Media.SIZE, photo.length());
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
