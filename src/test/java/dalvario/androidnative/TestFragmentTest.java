/*
 * Checks that nonStaticTest, after Start, replies NonStaticTestResponse to the object and function
 * it was given.
 */
package dalvario.androidnative;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TestFragmentTest extends HostTest {
    @Test
    public void nonStaticTestAnswersTheObjectAndFunctionGiven() {
        TestFragment.Start();
        TestFragment.instance.nonStaticTest(activity, "GameObject", "OnTest");
        assertEquals("SendMessage GameObject.OnTest: NonStaticTestResponse", sent());
    }
}
