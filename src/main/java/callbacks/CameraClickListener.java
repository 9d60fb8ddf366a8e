package callbacks;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.example.gn.ui.ChangeUserInfoActivity;

import java.io.File;

/**
 * "拍照" in the avatar sheet: the camera app writes the photo to a new image entry in the image
 * folder (imageUri, whose file is selectedImagePath); the result (request code 2) compresses it.
 */
public final class CameraClickListener implements View.OnClickListener {
    public final ChangeUserInfoActivity activity;
    public final Dialog dialog;

    public CameraClickListener(ChangeUserInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        File file = new File(activity.getImageDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        activity.selectedImagePath = file.getAbsolutePath();
        // A media-store entry rather than a file:// Uri, which apps may not hand to others.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        activity.imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (activity.imageUri == null) {
            activity.imageUri = Uri.fromFile(file);
        } else {
            // Newer systems choose the file themselves.
            String path = activity.getDataColumn(activity.imageUri, null);
            if (!TextUtils.isEmpty(path)) {
                activity.selectedImagePath = path;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
        activity.startActivityForResult(intent, 2);
    }
}
