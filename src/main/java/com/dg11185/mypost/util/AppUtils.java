/*
 * Static helpers used across the app: input checks for phone numbers and codes, temp file paths
 * under AppStorage, image decoding, scaling and lightening, cache measurement and cleanup, a
 * print-way dialog, and a bridge that turns JavaScript requests into RawRequest calls. Several
 * helpers take the application context from MainApp.getInstance() rather than from a parameter.
 * The cache helpers work on the same set of directories: app_webview, app_cache and cache beside
 * the app's cache directory, plus AppStorage's cache directory. getCacheSize measures these
 * folders with the recursive getFolderSize, and clearCache walks them with deleteOldFiles.
 */
package com.dg11185.mypost.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.MainApp;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.adapter.PrintWayAdapter2;
import com.dg11185.mypost.diy.bean.PrintWayBean;
import com.dg11185.mypost.home.ErrorCallback;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.RawRequest;
import com.dg11185.mypost.poster.request.RawResponse;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    public static boolean isMobileNumber(String number) {
        // Matches 11 digits that start with 1 and have a second digit from the bracketed class:
        // "13812345678" passes, while "12812345678" and any 10-digit number fail.
        Pattern pattern=Pattern.compile("^[1][3|4|5|8|7]\\d{9}$");
        Matcher matcher=pattern.matcher(number);
        return matcher.matches();
    }

    public static boolean isSixDigitCode(String code) {
        boolean isValid=true;
        try {
            // Valid only when the string has exactly six characters and Long.valueOf parses it.
            // "012345" passes, "12a456" fails on parsing, and a null code throws inside the try,
            // so it counts as invalid.
            if(code.length()!=6){
                isValid=false;
            }
            Long.valueOf(code);
        }catch (Exception e){
            isValid=false;
        }
        return isValid;
    }

    //打开系统图库选择本地图片，结果以请求码 0 返回
    public static void startLocalImage(Activity activity){
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 0);
    }

    public static String getTempImagePath(){
        return AppStorage.getInstance().getTempDir()+"temp_img.jpg";
    }

    public static String getTempPhotoPath(){
        return AppStorage.getInstance().getTempDir()+"temp.jpg";
    }

    /**
     * Non-negative indexes map to temp_img<index>.jpg and negative ones to
     * temp_img_return<abs>.jpg, so 2 gives temp_img2.jpg and -2 gives temp_img_return2.jpg.
     * Neither form matches the fixed temp_img.jpg name.
     */
    public static String getIndexedTempImagePath(int index){
        if(index>=0){
            return AppStorage.getInstance().getTempDir()+"temp_img"+index+".jpg";
        }else{
            return AppStorage.getInstance().getTempDir()+"temp_img_return"+Math.abs(index)+".jpg";
        }
    }

    public static boolean isEmptyText(EditText editText){
        // A null field counts as empty and is only logged; text made only of whitespace is also
        // empty after trim.
        boolean result=true;
        if(editText==null){
            logDebug("EditText is null");
        }else{
            if(editText.getText().toString().trim().length()!=0){
                result=false;
            }
        }
        return result;
    }

    public static void showToast(String text){
        Toast.makeText(MainApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void logDebug(String message){
        Log.d("debug", message);
    }

    public static boolean isNetworkConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case is reported
        // as not connected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * 通过URI获取文件的真实路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        // A null uri, or any scheme other than file or content, leaves the result null. Content
        // URIs are resolved through the MediaStore DATA column of the first row; a missing row or
        // column also gives null.
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                path = uri.getPath();
            }else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            }else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * 将图片按512px采样缩小，JPEG质量80
     * @param originUrl 图片原始路径
     * @return 压缩后的图片文件
     */
    public static File compressImageToFile(String originUrl){
        int size=512;
        BitmapFactory.Options options=new BitmapFactory.Options();
        // The first pass decodes bounds only, which reads the dimensions without allocating
        // pixels.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(originUrl, options);
        options.inJustDecodeBounds=false;
        int h=options.outHeight;
        int w=options.outWidth;
        // The sample size is the longer side divided by 512 with integer division, so 3000x2000
        // gives 5. Any image whose longer side is under 512 gives 0, which is clamped to 1,
        // meaning no subsampling.
        int inSampleSize=(h >= w) ? h/size : w/size;
        options.inSampleSize=inSampleSize > 0 ? inSampleSize:1;
        // Every call writes to the same temp_img.jpg path, so each result overwrites the previous
        // one; the file is marked for deletion when the VM exits.
        String tempPath=getTempImagePath();
        File f=new File(tempPath);
        try {
            f.createNewFile();
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            Bitmap bitmap=BitmapFactory.decodeFile(originUrl, options);
            // A source that cannot be decoded returns null here and leaves behind the empty temp
            // file created above.
            if(bitmap==null){
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] bytes=baos.toByteArray();
            FileOutputStream fos=new FileOutputStream(f);
            fos.write(bytes);
            fos.close();
            f.deleteOnExit();
            return f;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 处理来自JS的请求
     * @param data 请求数据，包含尽可能多的必要信息
     * @param function jsBridge的回调对象
     * @param errorCallback 加载结果处理器，当结果发生错误时，需要自行处理。
     */
    public static void handleJsRequest(JSONObject data, final CallBackFunction function, final ErrorCallback errorCallback){
        RawRequest request=new RawRequest();
        // methodName becomes the request path. userId and timestamp are added only when the JS
        // data asks for them.
        request.setPath(data.getString("methodName"));
        if(data.getBooleanValue("needUserId")){
            // Without a logged-in user the request is dropped and neither callback is invoked, so
            // the JS side gets no reply.
            if(!AppSession.getInstance().isLoggedIn()){
                return;
            }
            request.addParam("userId", AppSession.getInstance().getUser().getUserId(), true);
        }
        if(data.getBooleanValue("needTimeStamp")){
            request.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);
        }
        // Entries of param are added with the flag true and those of optionalParam with false;
        // null values are sent as empty strings.
        JSONObject param=data.getJSONObject("param");
        if(param!=null){
            for (String key : param.keySet()) {
                Object obj=param.get(key);
                request.addParam(key, obj!=null ? obj:"", true);
            }
        }
        JSONObject optionalParam=data.getJSONObject("optionalParam");
        if(optionalParam!=null){
            for (String key : optionalParam.keySet()) {
                Object obj=optionalParam.get(key);
                request.addParam(key, obj!=null ? obj:"", false);
            }
        }
        request.setListener(new ResponseListener<RawResponse>() {

            private final CallBackFunction callback=function;

            private final ErrorCallback resultListener=errorCallback;

            @Override
            public void onSuccess(RawResponse response) {
                // The raw response body goes back to JS unchanged and is also passed to the
                // ErrorCallback's onError, so that callback receives successful bodies as well as
                // errors.
                callback.onCallBack(response.body);
                if(resultListener!=null){
                    resultListener.onError(response.body);
                }

            }

            @Override
            public void onError(String message) {
                logDebug(message);
                // Failures are wrapped in a JSON object carrying the message and status "ERROR",
                // which lets the JS side tell them apart from a normal body.
                JSONObject object=new JSONObject();
                object.put("message", message);
                object.put("status", "ERROR");
                callback.onCallBack(object.toString());
                if(resultListener!=null){
                    resultListener.onError(object.toString());
                }
            }
        });
        RequestSender.send(request);
    }

    /**
     * 显示一个内容为取货方式的对话框
     * @param context 宿主Activity
     * @param pageCount 作品页数
     * @param categoryId 作品品类
     * @param printWayList 可选的取货方式
     */
    public static void showPrintWayDialog(Context context, int pageCount, int categoryId, List<PrintWayBean> printWayList){
        final Dialog printWayDialog=new Dialog(context, R.style.common_dialog);
        View contentView= LayoutInflater.from(context).inflate(R.layout.common_dialog_print_way2, null);//取货方式
        ListView listView_printMode=(ListView)contentView.findViewById(R.id.print_mode_list);
        Button button=(Button)contentView.findViewById(R.id.btn_dialog_print_mode);
        final TextView statusTextView=(TextView)contentView.findViewById(R.id.status_text);
        // The adapter's mode drives both the status text and the button. Mode 0 allows ordering, 1
        // shows the fewer-pages message and 2 shows the more-pages message.
        PrintWayAdapter2 printWayAdapter=new PrintWayAdapter2(context, pageCount, categoryId, printWayList);
        listView_printMode.setAdapter(printWayAdapter);
        listView_printMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            final PrintWayAdapter2 adapter2=printWayAdapter;
            final TextView statusText=statusTextView;
            final Button confirmButton=button;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logDebug("点击事件");
                // The texts are refreshed only when selectPosition returns true.
                if (adapter2.selectPosition(position)) {
                    if (adapter2.getMode() == 1) {
                        statusText.setText("无法下单,请减少作品页数");
                        confirmButton.setText("继续编辑");
                    }else if (adapter2.getMode() == 2) {
                        statusText.setText("无法下单,请增加作品页数");
                        confirmButton.setText("继续编辑");
                    }
                }
            }
        });
        printWayDialog.setContentView(contentView);
        printWayDialog.show();
        switch (printWayAdapter.getMode()){
            case 0:
                statusTextView.setVisibility(View.GONE);
                button.setText("确定");
                break;
            case 1:
                statusTextView.setText("无法下单,请减少作品页数");
                button.setText("继续编辑");
                break;
            case 2:
                statusTextView.setText("无法下单,请增加作品页数");
                button.setText("继续编辑");
                break;
        }
        button.setOnClickListener(new View.OnClickListener() {

            final PrintWayAdapter2 adapter=printWayAdapter;
            final Dialog dialog=printWayDialog;

            @Override
            public void onClick(View v) {
                // The mode is read at click time, so it reflects any selection made in the list.
                // Mode 0 shows a toast, and any other mode closes the dialog so the user can keep
                // editing.
                if(adapter.getMode()==0){
                    showToast("可以下单");
                }else{
                    dialog.cancel();
                }

            }
        });
        printWayDialog.show();
    }

    public static void clearCache(){
        MainApp context=MainApp.getInstance();
        // The parent of getCacheDir is the app's data directory, which holds the app_webview and
        // app_cache folders next to cache.
        File parentFile=new File(context.getCacheDir().getParent());

        File webviewCacheDir=new File(parentFile, "/app_webview");
        File webviewCacheDir2=new File(parentFile, "/app_cache");
        File webviewCacheDir3=new File(parentFile, "/cache");
        // Passing the current time as the cutoff deletes every entry last modified before this
        // call.
        deleteOldFiles(webviewCacheDir, System.currentTimeMillis());
        deleteOldFiles(webviewCacheDir2, System.currentTimeMillis());
        deleteOldFiles(webviewCacheDir3, System.currentTimeMillis());
        MainApp.getInstance().deleteDatabase("webview.db");
        MainApp.getInstance().deleteDatabase("webviewCache.db");

        File cacheDir=new File(AppStorage.getInstance().getCacheDir());
        deleteOldFiles(cacheDir, System.currentTimeMillis());
    }


    //递归删除
    private static int deleteOldFiles(File file, long now){
        int filesDeleted=0;
        // Null input, or a path that is not a directory, deletes nothing and returns 0.
        if(file==null||!file.isDirectory()){
            return 0;
        }
        try{
            File[] files=file.listFiles();
            for(File child:files){
                // Each subdirectory is emptied first so that the later delete can remove it once
                // it is empty. A directory that still holds entries fails to delete and is not
                // counted. Entries modified at or after now are kept.
                if(child.isDirectory()){
                    filesDeleted+=deleteOldFiles(child, now);
                }
                long lastModified=child.lastModified();
                if(lastModified>=now){
                    continue;
                }
                // The returned count includes both files and directories, summed over all levels
                // of recursion.
                if(child.delete()){
                    ++filesDeleted;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return filesDeleted;
    }

    //获取缓存文件大小
    public static double getCacheSize(){
        MainApp context=MainApp.getInstance();
        File parentFile=new File(context.getCacheDir().getParent());
        long pictureCacheSize=getFolderSize(new File(parentFile+"/cache"));
        long localFileCacheSize=getFolderSize(new File(AppStorage.getInstance().getCacheDir()));
        long webviewCacheSize=getFolderSize(new File(parentFile+"/app_webview"));
        long webviewCacheSize2=getFolderSize(new File(parentFile+"/app_cache"));
        long totalSize=pictureCacheSize+localFileCacheSize+webviewCacheSize+webviewCacheSize2;
        // Bytes are converted to megabytes, so 5,242,880 bytes gives 5.0.
        return totalSize/1024d/1024d;
    }

    /**
     * Always gives two decimal places, so 5.0 formats as 5.00 and 1.234 as 1.23. Grouping and
     * separators follow the default locale.
     */
    public static String formatSize(double cacheSize){
        DecimalFormat df=new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        return df.format(cacheSize);

    }

    // 取得文件夹大小  
    private static long getFolderSize(File file) {
        long size=0;
        try {
            // Sums file lengths recursively. If a directory cannot be listed, listFiles returns
            // null, the resulting exception is caught, and the size gathered so far is returned.
            File[] fileList=file.listFiles();
            for (int i=0;i<fileList.length;i++) {
                if (fileList[i].isDirectory()) {
                    size=size+getFolderSize(fileList[i]);
                } else {
                    size=size+fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 缩放Bitmap
     * @param bmp 原始bitmap
     * @param width 新图片宽度
     * @param height 新图片高度
     * @return 缩放后的Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bmp,int width,int height){
        int bmpWidth=bmp.getWidth();
        int bmpHeight=bmp.getHeight();
        Matrix matrix=new Matrix();
        // Each axis is scaled independently by target over source, so the aspect ratio is not
        // kept: scaling 200x100 to 100x100 halves only the width.
        float scaleWidth=(float)width/bmpWidth;
        float scaleHeight=(float)height/bmpHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }

    public static Bitmap lightenBitmap(Bitmap bitmap){
        if(bitmap==null){
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int result = 0;
        int pixels[] = new int[w * h];
        int index = 0;
        // Pixels are read row by row, so the flat array is in row-major order, matching what
        // Bitmap.createBitmap expects for width w.
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pixel = bitmap.getPixel(j, i);
                result = blendPixelWithWhite(pixel);
                pixels[index] = result;
                index++;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Composites the pixel over white and drops transparency, because Color.rgb yields a fully
     * opaque colour.
     */
    private static int blendPixelWithWhite(int pixel){
        int a = Color.alpha(pixel);
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        r = blendChannel(r, a);
        g = blendChannel(g, a);
        b = blendChannel(b, a);
        return Color.rgb(r,g,b);
    }

    private static int blendChannel(int channel, int alpha){
        // Mixes the channel with white according to alpha. Alpha 0 gives 255, alpha 255 keeps the
        // channel, and channel 0 at alpha 128 gives 255-128+0 = 127.
        int result=255-alpha+alpha*channel/255;
        return result>255?255:result;
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dpValue dp值
     * @return px值
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 is 22.5,
        // which becomes 23.
        return (int) (dpValue * scale + 0.5);
    }




}
