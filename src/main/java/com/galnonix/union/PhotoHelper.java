/*
 * Runs a pick-crop-save photo flow and a few file helpers for base64 pictures. The host must set
 * mainActivity and forward its onActivityResult calls here. onHandPhoto opens the camera or the
 * gallery; either result goes to startPhotoZoom, whose crop result reaches SaveBitmap. SaveBitmap
 * writes a JPEG into photoDir and then calls AndroidCallbackUnity. photoDir is set only by
 * onHandPhoto, so SaveBitmap depends on a prior onHandPhoto call. Separately, SavePictureToTemp
 * decodes a base64 image into the cache as pictureName, and SavePictureForLaterUse copies that
 * file under external storage plus picturePath.
 */
package com.galnonix.union;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class PhotoHelper {
    /**
     * Rebuilt on every onHandPhoto call when storage is mounted, and null before the first such
     * call; SaveBitmap writes into it.
     */
    public static String photoDir;						// 照片存储路径

    /**
     * Host activity used to start every screen and to build the camera file Uri; while null,
     * onHandPhoto and startPhotoZoom start nothing.
     */
    public static Activity mainActivity;
    /**
     * A cancelled camera, album or crop screen ends the flow with no callback.
     */
    public final static int FAILE = Activity.RESULT_CANCELED;
    public final static String FILE_NAME = "photoImage.jpg";	// 照片临时存储文件
    public final static String CROP_FILE_NAME = "cropImage.jpg";	// 照片裁剪后存储文件

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the three
     * must differ from each other and from other request codes the host activity forwards.
     */
    public final static int PHOTOHRAPH = 0x00CDC6A3;	// 拍照
    public final static int PHOTOZOOM = 0x00CDC6A4;		// 缩放
    public final static int PHOTORESULT = 0x00CDC6A5;	// 结果
    public final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Crop output size in pixels; width equals height to match the 1:1 aspect requested in
     * startPhotoZoom.
     */
    private static int CROP_SIZE_WIDTH = 300;
    private static int CROP_SIZE_HEIGHT = 300;
    /**
     * Bitmap.compress quality on its 0 to 100 scale; 100 is the highest JPEG quality, and PNG
     * output ignores it.
     */
    private static int COMPRESS_RATE = 100;
    public static String pictureName = "scanPicture.png";
    /**
     * Appended straight to the external storage root path with no separator, so it must begin with
     * one, giving root + "/DCIM/Camera".
     */
    public static String picturePath = "/DCIM/Camera";

    /**
     * value must be non-null: "takePhoto" opens the camera and any other value opens the gallery.
     * Nothing happens when mainActivity is null or external storage is not mounted.
     */
    public static void onHandPhoto(String value) {
        if (mainActivity != null) {
            // 是否挂载了SDcard
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //判断照片的存储路径
                photoDir = mainActivity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "photo";
                File file = new File(photoDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (value.equals("takePhoto")) {
                    try {
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to this file, through PhotoProvider, and
                        // returns no data. The PHOTOHRAPH case rebuilds the same Uri, so both must
                        // use FILE_NAME.
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, PhotoProvider.getUri(mainActivity, FILE_NAME));
                        if (mainActivity != null) {
                            mainActivity.startActivityForResult(camera, PHOTOHRAPH);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
                    openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_UNSPECIFIED);
                    if (mainActivity != null) {
                        mainActivity.startActivityForResult(openAlbumIntent, PHOTOZOOM);
                    }
                }
            }
        }
    }

    /**
     * Any result code other than RESULT_CANCELED, RESULT_OK included, goes on; request codes other
     * than the three are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == FAILE) {
            return;
        }
        switch (requestCode) {
            case PHOTOHRAPH:
                // The camera returns no data here, so the Uri of the file it wrote is rebuilt from
                // FILE_NAME.
                startPhotoZoom(PhotoProvider.getUri(mainActivity, FILE_NAME));
                break;
            case PHOTOZOOM:
                if (data != null) {
                    // For a gallery pick, getData is the chosen image's content Uri; a null intent
                    // ends the flow silently.
                    startPhotoZoom(data.getData());
                }
                break;
            case PHOTORESULT:
                log("dev PHOTORESULT 1");
                if (data != null) {
                    log("dev PHOTORESULT 2");
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        log("dev PHOTORESULT 3");
                        // The crop screen puts the cropped bitmap in the "data" extra because
                        // startPhotoZoom asked for return-data, so its size follows outputX and
                        // outputY, here 300 by 300.
                        Bitmap photo = extras.getParcelable("data");
                        try {
                            log("dev PHOTORESULT 4");
                            SaveBitmap(photo);
                        } catch (IOException e) {
                            log("dev PHOTORESULT 5");
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    // android 系统自带裁剪图片
    public static void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", CROP_SIZE_WIDTH);
        intent.putExtra("outputY", CROP_SIZE_HEIGHT);
        // Asks for the bitmap inside the result intent rather than a file; the PHOTORESULT branch
        // reads it from there.
        intent.putExtra("return-data", true);
        // Lets the crop screen read a content Uri it did not create, such as the camera file Uri
        // from PhotoProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (mainActivity != null) {
            try {
                mainActivity.startActivityForResult(intent, PHOTORESULT);
            } catch (ActivityNotFoundException e) {
                // No crop screen on this device: the flow ends with no callback, as a cancel does.
                e.printStackTrace();
            }
        }
    }

    // 对照片进行存储并回调Unity3D
    public static void SaveBitmap(Bitmap bitmap) throws IOException {
        // Each save overwrites the same CROP_FILE_NAME. The callback runs only after the file is
        // written; a null bitmap or a write error is printed and sends no callback.
        log("dev SaveBitmap 1");
        try {
            File dirFile = new File(photoDir);
            //如果目录不存在，则创建目录
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // try-with-resources closes the stream even if compress throws.
            try (FileOutputStream fOut = new FileOutputStream(photoDir + File.separator + CROP_FILE_NAME)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_RATE, fOut);
                fOut.flush();
            }
            log("dev SaveBitmap 2");
            AndroidCallbackUnity.getInstance().Callback("PhotoHelperCallback", "success");
            log("dev SaveBitmap 3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //unity发送base64编码，android将其存储到相册图库
    public static void SavePictureToAlbum(String value, String path, String picName) throws IOException {
        // Every failure is caught inside, including bad base64 or bytes that BitmapFactory cannot
        // decode, where the null bitmap fails at compress. The PNG lands at path/picName and
        // replaces any file already there.
        Log.i("Unity", "SavePictureToAlbum called");
        try {
            Bitmap bitmap = base64ToBitmap(value);
            File dirFile = new File(path);
            //如果目录不存在，则创建目录
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            try (FileOutputStream fOut = new FileOutputStream(path + File.separator + picName)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_RATE, fOut);
                fOut.flush();
            }
            Log.i("Unity", path);
        } catch (Exception e) {
            e.printStackTrace();
            // No picture is left behind, so a later copy of it reports the failure.
            deleteFile(new File(path, picName));
        }
    }

    //unity发送base64编码，android将其存储到应用的cache中
    public static void SavePictureToTemp(String value, Context context) {
        try {
            // Writes to cacheDir/pictureName, the same file SavePictureForLaterUse later copies.
            SavePictureToAlbum(value, context.getCacheDir().getAbsolutePath(), pictureName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //把存在cache中的图片复制到相册目录
    public static long SavePictureForLaterUse(Context context) {
        String srcPath = context.getCacheDir().getPath() + File.separator + pictureName;
        String desDirPath = Environment.getExternalStorageDirectory().getPath() + picturePath;
        // Returns the bytes copied, or -1 if the cache file is missing.
        return copyFileWithPath(srcPath, desDirPath, pictureName);
    }

    /*
  * 复制文件
  * @param srcPath
  * @param desDirPath
  * @param newFileName
  * @return long 复制的文件大小
  */
    public static long copyFileWithPath(String srcPath, String desDirPath, String newFileName) {
        File srcFile = new File(srcPath);
        File desDir = new File(desDirPath);

        // Creating the directory first means copyFile's directory check fails only when mkdirs
        // itself failed.
        if (!desDir.exists())
            desDir.mkdirs();
        return copyFile(srcFile, desDir, newFileName);
    }

    /**
     * Returns -1 when the source is missing, the directory is missing or the name is null. It
     * returns the source size on success, for example 2048 for a 2048-byte file, and 0 if an I/O
     * error hits after the checks. An existing target file is truncated and overwritten.
     */
    public static long copyFile(File srcFile, File desDir, String newFileName) {
        long copySizes = 0;
        if (!srcFile.exists()) {
            Log.i("AndroidUnity", "源文件不存在");
            copySizes = -1;
        } else if (!desDir.exists()) {
            Log.i("AndroidUnity", "目标目录不存在");
            copySizes = -1;
        } else if (null == newFileName) {
            Log.i("AndroidUnity", "文件名为null");
            copySizes = -1;
        } else {
            try (FileInputStream fis = new FileInputStream(srcFile);
                 FileOutputStream fos = new FileOutputStream(new File(desDir, newFileName))) {
                FileChannel fcin = fis.getChannel();
                FileChannel fcout = fos.getChannel();
                long size = fcin.size();
                fcin.transferTo(0, fcin.size(), fcout);

                copySizes = size;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return copySizes;
    }

    public static void deleteFileWithPath(String srcPath) {
        deleteFile(new File(srcPath));
    }

    /**
     * A missing file is a no-op; the result of delete is not checked.
     */
    public static void deleteFile(File srcFile) {
        if (!srcFile.exists())
            return;

        srcFile.delete();
    }

    // 日志输出已关闭
    private static void log(String value) {
    }

    // base64转为Bitmap  
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.DEFAULT accepts input with line breaks; decodeByteArray returns null when the
        // bytes are not an image format it knows.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
