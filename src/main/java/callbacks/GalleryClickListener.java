package callbacks;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.gn.ui.ChangeUserInfoActivity;

/**
 * "从相册选择" in the avatar sheet: opens the picker, or first asks for the storage permissions it
 * lacks (request code 2: the activity opens the picker once all are granted).
 */
public final class GalleryClickListener implements View.OnClickListener {
    public final ChangeUserInfoActivity activity;
    public final Dialog dialog;

    public GalleryClickListener(ChangeUserInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.permissionsToRequest.clear();
        // From Android 11 on, storage goes through all-files access, asked for when the screen opens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                activity.permissionsToRequest.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                activity.permissionsToRequest.add("android.permission.READ_EXTERNAL_STORAGE");
            }
        }
        if (activity.permissionsToRequest.isEmpty()) {
            activity.openImagePicker();
        } else {
            String[] permissions = (String[]) activity.permissionsToRequest.toArray(new String[0]);
            ActivityCompat.requestPermissions(activity, permissions, 2);
        }
    }
}
