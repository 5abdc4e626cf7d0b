// Stand-in for the editing SDK's editor screen, written from the first commit's callers only
// (diy/CropImageActivity starts it through PGEditSDK.startEdit). It does no editing: it shows the
// photo from the in path and, on confirm, writes it to the out path and returns RESULT_OK with the
// out path (PGEditSDK.EXTRA_OUT_PATH).
package us.renbenix.edit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

import us.renbenix.edit.sdk.base.PGEditSDK;

public class PGEditActivity extends Activity implements View.OnClickListener {

    private Bitmap mBitmap;
    private String mOutPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOutPath = getIntent().getStringExtra(PGEditSDK.EXTRA_OUT_PATH);
        mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(PGEditSDK.EXTRA_IN_PATH));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(mBitmap);
        layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        layout.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // 写出照片并返回其路径
        if (mBitmap != null && writePhoto()) {
            Intent data = new Intent();
            data.putExtra(PGEditSDK.EXTRA_OUT_PATH, mOutPath);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean writePhoto() {
        try {
            FileOutputStream out = new FileOutputStream(mOutPath);
            try {
                return mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
