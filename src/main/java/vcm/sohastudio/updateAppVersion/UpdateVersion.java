/*
 * Downloads the linked file into the app's private file storage on an AsyncTask and reports
 * progress and outcome through IUpdateVersion. startDownload stores the callback before running a
 * new task, so it is set when onPreExecute fires onStartDownload. Success reaches the caller from
 * onPostExecute, while failures are reported from inside doInBackground as they are caught.
 */
package vcm.sohastudio.updateAppVersion;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateVersion {
    private Context mContext;
    private String mLink;
    private IUpdateVersion iupdate;

    public UpdateVersion(Context pContext, String pLink) {
        this.mLink = pLink;
        this.mContext = pContext;
    }

    public void startDownload(IUpdateVersion pIUpdateVersion) {
        this.iupdate = pIUpdateVersion;
        // A new task every time, because an AsyncTask instance can execute only once.
        new Download().execute(mLink);
    }

    private class Download extends AsyncTask<String, Integer, Integer> {
        private int key; // 10000 successfully, 10001 fail
        private int size;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iupdate.onStartDownload();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) url
                        .openConnection();
                con.setReadTimeout(10000 /* milliseconds */);
                // Without MODE_APPEND, an existing file of that name is overwritten.
                FileOutputStream fos = mContext.openFileOutput(
                        "4Pics1Word.apk", Context.MODE_WORLD_READABLE);
                InputStream is = con.getInputStream();
                // getContentLength returns -1 when the server sends no length, which turns off
                // progress reports below.
                this.size = con.getContentLength(); // Max
                byte[] buffer = new byte[1024];
                int len = 0;
                int downloaded = 0;
                while ((len = is.read(buffer)) != -1) {
                    downloaded += len;
                    fos.write(buffer, 0, len);
                    // Long math avoids int overflow: 1,024,000 of 2,048,000 bytes gives 50, while
                    // past about 21 MB downloaded*100 in int would exceed Integer.MAX_VALUE.
                    if (size > 0) publishProgress((int) (downloaded * 100L / size));
                }
                fos.flush();
                is.close();
                fos.close();
                key = 10000;
            } catch (MalformedURLException e) {
                iupdate.onFaile(e, "");
                e.printStackTrace();
                key = 10001;
            } catch (IOException e) {
                e.printStackTrace();
                iupdate.onFaile(e, "");
                key = 10001;
            }

            return key;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            iupdate.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only 10000 counts as success; failures were already reported from doInBackground.
            if (result == 10000)
                iupdate.onSuccess();
        }
    }

}
