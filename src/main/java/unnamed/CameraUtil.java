/*
 * Loads images as bitmaps shrunk toward a requested size, from a file path or from a content URI,
 * and turns them upright. A file's rotation comes from its EXIF tag and a URI's from its
 * MediaStore row. Each loader first decodes only the bounds, then derives inSampleSize from the
 * real size and the target, decodes the pixels, and rotates into a new bitmap, recycling the
 * decoded one. The other methods build paths and millisecond-timestamped JPEG names under the
 * public Pictures directory, and ask the media scanner to index a saved file.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtil {

    /**
     * Returns the ceiling of the larger downscale ratio, never below 1. A 90 or 270 rotation swaps
     * the source sides first, so the ratio is taken against the upright image. Example: 4000x3000
     * at 90 becomes 3000x4000; with target 1000x1000, wRate is 3 and hRate is 4, giving 4. A ratio
     * of 2.5 gives 3, and a source smaller than the target keeps both rates at 1.
     */
    private int calculateSampleSize(float width, float height, float targetWidth, float targetHeight, int orientation) {

        // inverte os dados (largura x altura) quando a imagem esta rotacionada
        System.out.println("CameraUtil.calculateSampleSize() orientation : 90");
        if (orientation == 90 || orientation == 270) {
            float tmp = width;
            width = height;
            height = tmp;
        }

        float wRate = 1;
        float hRate = 1;

        if (width > targetWidth) {
            wRate = (width / targetWidth);
        }

        if (height > targetHeight) {
            hRate = (height / targetHeight);
        }

        System.out.println("CameraUtil.calculateSampleSize() wRate : " + wRate + " ; hRate : " + hRate);

        return (int) Math.ceil(Math.max(wRate, hRate));
    }

    /**
     * Maps only the three plain EXIF rotation tags to degrees. A normal, flipped or transposed
     * tag, a missing tag, or any exception while reading gives 0.
     */
    private int getExifRotation(String fileName) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(fileName);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }


    /**
     * The per-axis ratios are at least 1. higherFactor picks the smaller ratio, which means less
     * downsampling and a bitmap that may overrun the target on one side; otherwise the larger
     * ratio is used so both sides fit. Example: 4000x3000 into 1000x1000 gives sw 4 and sh 3, so
     * the factor is 3 when higherFactor is true and 4 when it is false.
     */
    private Bitmap loadBitmap(String fileName, float w, float h, boolean higherFactor) {
        System.out.println("CameraUtil.loadBitmap() bitmap solicitado : " + w + " x " + h);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, and the
        // same options object is then reused for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        float nw = options.outWidth;
        float nh = options.outHeight;

        float sw, sh;
        sw = sh = 1;
        if (nw > w) {
            sw = nw / w;
        }
        if (nh > h) {
            sh = nh / h;
        }

        double scalingFactor;
        if (higherFactor) {
            scalingFactor = Math.min(sw, sh);
        } else {
            scalingFactor = Math.max(sw, sh);
        }
        System.out.println("CameraUtil.loadBitmap() arquivo original: " + nw + " x " + nh + "   escala largura : " + sw + " escala altura : " + sh + " scaleFator : " + scalingFactor);

        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) Math.ceil(scalingFactor);

        //Carregando a imagem na memória
        return BitmapFactory.decodeFile(fileName, options);
    }


    /**
     * Reads the MediaStore ORIENTATION column in degrees. It returns -1 when the query gives no
     * cursor or a cursor without exactly one row, and closes the cursor on each path that has one.
     */
    public int getOrientation(ContentResolver contentResolver, Uri selectedImage) {
        String[] columns = {MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = contentResolver.query(selectedImage, columns, null, null, null);
        if (cursor == null) {
            return -1;
        }
        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }
        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }


    /**
     * The first decodeStream reads the stream for the bounds, so the stream must be rewound or
     * reopened before the pixel decode. The sample size uses the MediaStore rotation, and -1 is
     * treated as no swap.
     */
    public Bitmap loadStream(ContentResolver contentResolver, Uri selectedImage, float w, float h) throws IOException {
        InputStream inputStream = contentResolver.openInputStream(selectedImage);

        BitmapFactory.Options optionsBoundError = new BitmapFactory.Options();
        optionsBoundError.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, optionsBoundError);

        float nw = optionsBoundError.outWidth;
        float nh = optionsBoundError.outHeight;

        float sw, sh;
        sw = sh = 1;
        if (nw > w) {
            sw = nw / w;
        }
        if (nh > h) {
            sh = nh / h;
        }
        double scalingFactor = Math.max(sw, sh);

        //MELHORA DESEMPENHO DE MEMORIA, ATUALIZANDO O INSAMPLESIZE
        int rotate = getOrientation(contentResolver, selectedImage);

        BitmapFactory.Options optionsConfirm = new BitmapFactory.Options();
        optionsConfirm.inJustDecodeBounds = false;
        optionsConfirm.inSampleSize = calculateSampleSize(optionsBoundError.outWidth, optionsBoundError.outHeight, w, h, rotate);

        // Let's us reclaim memory bitmaps that are no longer in use.
        optionsConfirm.inPurgeable = true;


        System.out.println("CameraUtil.loadStream() tamanho do bitmap original : " + nw + " x " + nh + " ; target = " + w + "x" + h + " ; scaleFactor = " + scalingFactor + " : rotate : " + rotate + " ; inSampleSize : " + optionsConfirm.inSampleSize);

        try {
            // If the stream cannot be rewound, it is closed and the URI is opened again, so the
            // second decode starts at byte zero.
            inputStream.reset();
        } catch (IOException e) {
            inputStream.close();
            inputStream = contentResolver.openInputStream(selectedImage);
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, optionsConfirm);
        inputStream.close();
        System.out.println("CameraUtil.loadStream image rotate : " + rotate);
        // With no rotation, or none known (-1, no MediaStore row), the decoded bitmap is returned
        // as it is.
        if (rotate <= 0) {

            return bitmap;
        }
        // The rotated copy is a separate bitmap, so the source is recycled to free its pixels
        // before the copy is returned.
        Bitmap outb = rotateBitmap(bitmap, rotate);
        bitmap.recycle();
        System.gc();
        return outb;
    }


    /**
     * Rotates about the origin with filtering on; createBitmap fits the rotated bounds, so 90 or
     * 270 turns a 400x300 source into 300x400. The caller keeps ownership of sbitmap.
     */
    public Bitmap rotateBitmap(Bitmap sbitmap, int rotate) {
        int nw = sbitmap.getWidth();
        int nh = sbitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);

        return Bitmap.createBitmap(sbitmap, 0, 0, nw, nh, matrix, true);

    }

    public Bitmap loadSample(String fileName, int w, int h) {

        System.out.println("CameraUtil.loadSample() solicitacao " + w + "x" + h);
        int rotate = getExifRotation(fileName);
        System.out.println("CameraUtil.loadSample image rotate : " + rotate);

        // For 90 or 270 the target sides are swapped before decoding, so the bitmap fits w x h
        // once rotated. Example: a stored 4000x3000 with EXIF 90 and a request of 1000x2000
        // decodes against 2000x1000, giving sample 3, about 1333x1000, which rotates to 1000x1333.
        Bitmap outB = (rotate == 90 || rotate == 270) ? loadBitmap(fileName, h, w, false) : loadBitmap(fileName, w, h, false);

        System.out.println("CameraUtil.loadSample() retorno v2 : " + outB.getWidth() + " x " + outB.getHeight());

        if (rotate != 0) {
            Bitmap outb = rotateBitmap(outB, rotate);
            outB.recycle();
            System.gc();
            return outb;
        }
        return outB;
    }

    /**
     * Creates a single subfolder level under the Pictures directory when it is absent. The mkdir
     * result is not checked before the path is returned.
     */
    public String getAppFolder() {
        File folder = new File(getPicturesDir() + "/Face Makeup/");
        if (!folder.exists()) {
            folder.mkdir();
        }

        return folder.toString();
    }

    /**
     * Broadcasts a media-scanner request with the file URI so gallery apps can list the new file.
     */
    public void scanFile(Context context, File file) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanFileIntent);
    }

    public String getPicturesDir() {
        File pic_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!pic_dir.exists()) {
            pic_dir.mkdir();
        }
        return pic_dir.toString();
    }

    /**
     * Appends year-month-day_hour-minute-second-millisecond, in the default locale and time zone,
     * to a fixed prefix. Two names made in the same millisecond are equal.
     */
    public String createTimestampName() {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date());
        return "FaceMakeup_" + timeStamp;
    }

    public String createJpgFileName() {
        return createTimestampName() + ".jpg";
    }


    /**
     * Only builds the path, directly in Pictures and not in the app subfolder; no file is created
     * on disk.
     */
    public File createOutputFile() {
        return new File(getPicturesDir() + "/" + createJpgFileName());
    }
}
