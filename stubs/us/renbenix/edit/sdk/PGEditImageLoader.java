// Stand-in for the editing SDK's image loader setup, written from the first commit's callers only
// (MainApp.onCreate). It sets up Universal-Image-Loader's global ImageLoader with the configuration
// the app's ImageOptionsHolder builds, since several screens use ImageLoader without setting it up.
package us.renbenix.edit.sdk;

import android.content.Context;

import com.dg11185.mypost.util.ImageOptionsHolder;

public class PGEditImageLoader {

    public static void initImageLoader(Context context) {
        // ImageOptionsHolder sets up the global ImageLoader when it is created.
        ImageOptionsHolder.getInstance(0);
    }
}
