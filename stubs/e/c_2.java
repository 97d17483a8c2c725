// Stand-in for androidx.activity's request-permission contract (named e.c_2 in the app's code):
// a permission name in, whether it was granted out.
package e;

import androidx.activity.result.contract.ActivityResultContract;

public class c_2 extends ActivityResultContract<String, Boolean> {
}
