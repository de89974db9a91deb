/*
 * Compares a version number fetched from the server with the one bundled in the app and offers an
 * update. The constructor builds the package and version URLs with a timestamp query. checkVer
 * starts GetVer, which downloads and parses the version XML off the UI thread, stores the result
 * in NowVersion and calls compareVer. compareVer reads PastVersion from the ver.cfg asset and,
 * when the two differ, shows a dialog whose Confirm button opens the store page. A separate path,
 * getFile to getDataSource to openFile, saves a download to a temporary file and hands it to a
 * viewer with a MIME type from getMIMEType.
 */
package com.lanbevex.ap.apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.xml.sax.InputSource;

public class UpdateVer extends Activity {
    private final static String TAG = "DOWNLOADAPK";
    private String strURL = "";
    private String VersionUri = "";
    private Context mContext;
    private String PastVersion;
    private String NowVersion;
    public ProgressDialog pBar;
    private String currentFilePath = "";
    private String fileEx = "";
    private String fileNa = "";
    private final String fileVer="ver.cfg";

    public UpdateVer(String uri,String versionUrl,Context context) {
        // The query is a 14-digit timestamp to the second, so instances built in different seconds
        // request distinct URLs; both URLs share the same suffix.
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyyMMddHHmmss");
        String tmp = "?ver=" + dateFm.format(new Date());
        strURL = uri + tmp;
        VersionUri = versionUrl + tmp;
        mContext = context;
    }
    public void checkVer() {
        getVersionxml(VersionUri);
    }

    private void compareVer() {
        load();
        Log.d("Tag", PastVersion + "---" + NowVersion);
        // Only equality is tested, so any difference, even an older remote version, triggers the
        // dialog. A failed fetch leaves NowVersion null and an unreadable asset leaves PastVersion
        // null, and either one skips the dialog.
        if (PastVersion != null && NowVersion != null && !PastVersion.equals(NowVersion)) {
            new AlertDialog.Builder(mContext).setTitle("Game update")
                    .setMessage(String.format("New version found %s，The current version is %s，Please update！",NowVersion,PastVersion))
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchAppDetail(mContext);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();

        }
    }

    /**
     * Shows pBar, which must already be set. A repeat call with the path last recorded also
     * downloads synchronously on the calling thread, and in every case a new thread then downloads
     * again.
     */
    private void getFile(final String strPath) {
        this.pBar.show();
        try {
            if (strPath.equals(this.currentFilePath)) {
                getDataSource(strPath);
            } else {
                this.currentFilePath = strPath;
            }

            Runnable run = new Runnable() {
                public void run() {
                    try {
                        UpdateVer.this.getDataSource(strPath);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            };
            new Thread(run).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * URLs that are not http or https are only logged. Otherwise the body is copied in 128-byte
     * chunks into a temporary file named from fileNa and fileEx and then opened; read returns -1
     * at the end of the stream, which stops the loop.
     */
    private void getDataSource(String strPath) throws Exception {
        if (!URLUtil.isNetworkUrl(strPath)) {
            Log.d("Tag", "error");
        } else {
            URL myURL = new URL(strPath);
            URLConnection conn = myURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            if (is == null) {
                Log.d("tag", "error");
                throw new RuntimeException("没有读取到文件内容");
            } else {

                File myTempFile = File.createTempFile(this.fileNa, "." + this.fileEx);
                FileOutputStream fos = new FileOutputStream(myTempFile);
                byte[] buf = new byte[128];

                int ch;
                while ((ch = is.read(buf))>0) {
                    fos.write(buf, 0, ch);
                }

                this.openFile(myTempFile);
                try {
                    is.close();
                } catch (Exception e) {
                    Log.d("Tag", "error");
                    Log.e(TAG, "error: " + e.getMessage(), e);
                }
            }
        }
    }

    private void openFile(File f) {
        this.pBar.cancel();
        Intent intent = new Intent();
        // NEW_TASK is needed because mContext may be a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = this.getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        this.mContext.startActivity(intent);
    }

    private String getMIMEType(File f) {
        String type = "";
        String fileName = f.getName();
        String end = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }

        if (end.equals("apk")) {
            return type;
        } else {
            type = type + "/*";
            return type;
        }
    }

    private void getVersionxml(String url) {
        GetVer getVer = new GetVer();
        Log.v("resourceUrl", url);
        getVer.execute(url);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute runs on the UI thread, which is
     * where compareVer builds its dialog.
     */
    class GetVer extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            String result =null;
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                // A malformed URL leaves url null, so openStream throws inside this try and the
                // task returns null.
                InputSource src = new InputSource(url.openStream());
                //设置字符集，防止乱码
                src.setEncoding("UTF-8");
                result = SAXGetVersionService.readVersionXml(src);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            NowVersion=result;
            compareVer();
        }
    }

    /**
     * Returns false and leaves PastVersion unchanged if ver.cfg cannot be opened or parsed;
     * otherwise the file is expected to hold a Version key.
     */
    private boolean load() {
        Properties pro = new Properties();
        try (InputStream in = this.mContext.getAssets().open(this.fileVer)) {
            pro.load(in);
        } catch (Exception e) {
            return false;
        }

        PastVersion= pro.get("Version").toString();
        Log.v("Version",pro.get("Version").toString());
        return true;
    }

    /**
     * Opens the store listing for the package named below, which is not necessarily this app. If
     * the store app cannot handle the market URI, startActivity throws and the web listing opens
     * instead.
     */
    public static void launchAppDetail(Context ctx) {
        final String APP_PACKAGE = "com.lanbevex.web.apk";
        try {
            Uri uri = Uri.parse("market://details?id=" + APP_PACKAGE);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setPackage("com.android.vending");
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(it);
        } catch (Exception e) {
            String url = "https://play.google.com/store/apps/details?id=" + APP_PACKAGE;
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }
}
