// Stand-in for androidx.activity's ActivityResultLauncher: what registerForActivityResult returns.
package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContract;

public class ActivityResultLauncher<I> {

    /**
     * The contract and callback are dropped, so no result ever reaches the callback.
     */
    public <O> ActivityResultLauncher(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
    }
}
