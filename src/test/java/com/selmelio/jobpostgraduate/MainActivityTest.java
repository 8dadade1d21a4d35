/*
 * Robolectric tests of MainActivity covering the permission request at start, the process ending
 * on denial, IMEI gating, transaction ids, WeChat login and camera picks. The login and pick paths
 * run through the stub WeChat SDK and UnityPlayer, so a result is checked as the Intent the stub
 * starts or as the JSON the stub UnityPlayer logs under tag "Unity". Build.VERSION.SDK_INT is
 * changed by reflection in one test and restored in its finally block. PhotoPickerManager is
 * reached only through its static getInstance, after an activity has been started.
 */
package com.selmelio.jobpostgraduate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.selmelio.common.device.PhotoPickerManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() drives the activity through create, start and resume, so onCreate's permission
     * request and window flags are already in place when it returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void grantPhoneState(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void startKeepsScreenOnAndAsksForPhoneState() {
        MainActivity activity = start();
        // A nonzero AND means FLAG_KEEP_SCREEN_ON is among the window's flags.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 127 is the code that onRequestPermissionsResult reacts to, as the next test shows.
        assertEquals(127, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertNotNull(PhotoPickerManager.getInstance());

        grantPhoneState(activity);
        // Once the permission is held, a fresh activity asks for nothing, so the request depends
        // on a check made at start.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void onlyDenialOfPhoneStateEndsProcess() {
        MainActivity activity = start();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // Neither a grant under 127, a denial under another code, nor empty arrays under 127 may
        // end the process.
        activity.onRequestPermissionsResult(127, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(127, new String[0], new int[0]);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Only a denial delivered under 127 ends the process; ShadowProcess records the kill
        // instead of stopping the JVM.
        activity.onRequestPermissionsResult(127, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void deviceImeiOnlyBeforeAndroid10WithPermission() {
        MainActivity activity = start();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        // At the runner's SDK level the IMEI comes back empty even though the shadow holds one.
        assertEquals("", MainActivity.GetDeviceIMEI());
        // SDK_INT is static, so the finally block puts it back for whatever runs afterwards.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertEquals("", MainActivity.GetDeviceIMEI());
            grantPhoneState(activity);
            // Only an SDK level of 28 combined with the granted permission yields the shadow's
            // IMEI, so both conditions gate it.
            assertEquals("356938035643809", MainActivity.GetDeviceIMEI());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void buildTransactionAppendsMilliseconds() {
        assertTrue(MainActivity.BuildTransaction("pay").matches("pay\\d+"));
        // A null prefix yields only digits, not the text "null".
        assertTrue(MainActivity.BuildTransaction(null).matches("\\d+"));
    }

    @Test
    public void wechatLoginGoesToWechatWithFirstAppId() {
        MainActivity activity = start();
        activity.WechatInit("wx-first");
        // Before the package is installed, the stub's package lookup fails, so this is false.
        assertFalse(activity.IsWechatInstalled());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        assertTrue(activity.IsWechatInstalled());
        assertTrue(activity.IsWechatAppSupportAPI());

        activity.WechatInit("wx-second");
        // The intent below still carries wx-first, so the second WechatInit does not change the id
        // that login uses; the callback function name travels as the request's state.
        activity.LoginWechat("obj", "onLogin", "", "");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("wx-first", sent.getStringExtra("appId"));
        assertEquals("snsapi_userinfo", sent.getStringExtra("scope"));
        assertEquals("onLogin", sent.getStringExtra("state"));
    }

    /**
     * Starts a camera pick, checks the capture request (code 23), feeds back the result and parses
     * the last PickImageFinished message. reduce keeps the last match because the log accumulates
     * across calls, and get throws if none was sent.
     */
    private JSONObject pickFromCamera(MainActivity activity, int resultCode, Intent photo) throws Exception {
        PhotoPickerManager.getInstance().PickFromCamera();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(23, capture.requestCode);
        shadowOf(activity).receiveResult(capture.intent, resultCode, photo);
        String sent = ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("UnitySendMessage NativePlugins.PickImageFinished ")).reduce((a, b) -> b).get();
        // The JSON payload begins at the first '{', after the object and method names.
        return new JSONObject(sent.substring(sent.indexOf('{')));
    }

    @Test
    public void cameraPhotoReachesUnity() throws Exception {
        start();
        // The capture is looked up on this second activity, so PickFromCamera must use the most
        // recently created one.
        MainActivity activity = start();
        JSONObject selected = pickFromCamera(activity, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/p.jpg")));
        assertEquals("file:///sdcard/DCIM/p.jpg", selected.getString("image-path"));
        assertEquals("pick-image-selected", selected.getString("finish-reason"));

        Uri content = Uri.parse("content://gallery/images/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(List.of(MediaStore.MediaColumns.DATA));
        row.setResults(new Object[][]{{"/sdcard/DCIM/q.jpg"}});
        shadowOf(activity.getContentResolver()).setCursor(content, row);
        selected = pickFromCamera(activity, Activity.RESULT_OK, new Intent().setData(content));
        assertEquals("file:///sdcard/DCIM/q.jpg", selected.getString("image-path"));

        JSONObject cancelled = pickFromCamera(activity, Activity.RESULT_CANCELED, null);
        assertEquals("pick-image-cancelled", cancelled.getString("finish-reason"));
        // A cancelled pick with null data sends the cancelled reason and no image-path key.
        assertFalse(cancelled.has("image-path"));
    }
}
