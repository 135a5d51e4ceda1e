/*
 * Unity host activity that passes every activity result to the Billing fragment and ignores the
 * back key; Billing.Initialize must have attached that fragment under the tag "Billing" first.
 */
package dalvario.androidnative;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class LaunchActivity extends UnityPlayerActivity {
    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Unity_DALVARIO", "LaunchActivity - onActivityResult");
        Billing t_billing = (Billing) getFragmentManager().findFragmentByTag("Billing");
        t_billing.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The empty body skips the superclass handling, so pressing back does nothing.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
    }
}
