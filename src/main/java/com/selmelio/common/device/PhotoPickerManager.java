package com.selmelio.common.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PhotoPickerManager {
    private static String TAG = "PhotoPickerManager";

    private static final String kPickImageCancelled = "pick-image-cancelled";
    private static final String kPickImageSelected = "pick-image-selected";
    private static final String kPickImageFailed = "pick-image-failed";

    private static final String kImagePath = "image-path";
    private static final String kFinishReason = "finish-reason";

    /**
     * Must equal the request code the hosting Activity checks before forwarding a result here;
     * MainActivity uses the same value, 23.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    private static PhotoPickerManager m_PhotoPickerManager = null;

    private Context mContext = null;
    private Activity mActivity = null;
    public ArrayList<String> imagePaths = null;

    private PhotoPickerManager(Activity context) {
        mActivity = context;
    }

    /**
     * Creates the single shared instance on first call. mContext and mActivity are replaced on every
     * call, so the picker works from the newest Activity.
     */
    public static PhotoPickerManager getInstance(Activity context) {
        if(m_PhotoPickerManager == null) {
            m_PhotoPickerManager = new PhotoPickerManager(context);
        }

        m_PhotoPickerManager.mContext = context;
        m_PhotoPickerManager.mActivity = context;

        return m_PhotoPickerManager;
    }

    /**
     * Returns the instance without updating its Activity, and returns null until
     * getInstance(Activity) has run once.
     */
    public static PhotoPickerManager getInstance() {
        return m_PhotoPickerManager;
    }

    /**
     * Always reports true, without checking the device.
     */
    public boolean isCameraSupported() {
        Log.e(TAG, "isCameraSupported ");
        return true;
    }

    /**
     * The capture result arrives in the Activity's onActivityResult under REQUEST_CODE_CHOOSE, and
     * the Activity forwards it to the method below.
     */
    public void PickFromCamera() {
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CHOOSE);
    }

    /**
     * requestCode is only logged and data is not read. If an exception is thrown, for example on a
     * null list, the stack trace is printed and no message goes to Unity.
     */
    public void onActivityResult(int requestCode, Intent data, List<Uri> mSelected) {
        try {
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < mSelected.size(); i++) {
                Log.e(TAG, "onActivityResult  selected = " + mSelected.get(i));
                String imagePath = PathTools.getPath(mContext, mSelected.get(i));
                Log.e(TAG, "onActivityResult  requestCode = " + requestCode + "  imagePath = " + imagePath);
                images.add("file://" + imagePath);
            }
            Map<String, String> jsonMap = new HashMap<>();
            StringBuffer sb = new StringBuffer();
            int count = images.size();
            if(count > 0) {
                for(int i=0; i<count; i++) {
                    sb.append(images.get(i));
                    if(i < count -1) {
                        sb.append(";");
                    }
                }
                jsonMap.put(kImagePath, sb.toString());
                jsonMap.put(kFinishReason, kPickImageSelected);
            } else
                jsonMap.put(kFinishReason, kPickImageCancelled);

            JSONObject jsonObject = new JSONObject(jsonMap);

            Log.e(TAG, jsonMap.toString());
            Log.e(TAG, "onActivityResult  jsonMap.toString() = " + jsonMap.toString());
            CallUnity.callUnityFun("NativePlugins", "PickImageFinished", jsonObject.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class ImageSource {
        public static final int ALBUM = 0;
        public static final int CAMERA = 1;
        public static final int BOTH = 2;
        public static final int Muilt = 3;

    }

    public static final int REQUEST_CAMERA_CODE = 11;
    public static final int REQUEST_PREVIEW_CODE = 22;

}
