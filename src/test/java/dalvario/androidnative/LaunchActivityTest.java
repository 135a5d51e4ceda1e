/*
 * Checks that the manifest's launcher is LaunchActivity, that it becomes UnityPlayer's current
 * activity, and that pressing back leaves it running.
 */
package dalvario.androidnative;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LaunchActivityTest extends HostTest {
    @Test
    public void launcherStartsTheGameAndBackDoesNothing() {
        assertTrue(activity instanceof LaunchActivity);
        assertSame(activity, UnityPlayer.currentActivity);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
