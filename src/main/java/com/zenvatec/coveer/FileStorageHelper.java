package com.zenvatec.coveer;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件存储
 */

public class FileStorageHelper {
    private static final String SEPARATOR = File.separator;

    /**
     * 保存文本文件
     *
     * @param context 上下文
     * @param raw     资源文件ID
     * @param title   保存标题
     * @param path    保存路径
     */
    public static void copyFilesFromRaw(Context context, int raw, String title, String path) {
        //打开指定的资源文件
        InputStream inputStream = context.getResources().openRawResource(raw);
        //保存目录
        File file = new File(path);
        //if directory doesnt exists, then create it
        if (!file.exists()) {
            file.mkdirs();
        }
        // The target file is path, then the separator, then title.
        readInputStream(path + SEPARATOR + title, inputStream);

    }

    /**
     * 文件复制
     *
     * @param storeFile
     * @param inputStream
     */
    public static void readInputStream(String storeFile, InputStream inputStream) {
        File file = new File(storeFile);
        FileOutputStream fos = null;
        try {
            // If the file already exists, nothing is copied and it keeps its old contents.
            if (!file.exists()) {
                fos = new FileOutputStream(file);// 建立一个可以存取字节的文件
                // The buffer size comes from available(), and the loop reads until -1, so a
                // smaller buffer only means more passes.
                byte[] buffer = new byte[Math.max(inputStream.available(), 1)];
                //每次读取到的有效字节数
                int lenght = 0;
                //通过循环不停的为字节数组整个，直到读完为止
                while ((lenght = inputStream.read(buffer)) != -1) {
                    //将buffer中的字节写入文件中
                    fos.write(buffer, 0, lenght);

                }
                fos.flush(); // 将缓存清除
                fos.close(); // 关闭流
                inputStream.close();

            }
        } catch (FileNotFoundException e) {
            // Failures are only logged; the caller is not told.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed, so a later call copies it again.
            file.delete();

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
