// Stand-in for Unity's Android player activity (the engine is not rebuilt here): a plain Activity
// that makes itself UnityPlayer.currentActivity, as the player does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates no player view, unlike Unity's activity.
        UnityPlayer.currentActivity = this;
    }
}
