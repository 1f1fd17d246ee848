/*
 * Hosts a ServiceWebView filling the screen, builds its start URL from intent extras, and connects
 * the page's file inputs to the camera or the photo gallery. A file input makes the
 * WebChromeClient store its callback in mUploadMsg or mValueCallback and set CHOOSER_TYPE. It then
 * opens the bottom sheet in popupDialog, whose choice starts an activity for a result.
 * onActivityResult hands the chosen Uri back to whichever callback CHOOSER_TYPE names. Any cancel
 * or refused permission goes through cancelValueCallback, which gives that callback null. The
 * lifecycle overrides pass resume, pause and destroy on to the web view.
 */
package ralnerex.customservice;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import ralnerex.customservice.utils.PermissionUtil;
import ralnerex.customservice.utils.storage.StorageUtil;
import ralnerex.customservice.view.dialog.BottomPopupWindow;

public class WebViewActivity extends Activity {

    private ServiceWebView mWebView;
    /**
     * Single-Uri callback from the openFileChooser overloads, set when CHOOSER_TYPE is 104 and
     * read in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Uri-array callback from onShowFileChooser, set when CHOOSER_TYPE is 105 and cleared once a
     * result is delivered.
     */
    private ValueCallback<Uri[]> mValueCallback;
    private BottomPopupWindow mBottomPopupWindow;
    private static final int REQ_CODE_CAMERA = 0X01;
    private static final int REQ_CODE_IMAGES = 0X02;
    /**
     * Static, so every instance of this activity shares it; the last chooser opened decides which
     * callback onActivityResult uses.
     */
    private static int CHOOSER_TYPE = 0X00;
    private static final int CHOOSER_TYPE_104 = 104;
    private static final int CHOOSER_TYPE_105 = 105;

