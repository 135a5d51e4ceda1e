// Stand-in for the Unity engine's UnityPlayerActivity: no engine runs here, it only makes the activity
// the one the plug-in's calls act on, as the engine does when it starts.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
