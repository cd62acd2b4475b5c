/*
 * Shrinks a photo file. compressImage reads the EXIF rotation and the pixel bounds, then picks a
 * target size and a kilobyte budget from the aspect ratio and the long side. It either returns the
 * original file or passes these values to decodeRotateSave. That step decodes a subsampled bitmap
 * and rotates it by the EXIF degrees. saveBitmap then re-encodes it as JPEG at falling quality
 * until it fits the budget and writes it to the target path.
 */
package com.hk01.eatojoy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {
    /**
     * Returns the source file unchanged when it is already small. Otherwise it writes a JPEG to
     * targetPath and returns that file, or null when the image cannot be decoded or saved.
     */
    public static File compressImage(@NonNull String imagePath,@NonNull String targetPath) {
        File file = new File(imagePath);
        int orientation = readExifRotation(imagePath);

        int width = getImageSize(imagePath)[0];
        int height = getImageSize(imagePath)[1];
        // Odd dimensions are rounded up by one before any size is derived, e.g. 1001x751 becomes
        // 1002x752.
        if (width % 2 == 1) width += 1;
        if (height % 2 == 1) height += 1;

        // thumbW and thumbH keep the image's own orientation, as decodeSampled compares them with
        // its width and height.
        int thumbW = width;
        int thumbH = height;
        int longSide = width > height ? width : height;
        int shortSide = width > height ? height : width;
        // scale is the short side over the long side. The branches split ratios above 0.5625
        // (9/16), ratios above 0.5 up to 0.5625, and anything narrower.
        double scale = ((double) shortSide / longSide);
        double finaliBitmapSize = 0;
        int sampleSize = 1;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                // Images with a long side under 1664 that are also below 150 KB are returned
                // unchanged. Otherwise the budget scales with the pixel count against 1664², e.g.
                // 1200x900 gives 1,080,000/2,768,896*150 ≈ 58.5, raised to the 60 KB floor.
                if (file.length() / 1024 < 150)
                    return file;
                finaliBitmapSize = ((thumbW * thumbH) / Math.pow(1664, 2)) * 150;
                finaliBitmapSize = finaliBitmapSize < 60 ? 60 : finaliBitmapSize;
                // small images are decoded at their original dimensions
                thumbW = width;
                thumbH = height;
            } else if (longSide >= 1664 && longSide < 4990) {
                thumbW = thumbW / 2;
                thumbH = thumbH / 2;
                // Example: 4000x3000 becomes 2000x1500, and 3,000,000/6,225,025*300 ≈ 144.6 KB.
                finaliBitmapSize = ((thumbW * thumbH) / Math.pow(2495, 2)) * 300;
                finaliBitmapSize = finaliBitmapSize < 60 ? 60 : finaliBitmapSize;
            } else if (longSide >= 4990 && longSide < 10240) {
                // Long sides from 4990 up to 10240 are quartered, with a 100 KB floor, e.g.
                // 6000x4500 becomes 1500x1125, and 1,687,500/6,553,600*300 ≈ 77.2 is raised to
                // 100.
                thumbW = thumbW / 4;
                thumbH = thumbH / 4;
                finaliBitmapSize = ((thumbW * thumbH) / Math.pow(2560, 2)) * 300;
                finaliBitmapSize = finaliBitmapSize < 100 ? 100 : finaliBitmapSize;
            } else {
                // For longer images the divisor is the long side over 1280 in integer division,
                // e.g. 12000 gives 9.
                sampleSize = (longSide / 1280) == 0 ? 1 : longSide / 1280;
                thumbW = thumbW / sampleSize;
                thumbH = thumbH / sampleSize;
                finaliBitmapSize = ((thumbW * thumbH) / Math.pow(2560, 2)) * 300;
                finaliBitmapSize = finaliBitmapSize < 100 ? 100 : finaliBitmapSize;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // A long side under 1280 with a file below 200 KB is kept as is. Otherwise the divisor
            // is longSide/1280 rounded down and at least 1, e.g. 3840x2000 uses 3, giving 1280x666
            // and 852,480/3,686,400*400 ≈ 92.5, raised to 100.
            if (longSide < 1280 && file.length() / 1024 < 200)
                return file;
            sampleSize = (longSide / 1280) == 0 ? 1 : longSide / 1280;
            thumbW = thumbW / sampleSize;
            thumbH = thumbH / sampleSize;
            finaliBitmapSize = ((thumbW * thumbH) / Math.pow(1920, 2)) * 400;
            finaliBitmapSize = finaliBitmapSize < 100 ? 100 : finaliBitmapSize;
        } else {
            // The divisor is the long side over 1280/scale, rounded up, e.g. 4000x1000 has scale
            // 0.25, ceil(4000/5120) = 1, so it keeps 4000x1000 with a budget of
            // 4,000,000/6,553,600*500 ≈ 305 KB.
            int multiple = (int) Math.ceil(longSide / (1280.0 / scale));
            sampleSize = multiple;
            thumbW = thumbW / sampleSize;
            thumbH = thumbH / sampleSize;
            finaliBitmapSize = ((thumbW * thumbH) / (1280.0 / scale * 1280)) * 500;
            finaliBitmapSize = finaliBitmapSize < 100 ? 100 : finaliBitmapSize;
        }
        // The budget is truncated to whole kilobytes here.
        return decodeRotateSave(imagePath, targetPath, thumbW, thumbH, orientation, (long) finaliBitmapSize);
    }

    /**
     * Maps only the three plain rotation tags to degrees; mirrored orientations, a missing tag and
     * read failures all give 0.
     */
    private static int readExifRotation(String filepath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotate = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Decodes only the header, so no pixels are loaded; the result is {width, height} as stored,
     * before any EXIF rotation.
     */
    public static int[] getImageSize(String imagePath) {
        int[] res = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(imagePath, options);
        res[0] = options.outWidth;
        res[1] = options.outHeight;
        return res;
    }

    private static File decodeRotateSave(String imgPath, String savePath, int width,
                                         int height, int rotate, long desSize){
        Bitmap bitmap = decodeSampled(imgPath, width, height);
        // A file that cannot be decoded gives null, which saveBitmap returns as is.
        if (bitmap != null) bitmap = rotateBitmap(rotate, bitmap);
        return saveBitmap(savePath, bitmap, desSize);
    }

    /**
     * Whenever either rounded-up ratio exceeds 1, the larger ratio replaces the power-of-two loop
     * result. For example, 4000x3000 against 2000x1500 gives ratios 2 and 2, so the sample is 2.
     */
    private static Bitmap decodeSampled(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int srcHeight = options.outHeight;
        int srcWidth = options.outWidth;
        int inSampleSize = 1;

        if (srcHeight > height || srcWidth > width) {
            int halfHeight = srcHeight / 2;
            int halfWidth = srcWidth / 2;
            while ((halfHeight / inSampleSize) > height && (halfWidth / inSampleSize) > width) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        
        // The ratios use the header bounds from the first decode. BitmapFactory may round a
        // non-power-of-two inSampleSize down, so the decoded bitmap can be larger than width x
        // height.
        int heightRatio = (int) Math.ceil(options.outHeight / (float)height);
        int widthRatio = (int) Math.ceil(options.outWidth / (float)width);
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * createBitmap sizes the result to the rotated bounds, so 90 and 270 degrees swap width and
     * height.
     */
    private static Bitmap rotateBitmap(int rotate, Bitmap bitmap){
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * savePath must contain a '/', because the parent directory is the text before the last one; a
     * missing directory is created, and a failed mkdirs returns null.
     */
    public static File saveBitmap(String savePath, Bitmap bitmap, long desSize) {
        if (null == bitmap) {
            return null;
        }

        File outputFile;
        File file = new File(savePath.substring(0, savePath.lastIndexOf("/")));
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // Quality starts at 100 and drops by 6 while the encoded size exceeds desSize KB and
        // quality is above 6, so the lowest quality tried is 4, and the output can still exceed
        // the budget.
        int options = 100;
        while (outputStream.toByteArray().length / 1024 > desSize && options > 6) {
            outputStream.reset();
            options = options - 6;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
        }
        // The passed bitmap is recycled here, so callers must not use it after saveBitmap returns.
        bitmap.recycle();

        try (FileOutputStream fileStream = new FileOutputStream(savePath)) {
            fileStream.write(outputStream.toByteArray());
            fileStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        outputFile = new File(savePath);
        return outputFile;
    }
}
