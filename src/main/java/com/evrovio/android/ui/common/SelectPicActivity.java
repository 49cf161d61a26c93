/*
 * Shows three buttons. The camera path stores a shot through a new media-store entry and copies it
 * into the cache, while the album path hands the limit to LocalPhotoSelectorActiviy and takes back
 * its path list. Both results meet in onActivityResult, which answers only with a non-empty list
 * and otherwise shows a toast and stays open. mPhotoUri must survive recreation between starting
 * the camera and getting its result, so it is saved and restored.
 */
package com.evrovio.android.ui.common;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.velroro.frame.base.BaseActivity;
import com.velroro.utils.BitmapUtil;
import com.velroro.utils.ui.ToastUtil;
import com.evrovio.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Bottom sheet: take a photo or pick from the album. Extras INTENT_KEY_SELECTED_LIMITED (how many
 * may still be picked) and INTENT_KEY_IS_AVATAR (one only). Answers RESULT_OK with the paths under
 * FILE_PATHS, never an empty list.
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUESTCODE_CAMERA = 1;
    private static final int REQUESTCODE_ALBUM = 2;

    /**
     * Limit handed to the album picker: the avatar flag forces 1, otherwise the extra is used,
     * defaulting to 1.
     */
    private int mLimited;
    private Uri mPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpic);
        mLimited = getIntent().getBooleanExtra("INTENT_KEY_IS_AVATAR", false) ? 1
                : getIntent().getIntExtra("INTENT_KEY_SELECTED_LIMITED", 1);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The activity can be recreated while the camera is open; without this, the copy on return
        // would get a null Uri.
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getParcelable("photo_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", mPhotoUri);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take_photo) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // No camera app: a toast is shown and the sheet stays open.
            if (intent.resolveActivity(getPackageManager()) == null) {
                ToastUtil.showShort(this, getString(R.string.selectpic_cannot_takephoto));
                return;
            }
            // The camera writes into a new media-store entry, copied into the app folder on return.
            mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(intent, REQUESTCODE_CAMERA);
        } else if (v.getId() == R.id.btn_pick_photo) {
            Intent intent = new Intent(this, LocalPhotoSelectorActiviy.class);
            intent.putExtra(LocalPhotoSelectorActiviy.INTENTKEY_SELECTED_LIMITED, mLimited);
            startActivityForResult(intent, REQUESTCODE_ALBUM);
        } else if (v.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child leaves the sheet open without a toast.
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> paths = null;
        if (requestCode == REQUESTCODE_CAMERA) {
            String path = copyPhoto(mPhotoUri);
            if (path == null) {
                ToastUtil.showShort(this, getString(R.string.selectpic_selectpic_error));
                return;
            }
            paths = new ArrayList<String>();
            // The answer carries the resized path, not the path of the cache copy.
            paths.add(BitmapUtil.resizePhoto(this, path, R.id.default_application_sdpath));
        } else if (requestCode == REQUESTCODE_ALBUM && data != null) {
            paths = data.getStringArrayListExtra(LocalPhotoSelectorActiviy.RESULTKEY_SELECT_PHOTO_PATHS);
        }
        if (paths == null || paths.isEmpty()) {
            ToastUtil.showShort(this, getString(R.string.selectpic_selectpic_failed));
            return;
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("FILE_PATHS", paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The taken photo as a file in the app's cache, or null when it cannot be read.
     */
    private String copyPhoto(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Named by the current millisecond, so successive shots do not overwrite each other.
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null resource is allowed in try-with-resources and is simply not closed; the
            // output stream is still closed.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, and 0 only for a zero-length buffer, so
            // with this buffer the loop stops exactly at the end.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
