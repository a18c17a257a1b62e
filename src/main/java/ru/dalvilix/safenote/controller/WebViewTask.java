/*
 * Backs the web viewer screen, which steps through the image and HTML files in the folder of the
 * controller's last clicked entry. The constructor builds mMapIndexPath, an ordered list of
 * matching absolute paths, and sets index to the clicked file's position. Next, previous and
 * delete move index with wrap-around and ask the fragment to reload. The fragment then calls
 * on_wviewer_getFile, which records the current path as lastClickedEntry and decrypts the file
 * into a freshly cleared temp folder. Other buttons return to the IO screen, lock the app, or
 * share the current file with another app.
 */
package ru.dalvilix.safenote.controller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.dir_structure.DirStructureUtil;
import ru.dalvilix.safenote.fragment.WebViewerFragment;
import ru.dalvilix.safenote.util.DlgOkNo;
import ru.dalvilix.safenote.util.DlgYesNoW;
import ru.dalvilix.safenote.util.HtmlFmt;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;
import ru.dalvilix.safenote.util.XIO;
import ru.dalvilix.safenote.util.crypto.FileDecryptor;
import ru.dalvilix.safenote.util.share.ShareInternalImageFile;

public class WebViewTask extends BaseTask
{
	private static final String TAG = "WebViewTask";

	private WebViewerFragment fragment;
	/**
	 * Position in mMapIndexPath of the file being shown; next, previous and delete keep it in
	 * range while the list is not empty.
	 */
	private int index;
	private List<String> mMapIndexPath;

	public WebViewTask(ControllerProvider inHolder, WebViewerFragment aFragment)
	{
		super(inHolder);
		Log.d(TAG, "WebViewTask");

		fragment = aFragment;

		mMapIndexPath = new ArrayList<String>();
		index = 0;

		File dir = inHolder.getController().lastClickedEntry.getParentFile();
		// Paging follows the order in which dir.list returns the names.
		String[] names = dir.list();

		int i = 0;
		for (String name : names)
		{
			File rfile = XFile.combine(dir, name);
			if (XFile.isImageFile(rfile) || XFile.isHtmlFile(rfile))
			{
				// The path match ignores case; if the clicked entry is not found, index stays 0.
				if (rfile.getAbsolutePath().equalsIgnoreCase(inHolder.getController().lastClickedEntry.getAbsolutePath()))
				{
					index = i;
				}
				mMapIndexPath.add(rfile.getAbsolutePath());

				i++;
			}
		}
	}

