/*
 * File helpers: deleting named files from a directory and writing a bitmap as a PNG under external
 * storage.
 */
package com.obbetro.fangyicai.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 删除目录下指定名字的文件
     */
    public static void deleteFile(File dir, String[] names) {
        for (String name : names) {
            File f = new File(dir, name);
            // Only regular files are removed; missing names and directories are skipped, and a
            // failed delete is ignored.
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * 把图片存成 外部存储/dir/name.png
     */
    public static boolean saveMyBitmap(Bitmap bitmap, String dir, String name) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.exists()) {
            // If the folder still cannot be created, the FileOutputStream constructor throws an
            // IOException to the caller.
            folder.mkdirs();
        }
        File f = new File(folder, name + ".png");
        FileOutputStream out = new FileOutputStream(f);
        try {
            // PNG is lossless, so quality 100 has no effect; finally closes the stream even when
            // compress throws.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
