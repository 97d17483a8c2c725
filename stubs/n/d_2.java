// Stand-in for androidx.browser's custom tabs intent (named n.d_2 in the app's code): a VIEW
// intent carrying the custom-tab extras and the toolbar colour.
package n;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class d_2 {

    public final Intent a;

    private d_2(Intent intent) {
        this.a = intent;
    }

    // Launch the URL in the custom tab
    public void a(Context context, Uri uri) {
        a.setData(uri);
        context.startActivity(a);
    }

    // Builder
    public static class a_2 {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public a_2() {
            Bundle session = new Bundle();
            session.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(session);
        }

        // Toolbar colour
        public a_2 d(int color) {
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", color);
            return this;
        }

        public d_2 a() {
            return new d_2(intent);
        }
    }
}
