/*
 * Downloads a file over HTTP on a background thread into the external Downloads directory, shows
 * progress in kilobytes on the supplied ProgressDialog, then launches the package installer for
 * the result. doInBackground keeps the connection and both streams in fields so that onPostExecute
 * or onCancelled, which run on the UI thread, can disconnect and close them afterwards. Progress
 * flows from the read loop through publishProgress to onProgressUpdate, and the dialog maximum is
 * set once from the response length before reading begins.
 */
package com.dg11185.mypost.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<String, Integer, File> {

    private InputStream inputStream;

    private FileOutputStream outputStream;

    private HttpURLConnection connection;

    private Context context;

    private ProgressDialog progressDialog;

    public ApkDownloadTask(Context context, ProgressDialog progressDialog) {
        this.context=context;
        this.progressDialog = progressDialog;
    }

    /**
     * @param params 0下载地址，1与2拼接为文件名
     * @return 下载到的文件
     */
    @Override
    protected File doInBackground(String... params) {
        // Expects exactly three strings: an address, a name and a suffix. Any other count returns
        // null, so onPostExecute skips installing.
        if (params.length != 3) {
            return null;
        }

        double totalFileLength = 40*1024d;
        double downloadLength = 0.0;
        // Name and suffix are joined, so "app" and ".apk" give "app.apk", and the file is created
        // before the download if it is absent.
        String fullFileName = params[1] + params[2];
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fullFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            URL url;
            // The name "mypost-special" means params[0] is already the full address; any other
            // name has the joined file name appended to params[0].
            if("mypost-special".equals(params[1])){
                url=new URL(params[0]);
            }else{
                url = new URL(params[0] + fullFileName);
            }
            connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(file);
            // Progress is counted in kilobytes, so a 2,048,000-byte response gives a maximum of
            // 2000. An unknown length comes back as -1, and the check below replaces it with
            // 40,960.
            totalFileLength = connection.getContentLength() / 1024d;
            if(totalFileLength<0){
                totalFileLength = 40*1024d;
            }
            AppUtils.logDebug("totalFileLength"+totalFileLength);
            progressDialog.setMax((int) totalFileLength);
            byte bs[] = new byte[256];
            connection.connect();
            //判断HTTP是否请求成功
            if(connection.getResponseCode()<400) {
                while (inputStream != null) {
                    int len = inputStream.read(bs);
                    if (len <= 0) {
                        break;
                    } else {
                        outputStream.write(bs, 0, len);
                        downloadLength += len;
                        // Bytes read so far are converted to whole kilobytes to match the dialog
                        // maximum; 1,500 bytes report 1.
                        publishProgress((int) (downloadLength / 1024));
                    }
                }
            }else{
                Log.d("连接超时",file.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    @Override
    protected void onCancelled() {
        connection.disconnect();
        try {
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File result) {
        if (connection != null) {
            connection.disconnect();
        }
        try {
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.cancel();
        if (result != null) {
            installApk(result);
        }
    }

    /**
     * Opens the downloaded file with the package-archive MIME type in a new task so the system
     * installer handles it, then ends the app process with System.exit.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
        System.exit(0);
    }
}
