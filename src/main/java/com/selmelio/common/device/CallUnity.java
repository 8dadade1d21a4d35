/*
 * Forwards a string message to a named method on a named Unity GameObject through
 * UnityPlayer.UnitySendMessage.
 */
package com.selmelio.common.device;

import com.unity3d.player.UnityPlayer;

public class CallUnity {
    /**
     * Delivers msg to the method funcName of the Unity GameObject objName.
     */
    public static void callUnityFun(String objName, String funcName, String msg) {
        UnityPlayer.UnitySendMessage(objName, funcName, msg);
    }
}
