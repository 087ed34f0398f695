package com.myhexaville.smartimagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the SmartImagePicker library, which no registry here serves: starts the system
 * camera (writing to a file:// Uri of its own, so the caller must allow file Uris through
 * StrictMode) or the system image picker, and hands the picked image's Uri to the listener when
 * the host forwards the result to {@link #handleActivityResult}.
 */
public class ImagePicker {

    private static final int CAMERA_REQUEST_CODE = 4101;
    private static final int GALLERY_REQUEST_CODE = 4102;

    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;
    private File cameraFile;

    /** With a fragment, requests are started from it; with null, from the activity. */
    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    /** Starts ACTION_IMAGE_CAPTURE with a new file in the app's pictures (or cache) folder. */
    public void openCamera() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        start(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Starts ACTION_GET_CONTENT for "image/*". Offering the camera in the same chooser is not
     * supported here, so the flag is ignored.
     */
    public void choosePicture(boolean includeCamera) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * Hands the picked image's Uri to the listener for a RESULT_OK of this picker's requests; does
     * nothing otherwise. Note the order: result code first.
     */
    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_REQUEST_CODE && cameraFile != null) {
            listener.onImagePicked(Uri.fromFile(cameraFile));
        } else if (requestCode == GALLERY_REQUEST_CODE && data != null && data.getData() != null) {
            listener.onImagePicked(data.getData());
        }
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