    /**
     * Output location handed to the camera intent; on return it is the result Uri, since the
     * capture writes there instead of into the returned intent.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //创建当前Activity的webview
        mWebView = new ServiceWebView(this);
        //增加js交互接口
        mWebView.addJavascriptInterface(new AndroidJSObject(this), "control");
        //设置WebChromeClient加载H5文件夹选择逻辑
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                CHOOSER_TYPE = CHOOSER_TYPE_104;
                mUploadMsg = uploadMsg;
                popupDialog();
            }

            // For Android  >= 5.0
            @TargetApi(21)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this client will deliver a result through
                // filePathCallback later.
                CHOOSER_TYPE = CHOOSER_TYPE_105;
                mValueCallback = filePathCallback;
                popupDialog();
                return true;
            }
        });

        // A full-size LinearLayout holding only the web view becomes the content view below.
        LinearLayout mLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLinearLayout.setLayoutParams(params);
        mLinearLayout.addView(mWebView);
        if (getIntent() != null) {
            // The orientation extra arrives as a string and is parsed to an ActivityInfo constant.
            // Landscape, portrait, sensor, behind and nosensor are applied as given; any other
            // value falls back to portrait.
            int ori = Integer.parseInt(getIntent().getStringExtra(RalneRexService.SERVICE_ORIENTATION));
            if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (ori == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (ori == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            } else if (ori == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        setContentView(mLinearLayout);

        //跟进传来的链接地址，加载界面
        Intent intent = getIntent();
        if (intent != null) {
            ServiceEntity entity = (ServiceEntity) intent.getSerializableExtra(RalneRexService.SERVICEENTITY_TAG);
            String appId = intent.getStringExtra(RalneRexService.APPID_TAG);
            // The URL is pageUrl, then "?appId=", then the app id: a page P and id 7 give
            // "P?appId=7". Every entity field is then appended as a further query pair.
            String pageUrl = intent.getStringExtra(RalneRexService.SERVICE_WEB_URL_TAG);
            //拼装链接
            appId = pageUrl + "?" + "appId=" + appId;
            String url = editServicePath(appId, entity);
            // Applies the orientation a second time, for the landscape and portrait values only,
            // before the page loads.
            int ori = Integer.parseInt(intent.getStringExtra(RalneRexService.SERVICE_ORIENTATION));
            if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mWebView.toLoadUrl(url);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("onConfigurationChanged");
    }

    public void popupDialog() {
        // The sheet cannot be dismissed by tapping outside it. Its cancel and back handlers both
        // release the pending callback, so the page's file input is answered either way.
        mBottomPopupWindow = new BottomPopupWindow(this).builder()
                .setTitle("选择")
                .setCancelable(false)
                .setCanceled(false)
                .setOnCancelBtnListener(new BottomPopupWindow.OnPopupBtnListener() {
                    @Override
                    public void onCancel() {
                        //取消上传listener
                        cancelValueCallback();
                    }

                    @Override
                    public void onBack() {
                        //返回上传listener
                        cancelValueCallback();
                    }
                }).addSheetItem("相机", BottomPopupWindow.SheetItemColor.Blue, new BottomPopupWindow.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //动态判断权限
                        if (!PermissionUtil.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            //检查写权限，请求读写权限
                            PermissionUtil.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            // The web view's callback gets null right away rather than waiting for
                            // the permission answer. The user must pick the camera again after
                            // granting.
                            cancelValueCallback();
                            return;
                        }
                        //动态判断权限
                        if (!PermissionUtil.checkSelfPermission(WebViewActivity.this, Manifest.permission.CAMERA)) {
                            //检查相机权限，请求相机权限
                            PermissionUtil.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.CAMERA});
                            cancelValueCallback();
                            return;
                        }
                        //启动系统相机
                        imageUri = StorageUtil.getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                        // The first extra tells the camera app where to write the photo. The other
                        // three extras are passed as plain key/value hints.
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        intent.putExtra("autofocus", true);
                        intent.putExtra("fullScreen", false);
                        intent.putExtra("showActionIcons", false);
                        startActivityForResult(intent, REQ_CODE_CAMERA);
                    }
                }).addSheetItem("从相册选择", BottomPopupWindow.SheetItemColor.Blue, new BottomPopupWindow.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //动态判断权限
                        if (!PermissionUtil.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            //检查写权限，请求读写权限
                            PermissionUtil.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        }
                        //调用手机相册
                        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
                        // ACTION_PICK on the external images table limits the picker to images;
                        // the chosen item comes back as the result intent's data Uri.
                        intentToPickPic
                                .setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                        startActivityForResult(intentToPickPic, REQ_CODE_IMAGES);
                    }
                });
        mBottomPopupWindow.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode : " + requestCode + "; resultCode : " + resultCode + "; data");
        // A cancelled camera or gallery result releases the callback with null. Any other result
        // code is ignored.
        if (requestCode == REQ_CODE_CAMERA && resultCode == RESULT_CANCELED) {
            //取消拍照
            cancelValueCallback();
        } else if (requestCode == REQ_CODE_IMAGES && resultCode == RESULT_CANCELED) {
            //取消选择照片
            cancelValueCallback();
        } else if (requestCode == REQ_CODE_CAMERA && resultCode == RESULT_OK || requestCode == REQ_CODE_IMAGES && resultCode == RESULT_OK) {
            //使用版本分别选不同的实现类
            if (CHOOSER_TYPE == CHOOSER_TYPE_104) {
                // For a camera result the Uri is imageUri. For the gallery it is data.getData(),
                // or null when no intent came back.
                if (mUploadMsg != null) {
                    Uri uri = requestCode == REQ_CODE_CAMERA ? imageUri : data != null && resultCode == RESULT_OK ? data.getData() : null;
                    mUploadMsg.onReceiveValue(uri);
                    mUploadMsg = null;
                }
            } else {
                //CHOOSER_TYPE_105
                if (mValueCallback != null) {
                    // The camera path wraps imageUri in a one-element array. For the gallery,
                    // parseResult reads the array from the result intent.
                    if (requestCode == REQ_CODE_CAMERA) {
                        //相机拍摄文件路径为imageUri
                        mValueCallback.onReceiveValue(new Uri[]{imageUri});
                    } else {
                        //从相册选的话，需要解析intent
                        mValueCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    }
                    // Cleared after delivery so a later cancel does not call the same callback a
                    // second time.
                    mValueCallback = null;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the web view's history while it has earlier pages, and only leaves
        // the activity when none are left.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.isCanGoBack()) {
            //webview返回键处理
            mWebView.toGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    //将resume方法的添加和onPause方法的添加放进activity的前后台生命周期方法中。
    //ServiceWebView把webview调用的对应方法封装为onWebViewResume/Pause/Destory等
    protected void onResume() {
        // The null checks keep these calls from failing if onCreate never created the web view.
        if (mWebView != null) {
            mWebView.onWebViewResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onWebViewPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.onWebViewDestory();
        }
        super.onDestroy();
    }

    /**
     * Gives null to whichever callback is currently stored. The page's file input then completes
     * with no selection.
     */
    private void cancelValueCallback() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
        }
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
        }
    }

    /**
     * Appends each field declared by the entity's class as "&name=value", using reflection. Field
     * order follows getDeclaredFields, which Java does not fix. Inherited fields are not included.
     */
    private String editServicePath(String url, ServiceEntity serviceEntity) {
        // 使用字节码反射获取变量的名字和值
        Class cls = serviceEntity.getClass();
        Field[] field = cls.getDeclaredFields();
        if (field != null) {
            for (int i = 0; i < field.length; i++) {
                try {
                    Field f = field[i];
                    // setAccessible lets private fields be read. An IllegalAccessException skips
                    // only that field and the loop goes on.
                    f.setAccessible(true); // 对于private变量的访问
                    String name_ = f.getName();
                    Object value_ = f.get(serviceEntity);
                    System.out.println("name : " + name_ + ";value : " + value_);
                    // Each value goes through String.valueOf and Uri.encode: a field userId
                    // holding "a b" appends "&userId=a%20b", and a null field appends "=null".
                    url = url + "&" + name_ + "=" + Uri.encode(String.valueOf(value_));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

}
