/*
 * Shrinks a large photo file in place, decodes a drawable resource at a reduced size, and copies
 * files; all three use Android's BitmapFactory or Java file channels and print I/O errors instead
 * of throwing them. scal rewrites any non-GIF file of 500 KB or more as a subsampled JPEG at
 * quality 95 and returns the same File whether or not it changed. decodeBitmapFromResource reads
 * only the image bounds first, then decodes with a power-of-two sample size from
 * calculateInSampleSize.
 */
package com.zenvatec.coveer.modetools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class PhotoUtils {

    public static File scal(Uri fileUri) {
        String path = fileUri.getPath();
        File f = new File(path);
        // GIF files and files under 500 KB are returned untouched.
        if (!path.endsWith(".gif")) {
            LogUtils.d("publishTextActivity", "sss no " + f.length());
            long fileSize = f.length();
            if (fileSize >= 500 * 1024) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // returns null, so no pixels are loaded yet.
                op.inJustDecodeBounds = true;
                Bitmap bmp = BitmapFactory.decodeFile(path, op);

                int outHeight = op.outHeight;
                int outWidth = op.outWidth;
                // The square root spreads the size ratio over both sides: a 2,048,000-byte file
                // gives a ratio of 4 and t = 2.
                double t = Math.sqrt(fileSize / (500 * 1024f));

                op.outHeight = (int) (outHeight/t);
                op.outWidth = (int) (outWidth/t);
                // Adding 0.5 before the int cast rounds t to the nearest whole number, so t = 2
                // gives 2 and t = 1.3 gives 1, which means no subsampling.
                op.inSampleSize = (int) (0.5+t);

                op.inJustDecodeBounds = false;
                LogUtils.d("publishTextActivity", "sss" + t + "+++" + op.outHeight + "++" + outHeight + "+" + op.outWidth + "+" + outWidth + "++" + op.inSampleSize);
                bmp = BitmapFactory.decodeFile(path, op);
                // A null bitmap means the decode failed, and the file is then left as it was.
                if (bmp != null) {
                    try {
                        // Opening the stream truncates the original file, which is then
                        // overwritten with JPEG data whatever its extension.
                        FileOutputStream out = new FileOutputStream(f);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.d("publishTextActivity", "sss ok " + f.length());
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }

        return f;
    }

    public static Bitmap decodeBitmapFromResource(Resources res, int resId,
                                                  int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only fills outWidth and outHeight, which calculateInSampleSize reads on the next line.
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Doubles the sample size while both halved sides still reach the request, so the decoded
        // image is never smaller than asked. For a 1000x800 image and a 200x200 request the halves
        // are 500x400; the loop gives 2, then 4, and stops at 8 because 500/8 is 62, so the result
        // is 4 and a 250x200 image.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    public static void copyFileUsingFileChannels(File source, File dest) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            // Opening the output stream creates or truncates dest before the whole source is
            // copied in a single transferFrom call.
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whichever channels were opened, even when the copy failed.
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
