/*
 * Downloads template and sticker zips and reports on them through DownloadCallback. fetch reads
 * the whole response into memory and posts progress after each chunk. It then unpacks the entries
 * into a sibling ".tmp" folder, deletes the old target folder and renames the temporary one into
 * its place. Every callback is posted to the main thread, and a run ends in exactly one onSuccess
 * or onError. A template counts as downloaded once its folder holds PuzzleInfo.xml.
 */
package com.mirino.libstickercollage.stickervertical.online.manager;

import android.content.Context;

import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.mirino.collagemaker.util.ThreadUtil;

import org.photoart.lib.resource.ResourceItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Gives template icons and downloads templates. A download fetches "mag/<uniqid>.zip" from the
 * material server (base url in the "material" preferences, key "base_url") and unpacks it into
 * the template's cache folder.
 */
public class MagIconLoader {

    public interface DownloadCallback {
        void onProgress(int soFar, int total);

        void onSuccess();

        void onError();
    }

    public MagIconLoader(Context context) {
    }

    public String getIcon(MagTemplate template) {
        return template == null ? null : template.getIconPath();
    }

    public boolean isDownloaded(MagTemplate template) {
        // Checks for a file inside the folder, not just the folder, so a folder that exists but
        // lacks PuzzleInfo.xml still counts as not downloaded.
        return template.getLocationType() == ResourceItem.LocationType.ASSERT
                || new File(template.getFilePath(), "PuzzleInfo.xml").exists();
    }

    public void download(Context context, MagTemplate template, DownloadCallback callback) {
        fetch(context, "mag/" + template.getUniqid() + ".zip", new File(template.getFilePath()), callback);
    }

    /** Downloads a zip from the material server and unpacks its files into dir; callbacks come on the main thread. */
    public static void fetch(Context context, final String path, final File dir, final DownloadCallback callback) {
        // Read on the caller's thread before the worker starts. The URL is then base + "/" + path,
        // such as "<base>/mag/t1.zip".
        final String baseUrl = context.getSharedPreferences("material", Context.MODE_PRIVATE).getString("base_url", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
                    // -1 when the server sends no length; the progress callback receives this
                    // value as it is.
                    final int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    // Stops on end of stream (-1), so the whole body ends up in the buffer before
                    // any unpacking starts.
                    while ((n = in.read(buffer)) > 0) {
                        data.write(buffer, 0, n);
                        // Copied into a final local for each chunk, so each posted callback
                        // reports the size at the moment of posting.
                        final int soFar = data.size();
                        ThreadUtil.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(soFar, total);
                            }
                        });
                    }
                    in.close();
                    // A sibling folder, such as files/mag/t1.tmp, so the old download stays in
                    // place until the new one has fully unpacked.
                    File tmp = new File(dir.getPath() + ".tmp");
                    tmp.mkdirs();
                    ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data.toByteArray()));
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        // Only the last part of each entry's name is kept, so "a/b/x.png" is
                        // written as tmp/x.png and all files end up directly in the folder.
                        OutputStream out = new FileOutputStream(new File(tmp, new File(entry.getName()).getName()));
                        while ((n = zip.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                    }
                    zip.close();
                    // an earlier download of it goes: a folder can only be moved over a missing one
                    File[] old = dir.listFiles();
                    // Deletes only the direct children of the old folder, which then lets
                    // dir.delete remove the folder itself.
                    for (int i = 0; old != null && i < old.length; i++) {
                        old[i].delete();
                    }
                    dir.delete();
                    // On failure this throws into the catch below, so the caller gets onError
                    // rather than onSuccess.
                    if (!tmp.renameTo(dir)) {
                        throw new Exception("cannot move " + tmp);
                    }
                    ThreadUtil.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (Exception e) {
                    // Any exception, whether network, zip, I/O or rename, is reported as a single
                    // onError with no detail.
                    e.printStackTrace();
                    ThreadUtil.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        }).start();
    }
}
