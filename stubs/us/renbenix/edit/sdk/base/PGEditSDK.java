// Stand-in for the editing SDK's entry point, written from the first commit's callers only
// (MainApp.onCreate and diy/CropImageActivity). startEdit opens the editor screen for result with the
// request code CropImageActivity checks (50016), handing it the in and out paths; handleEditResult
// reads the out path back from the editor's result.
package us.renbenix.edit.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PGEditSDK {

    public static final int REQUEST_CODE_EDIT = 50016;
    public static final String EXTRA_IN_PATH = "in_path";
    public static final String EXTRA_OUT_PATH = "out_path";

    private static PGEditSDK sInstance = new PGEditSDK();

    public static PGEditSDK instance() {
        return sInstance;
    }

    /**
     * Nothing to set up: the stand-in has no engine and no effects.
     */
    public void initSDK(Context context) {
    }

    public void startEdit(Activity activity, Class<?> editActivity, String inPath, String outPath) {
        Intent intent = new Intent(activity, editActivity);
        intent.putExtra(EXTRA_IN_PATH, inPath);
        intent.putExtra(EXTRA_OUT_PATH, outPath);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    public PGEditResult handleEditResult(Intent data) {
        return new PGEditResult(data.getStringExtra(EXTRA_OUT_PATH));
    }
}
