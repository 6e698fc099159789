/*
 * Streams one URL into a named file under the app's external downloads folder while a horizontal
 * progress dialog shows the percent done. It then shows a toast with the link title saying whether
 * the download succeeded. A failed download closes the streams, deletes the partial file and
 * passes null to onPostExecute.
 */
package com.lanritor.beautymilano.network_request_section;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a purchased file into the app's downloads folder, showing the progress.
 */
public class MageNative_DownloadFileFromURL extends AsyncTask<String, Integer, String> {
    /**
     * Used both as the dialog's context and to locate the app-specific downloads folder.
     */
    private Activity activity;
    private String fileName;
    private String linkTitle;
    private ProgressDialog pDialog;

    public MageNative_DownloadFileFromURL(Activity activity, String fileName, String linkTitle) {
        this.activity = activity;
        this.fileName = fileName;
        this.linkTitle = linkTitle;
    }

    @Override
    protected void onPreExecute() {
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage(linkTitle);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        File file = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            URLConnection connection = new URL(urls[0]).openConnection();
            // Is -1 when the server sends no length; then no progress is published and the bar
            // stays at 0.
            int length = connection.getContentLength();
            file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            input = connection.getInputStream();
            output = new FileOutputStream(file);
            byte[] data = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                if (length > 0) {
                    // total is a long, so total * 100 cannot overflow; for example, 4096 of 8000
                    // bytes gives 51.
                    publishProgress((int) (total * 100 / length));
                }
                output.write(data, 0, count);
            }
            output.close();
            input.close();
            // The path only signals success to onPostExecute, which does not otherwise use it.
            return file.getPath();
        } catch (Exception e) {
            Log.i("DownloadFileFromURL", urls[0] + " failed: " + e);
            try {
                if (output != null) {
                    output.close();
                    // Removes the partial file, which exists only once the output stream was
                    // opened.
                    file.delete();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread for each publishProgress call.
        pDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        pDialog.dismiss();
        if (path != null) {
            Toast.makeText(activity, linkTitle + " downloaded", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, linkTitle + " could not be downloaded", Toast.LENGTH_LONG).show();
        }
    }
}
