// Stand-in for the editing SDK's photo file namer, written from the first commit's callers (PictureInfo)
// only: the name is the time formatted with the given date pattern.
package us.renbenix.edit.sdk.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileNamer {

    private SimpleDateFormat mFormat;

    public ImageFileNamer(String pattern) {
        mFormat = new SimpleDateFormat(pattern);
    }

    public String generateName(long time) {
        return mFormat.format(new Date(time));
    }
}
