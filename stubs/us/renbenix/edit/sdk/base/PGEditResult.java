// Stand-in for the editing SDK's edit result, written from the first commit's callers only
// (diy/CropImageActivity reads the edited photo's path from it).
package us.renbenix.edit.sdk.base;

public class PGEditResult {

    private String mReturnPhotoPath;

    public PGEditResult(String returnPhotoPath) {
        mReturnPhotoPath = returnPhotoPath;
    }

    public String getReturnPhotoPath() {
        return mReturnPhotoPath;
    }
}