	public void on_wviewer_bn_cancel()
	{
		Log.d(TAG, "on_wviewer_bn_cancel");
		try
		{
			FragmentLauncher.launchIO(host);
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	/**
	 * The pass lock leaves the viewer, the same as cancel, then shows the password lock.
	 */
	public void on_wviewer_bn_passlock()
	{
		Log.d(TAG, "on_wviewer_bn_passlock");
		try
		{
			on_wviewer_bn_cancel();
			host.getController().onPassLock();
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	public void on_wviewer_bn_next()
	{
		Log.d(TAG, "on_wviewer_bn_next");
		try
		{
			if (mMapIndexPath.size() == 0)
			{
				on_wviewer_bn_cancel();
			}
			else
			{
				// Wraps forward: with 3 files, index 2 becomes 0.
				index = index < mMapIndexPath.size() - 1 ? index + 1 : 0;

				fragment.load();
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	public void on_wviewer_bn_previous()
	{
		Log.d(TAG, "on_wviewer_bn_previous");
		try
		{
			if (mMapIndexPath.size() == 0)
			{
				on_wviewer_bn_cancel();
			}
			else
			{
				// Wraps backward: with 3 files, index 0 gives from = 3, so index becomes 2.
				int from = index > 0 ? index : mMapIndexPath.size();
				index = from - 1;

				fragment.load();
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	/**
	 * Any error is caught and logged, so the result is null on failure despite the throws clause.
	 */
	public File on_wviewer_getFile() throws Exception
	{
		Log.d(TAG, "on_wviewer_getFile");
		try
		{
			host.getController().lastClickedEntry = new File(mMapIndexPath.get(index));
			Log.d(TAG, "file", host.getController().lastClickedEntry.getAbsolutePath());

			File tempFile = getDecryptedToTempDirFile(host.getController().lastClickedEntry);
			Log.d(TAG, "tempFile", tempFile.getAbsolutePath());

			return tempFile;
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
		return null;
	}

	private File getDecryptedToTempDirFile(File file) throws Exception
	{
		// decrypt to unlocked temp dir
		File tmpDir = App.getApp(activity).getPrefs().getTempDir();
		// Each call clears the temp location before decrypting, so an earlier decrypted file is
		// removed before the next one is written.
		XFile.delete(tmpDir);
		XDir.delete(tmpDir);
		XDir.create(tmpDir);

		// Only the source extension is kept; the new name comes from XIO.getUniqueName.
		File tmpFile = XIO.combine(tmpDir, XIO.getUniqueName() + "." + XFile.getExtension(file));

		// app file crypto (unlocking)
		XFile.copy(file, tmpFile, true, new FileDecryptor(App.getApp(activity).getPrefs().get_secret_key()));

		return tmpFile;
	}

	public void on_wviewer_bn_delete()
	{
		Log.d(TAG, "on_wviewer_bn_delete");
		try
		{
			Log.d(TAG, "file to delete", mMapIndexPath.get(index));

			{
				String msg = new HtmlFmt(activity).w(activity.getString(R.string.delete)).space().w(activity.getString(R.string.file)).space().qm()
						.y(new File(mMapIndexPath.get(index)).getName()).qm().w("?").value();
				DlgOkNo.show(activity, msg, new DlgOkNo.IResult()
				{
					@Override
					public void onBnOkNoClick(boolean isOk) throws Exception
					{
						if (isOk)
						{
							Log.d(TAG, "onBnOkNoClick", "ok");

							// mMapIndexPath and index are read when OK is pressed, not when the
							// dialog opens.
							XFile.delete(new File(mMapIndexPath.get(index)));
							DirStructureUtil.deleteFile(new File(mMapIndexPath.get(index)), host.getController().ds, host.getController().curDir);
							mMapIndexPath.remove(index);

							// Steps back one place, wrapping to the new last item, so the
							// following next call lands on the file after the deleted one.
							// Example: with 4 files, deleting index 2 leaves 3, index becomes 1,
							// and next makes it 2, the old fourth file. Deleting the only file
							// gives index -1 and an empty list, and next returns to the IO screen.
							index = (index > 0 ? index : mMapIndexPath.size()) - 1;

							on_wviewer_bn_next();
						}
					}
				});
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	/**
	 * Shares the current file, decrypted, with whichever of two apps is found installed first,
	 * checked by package name. If neither is installed, it shows a dialog whose OK button opens a
	 * store link.
	 */
	public void on_wviewer_bn_safephoto()
	{
		Log.d(TAG, "on_wviewer_bn_safephoto");
		try
		{
			File file = new File(mMapIndexPath.get(index));

			if (App.getApp(activity).isSafePhotoProInstalled())
			{
				new ShareInternalImageFile().shareDecryptedFileToAppByPackageName(activity, file, true, "ru.dalvilix.safephoto");
			}
			else if (App.getApp(activity).isSafePhotoLiteInstalled())
			{
				new ShareInternalImageFile().shareDecryptedFileToAppByPackageName(activity, file, true, "ru.dalvilix.safephotolite");
			}
			else
			{
				DlgYesNoW w = new DlgYesNoW(activity);
				w.title("SafePhoto");
				w.icon(R.drawable.ic_launcher_spl_iconf);
				w.message(R.string.safephoto_ads);
				w.okBnName(R.string.see);
				w.ok(new DlgYesNoW.ICallback()
				{
					@Override
					public void exec() throws Exception
					{
						App.getApp(activity).goToLink(activity, R.string.help_safephotolite_link_market);
					}
				});
				w.noBnName(R.string.cancel);
				w.show();
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}
}
