// Stand-in for androidx.core's FileProvider: the content:// Uri under which a file is shared.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Keeps the file's raw path; the library maps it to a configured root and throws for files
        // outside one.
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.fromFile(file).getEncodedPath()).build();
    }
}
