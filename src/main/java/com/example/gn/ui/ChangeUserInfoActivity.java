/*
 * Lets the user change their nickname and avatar, and then sends the change to the server. Tapping
 * the avatar opens a bottom sheet with camera and gallery options. A gallery pick comes back
 * through onActivityResult, where its URI is resolved to a file path and compressed.
 * CompressListener then stores the compressed path in selectedImagePath and shows it in the avatar
 * view. Save branches on that shared field: a non-empty path uploads the file as multipart and
 * hands the response to AvatarUploadCallback, while an empty path calls submitUserInfo with the
 * nickname and any headerUrl. initView also checks storage access: all-files access on Android 11
 * and later, runtime permissions below that.
 */
package com.example.gn.ui;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Headers;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.prefs.ApiFactory;
import app.prefs.PrefsStore;
import callbacks.AvatarUploadCallback;
import callbacks.CameraClickListener;
import app.ui.callbacks.DialogCancelListener;
import callbacks.GalleryClickListener;
import app.ui.callbacks.UserInfoUpdateCallback;
import com.example.gn.APP;
import com.example.gn.R;
import compress.CompressTask;
import compress.ImageSource;
import compress.ImageUploader;
import compress.PathSource;
import compress.UploadCallback;
import util.ActivityHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanmerix.baselib.base.BaseActivity;
import network.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChangeUserInfoActivity extends BaseActivity {
    /**
     * View references assigned in initView, which must run before any listener or callback here
     * reads them.
     */
    public ImageView avatarView, clearButton;
    public EditText nicknameEdit;
    public TextView saveButton;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_change_userinfo;
    }

    public Uri imageUri;
    /**
     * selectedImagePath holds the local image that save will upload, and is replaced by the
     * compressed copy's path. headerUrl is sent as headerurl when it is non-empty.
     */
    public String selectedImagePath, headerUrl;
    /**
     * Untyped list of the permission names still missing at the last check; its size is compared
     * with grantResults in onRequestPermissionsResult.
     */
    public ArrayList permissionsToRequest = new ArrayList();

    /**
     * userid comes from APP.instance.user, and nickname is read from the edit field at
     * call time. The response is handled by UserInfoUpdateCallback.
     */
    public static void submitUserInfo(final ChangeUserInfoActivity context) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", APP.instance.user.getId() + "");
        params.put("nickname", context.nicknameEdit.getText().toString());
        // A null or empty headerUrl leaves the headerurl key out of the request entirely.
        if (!TextUtils.isEmpty(context.headerUrl)) {
            params.put("headerurl", context.headerUrl);
        }
        // The map is turned into a request body by toRequestBody and sent asynchronously;
        // UserInfoUpdateCallback receives the result on completion.
        ApiClient.getInstance().getService().changeUserInfo(ApiClient.getInstance().toRequestBody(params)).enqueue(new UserInfoUpdateCallback(context));
    }

    public final void compressSelectedImage() {
        ImageUploader.Builder builder = new ImageUploader.Builder(this);
        builder.sources.add(new PathSource(selectedImagePath));
        // Quality 100 asks the compressor for no lossy reduction; the output goes to the GN/image
        // directory.
        builder.quality = 100;
        builder.outputDir = getImageDir();
        builder.successListener = new CompressListener();
        builder.failureListener = new UploadCallback() {
            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                ActivityHelper.showToast(ChangeUserInfoActivity.this, e.getMessage());
                // On failure selectedImagePath is reset to headerUrl, so a later save uploads that
                // path only if it names an existing file, and takes the nickname-only branch when
                // headerUrl is null or empty.
                ActivityHelper.loadImage(context, selectedImagePath = headerUrl, avatarView);
            }
        };
        ImageUploader uploader = new ImageUploader(builder);
        Context builderContext = builder.context;
        ArrayList sources = uploader.sources;
        // With nothing queued, the failure listener is told through a NullPointerException, and
        // the loop below then has nothing to run.
        if (sources == null || sources.size() == 0 && uploader.failureListener != null) {
            uploader.failureListener.onFailure(new NullPointerException("image file cannot be null"));
        }
        // Compress each queued image one after another on the serial executor
        Iterator iterator = uploader.sources.iterator();
        while (iterator.hasNext()) {
            ImageSource source = (ImageSource) iterator.next();
            AsyncTask.SERIAL_EXECUTOR.execute(new CompressTask(uploader, builderContext, source));
            // Each source is removed once its task is queued, so uploader.sources is empty when
            // the loop ends.
            iterator.remove();
        }
    }

    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 routes the picked image to case 1 of onActivityResult.
        startActivityForResult(intent, 1);
    }

    public final String getImageDir() {
        // For example, the external storage root followed by "/GN/image/". mkdirs is called on
        // every use; its result is ignored, and a directory that already exists is fine.
        String dir = Environment.getExternalStorageDirectory() + "/GN/image/";
        new File(dir).mkdirs();
        return dir;
    }

    @SuppressLint("Range")
    public final String getDataColumn(Uri uri, String selection) {
        // Queries all columns with the given selection and reads _data from the first row only;
        // the result is null when the cursor is null or has no rows.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            // A provider without a _data column gives no path.
            if (cursor.moveToFirst() && cursor.getColumnIndex("_data") != -1) {
                path = cursor.getString(cursor.getColumnIndex("_data"));
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public final void initView() {
        nicknameEdit = findViewById(R.id.nicknameEdit);
        clearButton = findViewById(R.id.clearButton);
        // Hidden until the nickname has text; afterTextChanged and the prefill below keep it in
        // step.
        clearButton.setVisibility(View.GONE);
        avatarView = findViewById(R.id.avatarView);
        saveButton = findViewById(R.id.save);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeUserInfoActivity activity = ChangeUserInfoActivity.this;
                BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.TransparentBottomSheetStyle);
                dialog.setContentView(R.layout.layout_change_icon);
                dialog.findViewById(R.id.uploadByCamera).setOnClickListener(new CameraClickListener(activity, dialog));
                dialog.findViewById(R.id.cancel).setOnClickListener(new DialogCancelListener(dialog));
                dialog.findViewById(R.id.uploadByGallery).setOnClickListener(new GalleryClickListener(activity, dialog));
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // Set after show, this widens the sheet's window to the full screen width.
                params.width = ApiFactory.getScreenWidth(activity);
                dialogWindow.setAttributes(params);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty nickname shows the clear button and enables save. For example,
                // typing "a" (length 1) makes all three true, and clearing it makes all three
                // false.
                clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                saveButton.setSelected(editable.length() > 0);
                saveButton.setClickable(editable.length() > 0);
            }
        });
        // setText runs after the watcher is attached, so the watcher also fires here; the three
        // lines below set the same state again.
        if (!TextUtils.isEmpty(APP.instance.user.getNickname())) {
            nicknameEdit.setText(APP.instance.user.getNickname());
            clearButton.setVisibility(nicknameEdit.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
            saveButton.setSelected(nicknameEdit.getText().toString().length() > 0);
            saveButton.setClickable(nicknameEdit.getText().toString().length() > 0);
        } else {
            // With no stored nickname, save starts disabled until something is typed.
            saveButton.setClickable(false);
            saveButton.setSelected(false);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(selectedImagePath)) {
                    final File file = new File(selectedImagePath);
                    // A path that is set but whose file is missing does nothing at all: there is
                    // no loading dialog and no request.
                    if (file.exists()) {
                        final ChangeUserInfoActivity context = ChangeUserInfoActivity.this;
                        context.showLoading("更新中...");
                        // The part body is typed multipart/form-data and streams the file's bytes.
                        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        String name = file.getName();
                        // Content-Disposition header of the uploaded avatar part
                        StringBuilder disposition = new StringBuilder("form-data; name=");
                        disposition.append("\"file\"");
                        if (name != null) {
                            disposition.append("; filename=");
                            disposition.append('"').append(name).append('"');
                        }
                        // For a file named avatar.jpg, the part header becomes
                        // Content-Disposition: form-data; name="file"; filename="avatar.jpg".
                        final MultipartBody.Part part = MultipartBody.Part.create(Headers.of("Content-Disposition", disposition.toString()), fileBody);
                        // Only the upload is sent here; anything that follows it is left to
                        // AvatarUploadCallback.
                        ApiClient.getInstance().getService().uploadFile(part).enqueue(new AvatarUploadCallback(context));
                    }
                } else {
                    // With no image picked, the nickname and any headerUrl are submitted directly.
                    ChangeUserInfoActivity.this.showLoading("更新中...");
                    submitUserInfo(ChangeUserInfoActivity.this);
                }
            }
        });
        // setOnClickListener made the button clickable; it follows its look, set above.
        saveButton.setClickable(saveButton.isSelected());
        // On Android 11 and later, storage access means all-files access, which the user grants on
        // a settings screen; its result comes back as request code 3000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                @SuppressLint("InlinedApi")
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 3000);
            }
        } else {
            // Cleared first, so the list holds only this check's missing permissions.
            permissionsToRequest.clear();
            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (!permissionsToRequest.isEmpty()) {
                // Ask again at most once every two days
                long lastTime = PrefsStore.getInstance(context).getLong("write_external");
                // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms (two days), which still fits in an int.
                // A request made less than that long ago shows a toast instead of asking again.
                if (System.currentTimeMillis() - lastTime <= 2 * 24 * 60 * 60 * 1000) {
                    ActivityHelper.showToast(this, "文件读取权限获取失败，请稍后再试！");
                } else {
                    // The timestamp is saved before asking, so a refusal still starts the two-day
                    // wait.
                    PrefsStore.getInstance(context).putLong("write_external", System.currentTimeMillis());
                    ActivityCompat.requestPermissions(context, (String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);
                }
            }
        }
    }

    @Override
    public final void initData() {
        // With no stored avatar, a bundled image is chosen: type 1 gets ic_head_1, and every other
        // type gets ic_head_2.
        if (TextUtils.isEmpty(APP.instance.user.getHeaderurl())) {
            if (APP.instance.user.getType() == 1) {
                avatarView.setImageResource(R.mipmap.ic_head_1);
            } else {
                avatarView.setImageResource(R.mipmap.ic_head_2);
            }
        } else {
            // The stored headerurl is a name appended to the server's image/ URL.
            ActivityHelper.loadImage(this, APP.url("image/") + APP.instance.user.getHeaderurl(), avatarView);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String uriPath = null;
                    if (DocumentsContract.isDocumentUri(this, uri)) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            // The media document id has the form "type:id", and only the number is
                            // used. For example, "image:42" gives the selection "_id=42".
                            String id = documentId.split(":")[1];
                            String selection = "_id=" + id;
                            uriPath = getDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && documentId.startsWith("raw:")) {
                            // Newer versions give "raw:<path>" or another non-numeric id, which the
                            // document itself resolves.
                            uriPath = documentId.substring(4);
                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && !TextUtils.isDigitsOnly(documentId)) {
                            uriPath = getDataColumn(uri, null);
                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                            uriPath = getDataColumn(contentUri, null);
                        }
                    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                        uriPath = getDataColumn(uri, null);
                    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        uriPath = uri.getPath();
                    }
                    // uriPath stays null when no branch matches or the provider has no _data
                    // column, and it is compressed as it stands.
                    selectedImagePath = uriPath;
                    compressSelectedImage();
                }
                break;
            // Compresses whatever selectedImagePath already holds. resultCode is not checked here.
            case 2:
                compressSelectedImage();
                break;
            // On return from the all-files settings screen, the image directory is created only if
            // access was granted.
            case 3000:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        getImageDir();
                    }
                }
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results count only if their number matches the missing-permission list. For example,
        // with two missing permissions and results granted and denied, count is 1, which is not 2,
        // so the toast shows. Empty results match only when nothing was missing.
        if (grantResults.length == permissionsToRequest.size()) {
            int count = 0;
            for (int grant : grantResults) {
                if (grant == PackageManager.PERMISSION_GRANTED) {
                    count++;
                }
            }
            if (count == permissionsToRequest.size()) {
                // Only request code 2 opens the picker; a full grant under any other code,
                // including the 1 used in initView, just returns.
                if (requestCode == 2) {
                    openImagePicker();
                }
                return;
            }
        }
        // Reached on any count mismatch or denial, whatever the request code.
        ActivityHelper.showToast(this, "获取相册失败，你拒绝了授权请求");
    }

    /**
     * Takes the compressed image: it becomes the picked image that save uploads, and the avatar
     * shows it.
     */
    public final class CompressListener implements UploadCallback {
        @Override
        public void onSuccess(File file) {
            // The compressed file replaces the picked one, so save uploads the compressed copy,
            // and the avatar view reloads from that path.
            selectedImagePath = file.getAbsolutePath();
            ActivityHelper.loadImage(context, selectedImagePath, avatarView);
        }
    }
}
