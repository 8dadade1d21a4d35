/*
 * Hosts the Unity player and bridges it to device services: photo picking, a phone-state
 * permission, WeChat login and the device identifier. onCreate registers this Activity with
 * PhotoPickerManager and asks for READ_PHONE_STATE, and a refusal ends the process. Activity
 * results under request code 23 are wrapped as a Uri list and passed to PhotoPickerManager, which
 * reports to Unity. WechatInit must run before the other WeChat methods, because they use wxAPI,
 * which stays null until then.
 */
package com.selmelio.jobpostgraduate;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.selmelio.common.device.PhotoPickerManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {
    private static final int READ_PHONE_STATE_CODE = 127;
    /**
     * Same value as PhotoPickerManager's camera request code, so the capture result is routed in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    private String CallAliObjName = null;
    private String CallAliFuncName = null;

    private PayReq req = new PayReq();
    private IWXAPI wxAPI = null;
    /**
     * Static, so its value outlives this instance. It is written only by the first WechatInit call
     * and reused by LoginWechat.
     */
    public static String APP_ID;

    List<Uri> mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the picker's Activity before the no-argument getInstance in onActivityResult can be
        // reached.
        PhotoPickerManager.getInstance(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //判断是否拥有权限，没有就申请
        getPermission();

    }

    private void getPermission() {
        //判断是否拥有权限，没有就申请
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dealWithResult(requestCode, grantResults);
    }

    private void dealWithResult(int requestCode, int[] grantResults) {
        // A denial of READ_PHONE_STATE ends the whole process, so the app never keeps running
        // without it. An interrupted request (empty results) is a cancellation and ends nothing.
        // Other request codes are ignored here.
        if (requestCode == READ_PHONE_STATE_CODE) {
            if(grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {    // 拒绝权限申请
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE) {
            // A fresh list for each result. It stays empty when the result is not OK or carries no
            // Uri, and the picker then reports pick-image-cancelled.
            mSelected = new ArrayList<>();
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                mSelected.add(data.getData());
            }
            PhotoPickerManager.getInstance().onActivityResult(requestCode, data, mSelected);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Creates and registers the WeChat API only once. Later calls with a different id change
     * nothing, and APP_ID keeps the first value.
     */
    public void WechatInit(String wxappid) {
        if(wxAPI == null) {
            APP_ID = wxappid;
            this.wxAPI = WXAPIFactory.createWXAPI(this, APP_ID);
            wxAPI.registerApp(APP_ID);
        }
    }

    /**
     * Throws NullPointerException if WechatInit has not run; the same holds for
     * IsWechatAppSupportAPI and LoginWechat.
     */
    public boolean IsWechatInstalled() {
        return wxAPI.isWXAppInstalled();
    }

    public boolean IsWechatAppSupportAPI() {
        return wxAPI.isWXAppSupportAPI();
    }

    /**
     * Re-registers with APP_ID and then requests the snsapi_userinfo scope whatever scope is
     * passed. funcname is placed in the request's state field.
     */
    public void LoginWechat(String objname, String funcname, String openId, String scope) {
        wxAPI.registerApp(APP_ID);
        Log.d("Unity", "进入登录环节");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = funcname;
        wxAPI.sendReq(req);
    }

    //获取设备号
    public static String GetDeviceIMEI() {
        // Returns an empty string on Android 10 and later, and on Android 6 to 9 when
        // READ_PHONE_STATE is denied. It also returns empty when no TelephonyManager is available.
        // It reads through UnityPlayer.currentActivity, so that Activity must be set.
        Log.d("Unity", "进入获取设备号方法");
        String IMEI = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return IMEI;
        }

        Log.d("Unity", "进入获取设备号方法2");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("Unity", "进入获取设备号方法3");
            if (UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                Log.d("Unity", "进入获取设备号方法4");
                return IMEI;
            }
        }
        Log.i("UnityJava", "***Call GetDeviceIMEI Begin****");
        Log.d("Unity", "进入获取设备号方法5");
        TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(TELEPHONY_SERVICE);
        Log.d("Unity", "进入获取设备号方法6");
        if (telephonyManager != null) {
            Log.d("Unity", "进入获取设备号方法7");
            // getImei exists from Android 8; older versions fall back to getDeviceId.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            	IMEI = telephonyManager.getImei();
            }else {
            	IMEI = telephonyManager.getDeviceId();
            }
        }
        Log.i("Unity", String.format("***Call 进入获取设备号方法8 End****%s", IMEI));
        return IMEI;
    }
    
    /**
     * Appends the current time in milliseconds to the prefix, or uses the time alone when the
     * prefix is null. For example, prefix pay at 1000 ms gives pay1000.
     */
    static String BuildTransaction(String transaction) {
        return (transaction == null) ? String.valueOf(System.currentTimeMillis()) : transaction + System.currentTimeMillis();
    }

}
