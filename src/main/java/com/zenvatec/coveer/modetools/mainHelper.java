/*
 * Static helpers with no shared state, each used on its own. They build a DataAnalysis entry for
 * local content, turn clock strings into seconds, derive an id from a hex string, slide a view up,
 * sum zip entry sizes, copy streams, and list, clear or downsample files on storage. The file and
 * decoding helpers run on the calling thread.
 */
package com.zenvatec.coveer.modetools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class mainHelper {
    /**
     * myUploadStatus becomes the avatar both as a string and as an int. velocity and time fill the
     * cover thumbnail width and height fields, CreateTime becomes the story id, and postion fills
     * the cover URLs as text and the local cover as an int.
     */
    public static DataAnalysis createlocalData(String id, String name, int myUploadStatus,
                                               String Title, String velocity, String time,
                                               String filePath, String CreateTime , int postion){
        DataAnalysis customerEntity = new DataAnalysis();
        DataAnalysis.UserBean user = new DataAnalysis.UserBean();
        user.setUserId(id);//userId
        user.setNickname(name);//名字
        user.setAvatarUrl(myUploadStatus+"");//头像资源ID
        user.setLocalAvatarUrl(myUploadStatus);//头像资源ID
        customerEntity.setUser(user);
        customerEntity.setTitle(Title );
        customerEntity.setCoverMidThumbWidth(velocity);
        customerEntity.setCoverMidThumbHeight(time);
        customerEntity.setMediaUrl(filePath);
        customerEntity.setStoryId(CreateTime);
        customerEntity.setCoverUrl(postion+"");
        customerEntity.setCoverMidThumbUrl(postion+"");
        customerEntity.setType("20");
        customerEntity.setLocalCover(postion);
        return customerEntity;
    }

    /**
     *
     * @param strTime  （"01:31"）
     * @return    91
     */
    public static int getChronometerTime(String strTime) {
        // String length picks the format. Five characters such as "01:31" give 1 × 60 + 31 = 91;
        // seven such as "1:02:03" give 3600 + 120 + 3 = 3723; any other length returns 0.
        int time = 0;
        String[] mTime;
        mTime=strTime.split(":");
        if (strTime.length() == 5) {
            time = (((Integer.parseInt(mTime[0]) * 60) + (Integer.parseInt(mTime[1]))));
        }
        if (strTime.length() == 7) {
            time = (((Integer.parseInt(mTime[0]) * 60 * 60)) + (Integer.parseInt(mTime[1]) * 60)
                    + (Integer.parseInt(mTime[2]))) ;
        }
        return time;
    }

    /**
     * 获取demo录制文件路径
     * @return
     */
    public static String getRecordFileFolder() {
        // mkdir creates only the last path level and its result is not checked; the fixed path is
        // returned either way.
        File folder = new File("/sdcard/ksy_sv_rec_test");
        if (!folder.exists()) {
            folder.mkdir();
        }
        return "/sdcard/ksy_sv_rec_test";
    }

    //根据时间戳倒序生成id
    public static String produceId(String id){
        // Reads the first six and the last six characters as hex, adds them, and writes the sum in
        // hex reversed: "00000a" and "00000b" sum to 0x15, giving "51". The id needs at least six
        // hex characters at each end, or substring or parseInt throws.
        String last = id.substring(id.length() - 6, id.length());
        String begin = id.substring(0, 6);
        String word = Integer.toHexString(Integer.parseInt(last, 16) + Integer.parseInt(begin, 16));
        return new StringBuffer(word).reverse().toString();
    }

    //随机产生一个int 数
    public static Integer getRandom(){
        int max = 212;
        // nextInt(212) yields 0 to 211, so the result ranges from 1 to 212.
        return new Random().nextInt(max) + 1;
    }

    public static void  animation(android.view.View view, int R) {
        // Durations are set only for R from 0 to 6; any other value leaves 0, so the animation
        // ends at once.
        int delayMillis = 0;
        if (R == 0) {
            delayMillis = 300;
        } else if (R == 1) {
            delayMillis = 600;
        } else if (R == 2) {
            delayMillis = 900;
        } else if (R == 3) {
            delayMillis = 750;
        } else if (R == 4) {
            delayMillis = 1050;
        } else if (R == 5) {
            delayMillis = 1350;
        } else if (R == 6) {
            delayMillis = 1200;
        }

        float fromY = view.getTranslationY();
        //添加动画
        float toY = 1000 + fromY;

        // With translationY at 0, the view starts 1000 px lower and moves back to its place.
        // AnticipateOvershootInterpolator first pulls back, then overshoots before settling.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, 0, toY, fromY);
        translateAnimationX.setInterpolator(new AnticipateOvershootInterpolator());
        translateAnimationX.setDuration(delayMillis);
        view.startAnimation(translateAnimationX);
    }

    //获取压缩文件大小：原始大小
    public static long getOriginalSize(ZipFile zipFile){
        long originalSize= 0;
        final Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()){
            final ZipEntry entry = entries.nextElement();
            long size = entry.getSize();
            // ZipEntry.getSize returns -1 when the uncompressed size is unknown, so those entries
            // are skipped rather than lowering the total.
            if(size >= 0 ){
                originalSize+= entry.getSize();
            }
        }
        return originalSize;
    }

    //    copy()拷贝方法
    // 实现功能：此方法是将一个读出流(InputStream)内的数据，流入写出流(OutputStream)
    //使用一次性数组对象，更快，更省内存，缓存采用BufferedOutputStream + BufferedInputStream
    public static int copy(InputStream is, OutputStream os) {
        // Returns the number of bytes written. On IOException the trace is printed and the count
        // so far is returned, so a short copy shows only in the count.
        byte buf[] = new byte[8192];
        BufferedInputStream bis = new BufferedInputStream(is, 8192);
        BufferedOutputStream bos = new BufferedOutputStream(os, 8192);
        int count = 0;
        try {
            while (true) {
                int temp = bis.read(buf, 0, 8192);
                //一次性读取8192个字节
                if (temp == -1) {
                    //当为-1时，表示读完了
                    break;
                } else {
                    //未读完
                    bos.write(buf, 0, temp);
                    count += temp;
                }
            }
            bos.flush();
            //将缓存的字节冲出，写到输出流中
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                // Closing the buffered wrappers also closes the caller's is and os, so neither can
                // be used after copy returns.
                bos.close();
                //此方法调用了bos.flush();方法。所以不用我们担心
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 获取指定目录下的所有文件和文件夹（不包括隐藏项），采用了递归,耗时操作
     *
     * @param filePath 需要查找文件的目录
     */
    public static void getAllFileName(File filePath, List<String>   allfiles) {
        File[] fs = filePath.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read; such a path
        // adds nothing.
        if (fs != null)
            if(fs.length > 0){
            for (File f :
                    fs) {
                // Hidden names are not added, but a hidden directory is still descended into
                // below, so its visible children are listed.
                if (!f.getName().startsWith(".")){//排除隐藏文件
                    allfiles.add(f.getAbsolutePath());//添加文件路径
                }
                if (f.isDirectory()) {
                    getAllFileName(f,allfiles);
                }
            }
        }
    }

    /**
     *       删除缓存文件
     * @param path 文件夹名称路径  (底层递归删除)
     */
    public static boolean delAllFile(String path) {
        // Deletes the files under path and empties subdirectories recursively, but leaves the
        // directories themselves. Returns false for a missing path or a plain file, and true only
        // when at least one subdirectory was found.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                flag = true;
            }
        }
        return flag;
    }

    //压缩Bitmap（图片）体积,字节流大小只与长，宽有关
    public static Bitmap compassImage(String uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the image's dimensions into options and returns no bitmap.
        options.inJustDecodeBounds = true;
        Bitmap bit = BitmapFactory.decodeFile(uri, options);
        final int heightRatio = options.outHeight;
        final int widthRatio = options.outWidth;
        //设置图片按比例压缩
        double ratio = (double) heightRatio;
        options.outHeight = (int) (ratio / 2);
        options.outWidth = (int) (((double) widthRatio) / 2);
        final double desiredMinOverScaleFactor = 2.5;
        // The cast truncates 2.5 to 2, so the decoder keeps every second pixel: a 4000 × 3000 file
        // decodes to 2000 × 1500.
        options.inSampleSize = (int) desiredMinOverScaleFactor;
        options.inJustDecodeBounds = false;
        bit = BitmapFactory.decodeFile(uri, options);
        return bit;
    }

}
