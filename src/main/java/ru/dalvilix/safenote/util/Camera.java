/*
 * Takes a photo with the system camera app and stores it encrypted in a chosen folder. takePicture
 * keeps the target folder and a new file URI on external storage in fields, then starts the
 * camera. The activity must then pass its result to onActivityResult, which decodes that file,
 * recompresses it as JPEG in the temp directory, copies it into the folder through a
 * FileEncryptor, deletes the camera's file and reports the outcome through IResult.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.crypto.FileEncryptor;

public class Camera {
    private static final String TAG = Camera.class.getSimpleName();
    /**
     * Request code given to startActivityForResult and checked in onActivityResult to recognise
     * the camera's reply.
     */
    static final int CAMERA_REQUEST_CODE = 436;
    Activity activity;
    Uri mImageUri;

    File mDstDir;

    public Camera(Activity activity) {
	this.activity = activity;
    }

    public void takePicture(File dstDir) {
	mDstDir = dstDir;
	try {
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    File photo = XIO.combine(XIO.getExternalStorageDirectory(),
		    "safenotes");
	    XDir.create(photo);
	    photo = XIO.combine(photo,
		    XFile.getUniqueName("", "jpg"));
	    // The camera app is told to write the picture to this file URI; the field keeps it for
	    // onActivityResult.
	    mImageUri = Uri.fromFile(photo);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
	    activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
	} catch (Throwable e) {
	    Log.e(TAG, e);
	}
    }

    @SuppressWarnings("deprecation")
    public Bitmap grabImage(Uri mImageCaptureUri) {
	// Returns null when decoding fails, and onActivityResult reports that as an unsuccessful job.
	Bitmap bitmap = null;
	ContentResolver cr = activity.getContentResolver();
	cr.notifyChange(mImageCaptureUri, null);
	try {
	    bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr,
		    mImageCaptureUri);
	} catch (Exception e) {
	}
	return bitmap;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data,
	    IResult result) {
	// resultCode is not checked; success depends only on whether the saved file can be decoded.
	if (requestCode == CAMERA_REQUEST_CODE) {
	    try {
		Bitmap bitmap = grabImage(mImageUri);
		if (bitmap != null) {

		    AppPrefs prefs = App.getApp(activity).getPrefs();

		    File dstDir = mDstDir;
		    File tmpDir = prefs.getTempDir();
		    // The temp directory is emptied and created again before each photo is processed.
		    XFile.delete(tmpDir);
		    XDir.delete(tmpDir);
		    XDir.create(dstDir);
		    XDir.create(tmpDir);

		    String name;
		    {
			List<String> segs = mImageUri.getPathSegments();
			// The last path segment is the generated unique file name, used for both the temp copy
			// and the destination copy.
			name = segs.get(segs.size() - 1);
		    }
		    File tmpFile = XDir.combine(tmpDir, name);
		    FileOutputStream fo = XFile.createFileForOutput(tmpFile);
		    // The bitmap is recompressed at JPEG quality 60 before encryption.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fo);
		    XFile.close(fo);

		    File dstFile = XDir.combine(dstDir, name);
		    XFile.copy(tmpFile,
			    dstFile,
			    true,
			    new FileEncryptor(prefs.get_secret_key()));

		    // After the encrypted copy is written, the camera's original file on external storage
		    // is deleted.
		    XFile.delete(new File(mImageUri.getPath()));

		    result.onJobFinished(true, dstFile);
		} else {
		    result.onJobFinished(false, null);
		}

	    } catch (Throwable e) {
		// An exception before the callback is only logged, and result is not called.
		Log.e(TAG, e);
	    }
	}
    }

    public interface IResult {
	public void onJobFinished(boolean success, File newPhotoFile);
    }
}
