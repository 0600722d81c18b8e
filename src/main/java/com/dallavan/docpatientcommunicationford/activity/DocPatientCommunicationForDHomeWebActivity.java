/*
 * Web screen that loads a page URL from the intent extras with the logged-in doctor's id appended.
 * It exposes a JavaScript object whose showImg opens a camera or album dialog. The chosen or
 * captured image goes to the system crop activity, the cropped file is uploaded through
 * HttpRequest, and the returned URL is passed back to the page's acceptUrl function.
 * captureFilePath and cropFilePath carry state from each started activity to onActivityResult, and
 * are saved in the instance state. Back navigation steps through web history before finishing.
 */
package com.dallavan.docpatientcommunicationford.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.util.UriUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.docpatientcommunicationford.R;

import java.io.File;

@Route(path = "/docpatientcommunicationford/DocPatientCommunicationForDHomeWebActivity")
public class DocPatientCommunicationForDHomeWebActivity extends BaseActivity {

    /**
     * 相机权限
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * 照相获取图片
     */
    private static final int REQUEST_CAPTURE = 2;
    /**
     * 裁剪图片
     */
    private static final int REQUEST_CROP = 3;
    /**
     * 选择图片
     */
    private static final int REQUEST_PICK = 23;
    /**
     * Used for album picks on API 24 and above, whose result is resolved to a file path and
     * rewrapped as a FileProvider uri before cropping.
     */
    private static final int REQUEST_PICK_KITKAT = 24;

