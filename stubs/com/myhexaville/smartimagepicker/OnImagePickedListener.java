package com.myhexaville.smartimagepicker;

import android.net.Uri;

/**
 * Stand-in for the SmartImagePicker library, which no registry here serves: receives the Uri of
 * the image that {@link ImagePicker} got from the camera or the gallery.
 */
public interface OnImagePickedListener {

    void onImagePicked(Uri imageUri);
}
