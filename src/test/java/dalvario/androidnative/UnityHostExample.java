package dalvario.androidnative;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's part. The launcher activity is up (see HostTest); this calls the plug-in's
 * jobs as the game's scripts do. What reaches the game prints as "I/Unity: SendMessage object.function: message".
 * Run: mvn -B test -Dtest=UnityHostExample
 */
public class UnityHostExample extends HostTest {
    static {
        ShadowLog.stream = System.out;
    }

    @Test
    public void run() {
        System.out.println("== launch: " + activity.getClass().getName());

        System.out.println("== test fragment");
        TestFragment.Start();
        TestFragment.instance.nonStaticTest(activity, "GameObject", "OnTest");
        sent();
    }
}