    private String url, title;
    private LinearLayout loadingLayout;
    private WebView webView;
    /**
     * Created on the first upload and reused for later ones.
     */
    private HttpRequest uploader;
    /**
     * Set by takePhoto and read when the capture result arrives; it is restored from the bundle if
     * the screen is recreated in between.
     */
    private String captureFilePath;
    /**
     * Set by cropImage and read by uploadImage as the file to send.
     */
    private String cropFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);
        this.title = getIntent().getStringExtra("title");
        this.url = getIntent().getStringExtra("url");
        if (savedInstanceState != null) {
            // the camera or crop screen may have outlived this one
            captureFilePath = savedInstanceState.getString("captureFilePath");
            cropFilePath = savedInstanceState.getString("cropFilePath");
        }
        // The doctor id becomes the only query parameter; for example, url "home" and id 7 give
        // "home?param=7".
        url = url + "?param=" + AccountManager.getLoginUser().doctorId;
        //注意参数
        initView();
        // Runs after initView, and the back listener set here reads webView.
        initToolbar();
    }

    private void initView() {
        initToolbar(title);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus(View.FOCUS_DOWN);
        WebSettings ws = webView.getSettings();
        ws.setGeolocationEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages reach the bridge as the global object jsHandle, for example by calling
        // jsHandle.showImg().
        webView.addJavascriptInterface(new JsBridge(), "jsHandle");
        webView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The string overload serves devices below API 24 and the request overload serves
                // API 24 and above; both defer to shouldOverrideUrl.
                return shouldOverrideUrl(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrl(request.getUrl());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading layout is hidden only at 100 percent and shown for every other
                // progress value.
                if (newProgress == 100) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Assigned before loadUrl, so progress callbacks for the first load find it set.
        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    /**
     * 是否拦截当前的Url链接，并自定义处理
     */
    protected boolean shouldOverrideUrl(Uri uri) {
        // Returning false lets the WebView load every link itself; subclasses can override this to
        // intercept some uris.
        return false;
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        // Steps back in page history first, and closes the screen only when there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is web history; otherwise the activity handles
        // it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("captureFilePath", captureFilePath);
        outState.putString("cropFilePath", cropFilePath);
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
        // Cookie clearing runs after the WebView is destroyed. CookieSyncManager is initialised
        // first for older platforms, so no page cookies carry over to the next time the screen is
        // opened.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Methods marked with JavascriptInterface are called off the main thread, so showImg posts its
     * dialog work to the UI thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void showImg() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showImageDialog();
                }
            });
        }
    }

    private void showImageDialog() {
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.docpatientcommunicationford_dialog_select_pic, null);
        // The dialog is 85 percent of the screen width; for example, 1080 px gives 918 px.
        dialog.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
        View camera = view.findViewById(R.id.camera_tv);
        ViewClickUtil.setClickListener(camera, v -> onCameraClick(dialog, v));
        View album = view.findViewById(R.id.album_tv);
        ViewClickUtil.setClickListener(album, v -> onAlbumClick(dialog, v));
        View cancel = view.findViewById(R.id.cancel_tv);
        cancel.setOnClickListener(v -> onCancelClick(dialog, v));
        dialog.show();
    }


    /**
     * The dialog is dismissed before the permission check or the camera is started.
     */
    private void onCameraClick(Dialog dialog, View v) {
        dialog.dismiss();
        checkCameraPermission();
    }

    private void onAlbumClick(Dialog dialog, View v) {
        dialog.dismiss();
        pickImage();
    }

    private static void onCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void checkCameraPermission() {
        // Runtime permission is needed only from API 23; below that, the camera is started
        // directly. A request result comes back through onRequestPermissionsResult with
        // REQUEST_CAMERA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.CAMERA)) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        if (isSdCardMounted()) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // A fresh timestamped path is used for each shot, so an earlier capture is not
            // overwritten.
            captureFilePath = newCaptureFile();
            // From API 24, a file uri handed to another app is rejected. A FileProvider content
            // uri with read and write grants is used instead; setFlags replaces any earlier flags
            // before addFlags adds write.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        getUriForFile(captureFilePath));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(captureFilePath)));
            }
            startActivityForResult(intent, REQUEST_CAPTURE);
        } else {
            ToastUtil.showShortToast("SD卡不可用!");
        }
    }

    private void pickImage() {
        if (isSdCardMounted()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // On API 24 and above, the pick uses a separate request code so its result is
            // converted to a FileProvider uri before cropping.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(newPhotoFile()));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_PICK_KITKAT);
            } else {
                startActivityForResult(intent, REQUEST_PICK);
            }
        } else {
            ToastUtil.showShortToast("SD卡不可用!");
        }
    }

    /**
     * 获取uri
     */
    private Uri getUriForFile(String path) {
        // The authority is the package name plus ".provider", which must match a provider declared
        // for this app.
        return FileProvider.getUriForFile(context, getPackageName() + ".provider", new File(path));
    }

    private String newCaptureFile() {
        // The storage path is joined without a separator, so it is expected to end with one. The
        // three file kinds differ only in prefix and millisecond timestamp.
        return AccountManager.getStoragePath() + "headerCapture" + System.currentTimeMillis() + ".jpg";
    }

    private String newPhotoFile() {
        return AccountManager.getStoragePath() + "headerPhoto" + System.currentTimeMillis() + ".jpg";
    }

    private String newCropFile() {
        return AccountManager.getStoragePath() + "headerCrop" + System.currentTimeMillis() + ".jpg";
    }

    private boolean isSdCardMounted() {
        // Only a fully mounted state counts; for example, a read-only mount is reported as
        // unavailable.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        // A null uri, for example from an unresolvable album path, ends the flow silently.
        if (uri == null) {
            return;
        }
        cropFilePath = newCropFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri cropUri;
        // Below API 24 on API 19 and above, the picked uri is turned into a file uri through
        // UriUtil. If no path is found, the intent is sent without data. Below API 19, the uri is
        // used as given.
        if (Build.VERSION.SDK_INT >= 24) {
            cropUri = Uri.fromFile(new File(cropFilePath));
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            cropUri = Uri.fromFile(new File(cropFilePath));
            if (Build.VERSION.SDK_INT >= 19) {
                String path = UriUtil.getPath(context, uri);
                if (path != null) {
                    File file = new File(path);
                    Uri originalUrl = Uri.fromFile(file);
                    intent.setDataAndType(originalUrl, "image/*");
                }
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        }
        intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
        intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", 1);// 这两项为裁剪框的比例.
        intent.putExtra("outputX", 600);// 输出大小
        intent.putExtra("outputY", 600);// 输出大小
        // With return-data false, the cropped image is written to cropFilePath rather than
        // returned in the result intent.
        intent.putExtra("return-data", false);// 不直接返回图片数据
        intent.putExtra("noFaceDetection", false);// 人脸识别
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each case instead relies on a non-null intent or an existing
        // file. The flow is pick or capture, then crop, then upload.
        switch (requestCode) {
            case REQUEST_PICK:
                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            case REQUEST_PICK_KITKAT:
                if (data != null) {
                    Uri uri = data.getData();
                    String realPath = UriUtil.getPath(context, uri);
                    // An unresolved path gives a null uri, which cropImage ignores.
                    Uri ourUri = realPath == null ? null : getUriForFile(realPath);
                    cropImage(ourUri);
                }
                break;
            case REQUEST_CROP:
                if (data != null) {
                    // The upload reads the file at cropFilePath, not the returned intent's data.
                    uploadImage();
                }
                break;
            case REQUEST_CAPTURE:
                // The capture case checks the output file instead of the intent, because the
                // camera writes to captureFilePath.
                if (new File(captureFilePath).exists()) {
                    if (isSdCardMounted()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            cropImage(getUriForFile(captureFilePath));
                        } else {
                            cropImage(Uri.fromFile(new File(captureFilePath)));
                        }
                    } else {
                        ToastUtil.showShortToast("未找到存储卡，无法存储照片！");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void uploadImage() {
        showLoadingMessage("图片上传中...");
        // The finish listener hides the loading message after both success and failure.
        if (uploader == null) {
            uploader = new HttpRequest(this);
        }
        uploader.setUrl("appUpload")
                .setFilePaths(cropFilePath)
                .setOnSuccessListener(this::onUploadResult)
                .setOnFailListener(this::onUploadError)
                .setOnFinishListener(this::hideLoading)
                .upload();
    }

    private void onUploadResult(String msg, String avatarUrl, String others) {
        // An empty returned URL is treated as failure, and the server message is shown in a long
        // toast.
        if (!TextUtils.isEmpty(avatarUrl)) {
            callJsAcceptUrl(avatarUrl);
            ToastUtil.showShortToast("图片上传成功");
        } else {
            ToastUtil.showLongToast(msg);
        }
    }

    private void onUploadError(int errorCode, String msg) {
        showToast(msg);
    }

    private void showToast(String msg) {
        ToastUtil.showShortToast(msg);
    }

    private void callJsAcceptUrl(final String acceptedUrl) {
        // 转义后再拼入JS字符串字面量
        final String escapedUrl = acceptedUrl.replace("\\", "\\\\").replace("'", "\\'");
        // loadUrl is posted to the UI thread, because WebView calls must run there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:acceptUrl('" + escapedUrl + "')");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtil.showShortToast("相机权限被拒绝，无法拍照");
            }
        }
    }

}
