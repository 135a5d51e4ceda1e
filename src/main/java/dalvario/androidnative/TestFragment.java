/*
 * Retained fragment with no view that Start attaches to Unity's current activity under the tag
 * "TestFragment"; nonStaticTest ignores its activity argument and replies to Unity at once with
 * the fixed text NonStaticTestResponse.
 */
package dalvario.androidnative;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class TestFragment extends Fragment {
    public static TestFragment instance = null;

    public static void Start() {
        instance = new TestFragment();
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, "TestFragment").commit();
    }

    @Override // android.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void nonStaticTest(Activity activity, String objName, String responseFct) {
        UnityPlayer.UnitySendMessage(objName, responseFct, "NonStaticTestResponse");
    }
}
