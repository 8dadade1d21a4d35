/*
 * Runs one session in order: the permission answer, WeChat setup and login, an IMEI read, then a
 * camera pick, printing each outcome. At the end it prints the messages that the UnityPlayer stub
 * logged. Input comes from the system properties grant, wechat, appid, obj, func and photo.
 */
package com.selmelio.jobpostgraduate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

import com.selmelio.common.device.PhotoPickerManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start: plays Unity's player and the game's scripts around MainActivity, with the input given
 * as -D properties (see README), and prints what the app computes. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Drained so that the later read of started activities sees only what login starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        // Boolean.getBoolean is true only when the property is "true", ignoring case; an absent
        // property means denial, which ends the process.
        boolean grant = Boolean.getBoolean("grant");
        if (grant) {
            // Granted before the result is delivered, so later checks such as the IMEI read see
            // the permission.
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        boolean ended = ShadowProcess.wasKilled(Process.myPid());
        System.out.println("Asked for " + asked.requestedPermissions[0] + " (code " + asked.requestCode + "), "
                + (grant ? "granted" : "denied") + "; process ended: " + ended);
        // The kill is only recorded, so the run stops here by hand.
        if (ended) {
            return;
        }
        if (Boolean.getBoolean("wechat")) {
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            // With the package installed, the stub's lookups and sendReq succeed.
            shadowOf(activity.getPackageManager()).installPackage(wechat);
        }
        activity.WechatInit(System.getProperty("appid", ""));
        System.out.println("IsWechatInstalled: " + activity.IsWechatInstalled());
        System.out.println("IsWechatAppSupportAPI: " + activity.IsWechatAppSupportAPI());
        activity.LoginWechat(System.getProperty("obj", ""), System.getProperty("func", ""), "", "");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; the stub's sendReq starts nothing when WeChat is missing.
        System.out.println("To WeChat: " + (sent == null ? "nothing" : sent + " " + sent.getExtras()));
        // Quoted so that an empty IMEI still shows.
        System.out.println("GetDeviceIMEI: \"" + MainActivity.GetDeviceIMEI() + "\"");
        System.out.println("isCameraSupported: " + PhotoPickerManager.getInstance().isCameraSupported());
        PhotoPickerManager.getInstance().PickFromCamera();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("Camera asked: " + capture.intent + " for request " + capture.requestCode);
        String photo = System.getProperty("photo");
        // No photo property means RESULT_CANCELED with no data; otherwise the path is sent as a
        // file Uri.
        shadowOf(activity).receiveResult(capture.intent, photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                photo == null ? null : new Intent().setData(Uri.fromFile(new File(photo))));
        // The log accumulates over the whole run, so every message sent during the session is
        // printed.
        ShadowLog.getLogsForTag("Unity").stream().filter(log -> log.msg.startsWith("UnitySendMessage"))
                .forEach(log -> System.out.println("To Unity: " + log.msg));
    }
}
