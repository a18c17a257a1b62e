/*
 * Copies or moves a list of files and folders into one destination folder on a daemon thread,
 * passing each file through an XDir.ICrypto and showing progress in a dialog. The constructor
 * checks that every source exists. paste() counts the files, shows the progress dialog, starts a
 * repeating App timer running mTimerRunnable, then starts the worker thread running
 * mThreadRunnable. The worker hands each top-level entry to doNextIteration, appends any exception
 * text to mErrors as HTML, and sets mFinish when done. The timer polls mFinish and the crypto's
 * decrypted-file count; on finish it closes the dialog and invokes the callback, which may then
 * call showOnFinishMsg.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.List;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.DlgProgress;
import ru.dalvilix.safenote.util.DlgToast;
import ru.dalvilix.safenote.util.HtmlFmt;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.StringUtil;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;
import ru.dalvilix.safenote.util.XIO;
import ru.dalvilix.safenote.util.action.ActionCallback;

public class PasteTask
{
	private static final String TAG = PasteTask.class.getSimpleName();

	private Activity mAc;
	private ActionCallback mCallback;
	private XDir.ICrypto mCrypto;
	private DlgProgress mDlgProgress;
	/**
	 * Destination folder; each top-level source is placed here under its own name by
	 * doNextIteration.
	 */
	public File mDstDir;
	/**
	 * Total file count across all sources from XDir.countFilesInEntries, used as the progress
	 * dialog's maximum on each timer tick.
	 */
	private int mMax;
	private Thread mThread;
	private List<File> mSrcEntries;

	/**
	 * When true and no exception text was collected, showOnFinishMsg uses a plain long toast
	 * instead of an OK dialog. Files the crypto could not decrypt do not by themselves force the
	 * dialog.
	 */
	public Boolean mIsFinishMsgToastOrDlg = false;

	/**
	 * HTML fragments of exception texts gathered by the worker, each prefixed by a line break; the
	 * empty string means no exception occurred.
	 */
	public String mErrors;
	private boolean mIsCopyElseMove;

	/**
	 * Set by the dialog's cancel button. The worker reads it only after a whole top-level entry
	 * finishes, so this flag alone does not stop an entry already in progress.
	 */
	private boolean mCancel;

	/**
	 * Throws with a localized message if any source entry does not exist, before any field other
	 * than mAc is stored; an empty list passes.
	 */
	public PasteTask(Activity activity, List<File> srcEntries, File dstDir, boolean isCopyElseMove, ActionCallback callback) throws Exception
	{
		mAc = activity;

		for (File file : srcEntries)
		{
			if (!XIO.exist(file))
			{
				throw new Exception(activity.getString(R.string.entry_to_copy_not_exist));
			}
		}

		mSrcEntries = srcEntries;
		mDstDir = dstDir;
		mIsCopyElseMove = isCopyElseMove;
		mCallback = callback;

		mErrors = "";
	}

	/**
	 * A null crypto makes this throw inside the try, after mMax is computed; the exception is only
	 * logged, so no dialog, timer or thread starts and the callback never fires.
	 */
	public void paste(XDir.ICrypto xdirCrypto)
	{
		try
		{
			mMax = XDir.countFilesInEntries(mSrcEntries);

			mCrypto = xdirCrypto;
			if (mCrypto == null)
			{
				throw new Exception("Error: " + PasteTask.class + ".paste().mCrypto cant be null");
			}

			Log.d(TAG, 1, "mDlgProgress = new DlgProgress");
			mDlgProgress = new DlgProgress(mAc, new DlgProgress.IDlgProgressResult()
			{
				@Override
				public void onBnCancel()
				{
					try
					{
						Log.d(TAG, 1, "onBnCancel");
						mCrypto.setCancel();
						mCancel = true;
					}
					catch (Exception e)
					{
						Log.e(TAG, e);
					}
				}
			});
			mDlgProgress.setProgress(1);
			mDlgProgress.show();
			// The timer, not the worker thread, closes the dialog and fires the callback in
			// mTimerRunnable.
			App.getApp(mAc).startTimer(mAc, mTimerRunnable, 5, 1500);

			mThread = new Thread(mThreadRunnable);
			// Daemon, so this thread does not keep the JVM alive on its own.
			mThread.setDaemon(true);
			mThread.start();
		}
		catch (Exception e)
		{
			Log.e(TAG, e);
		}
	}

	/**
	 * Handling of a name clash at the destination: OVERRIDE writes into the existing path,
	 * NOT_OVERRIDE skips it, SAFE_BOTH switches to a free path from XIO. doNextIteration passes
	 * SAFE_BOTH in every case.
	 */
	enum CopyMode
	{
		OVERRIDE, NOT_OVERRIDE, SAFE_BOTH
	}

	/**
	 * Moves a folder by recreating it at dst and moving each child recursively. Equal src and dst
	 * is a no-op, and a dst under src throws. Under SAFE_BOTH, moving folder "a" into a folder
	 * that already holds "a" sends every child to the path from getSafePathForDir instead.
	 */
	void moveDir(File src, File dst, CopyMode copyMode, XDir.ICrypto aCrypto, Context context) throws Exception
	{
		if (XDir.equalsPath(src, dst))
		{
			return;
		}

		if (XDir.subPath(src, dst))
		{
			throw new Exception(context.getString(R.string.paste_message_folder_to_subfolder));
		}

		// Only the last path component is sanitized; the parent path is kept as given.
		String fileNamePart = XIO.replaceReservedSymbolsWith_(dst.getName());
		File currentDstDir = dst.getParentFile();
		dst = XIO.combine(currentDstDir, fileNamePart);

		boolean doApply = true;

		if (XIO.exist(dst))
		{
			if (copyMode == CopyMode.SAFE_BOTH)
			{
				dst = XIO.getSafePathForDir(fileNamePart, dst.getParentFile());
			}
			else if (copyMode == CopyMode.NOT_OVERRIDE)
			{
				doApply = false;
			}
		}

		if (doApply)
		{
			XDir.create(dst);

			File[] files = src.listFiles();

			for (File file : files)
			{
				File dstFile = XDir.combine(dst, file.getName());

				if (file.isDirectory())
				{
					moveDir(file, dstFile, copyMode, aCrypto, context);
				}
				else
				{
					moveFile(file, dstFile, copyMode, aCrypto);
				}
			}

			// This runs only after every child has been handled. A child that was not moved, such
			// as one the crypto returned null for, keeps the source.
			if (src.list().length == 0) XDir.delete(src);
		}
	}

	/**
	 * Moves one file by reading all its bytes into memory, through the crypto when one is given,
	 * writing them to dst and then deleting the source.
	 */
	void moveFile(File src, File dst, CopyMode copyMode, XDir.ICrypto crypto) throws Exception
	{
		if (src.getAbsolutePath().equals(dst.getAbsolutePath()))
		{
			return;
		}

		String fileNamePart = XIO.replaceReservedSymbolsWith_(dst.getName());
		File currentDstDir = dst.getParentFile();
		dst = XIO.combine(currentDstDir, fileNamePart);

		boolean doApply = true;

		if (XIO.exist(dst))
		{
			if (copyMode == CopyMode.SAFE_BOTH)
			{

				dst = XIO.getSafePathForFile(fileNamePart, dst.getParentFile());

			}
			else if (copyMode == CopyMode.NOT_OVERRIDE)
			{
				doApply = false;
			}
		}

		if (doApply)
		{
			if (crypto != null)
			{
				// A null result writes nothing and leaves the source in place; moveDir then keeps
				// that source folder because it is not empty.
				byte[] dat = crypto.cryptoRun(src);

				if (dat != null)
				{
					XFile.write(dst, dat);
					XFile.delete(src);
				}
			}
			else
			{

				byte[] dat = XFile.readAllBytes(src);
				XFile.write(dst, dat);
				XFile.delete(src);
			}
		}
	}

	/**
	 * Works like moveDir but leaves every source in place, and has no early return when src and
	 * dst are the same path.
	 */
	void copyDir(File src, File dst, CopyMode copyMode, XDir.ICrypto aCrypto, Context context) throws Exception
	{
		if (XDir.subPath(src, dst))
		{
			throw new Exception(context.getString(R.string.paste_message_folder_to_subfolder));
		}

		String fileNamePart = XIO.replaceReservedSymbolsWith_(dst.getName());
		File currentDstDir = dst.getParentFile();
		dst = XIO.combine(currentDstDir, fileNamePart);

		boolean doApply = true;

		if (XIO.exist(dst))
		{
			if (copyMode == CopyMode.SAFE_BOTH)
			{
				dst = XIO.getSafePathForDir(fileNamePart, dst.getParentFile());
			}
			else if (copyMode == CopyMode.NOT_OVERRIDE)
			{
				doApply = false;
			}
		}

		if (doApply)
		{
			XDir.create(dst);

			File[] files = src.listFiles();

			for (File file : files)
			{
				File dstFile = XDir.combine(dst, file.getName());

				if (file.isDirectory())
				{
					copyDir(file, dstFile, copyMode, aCrypto, context);
				}
				else
				{

					copyFile(file, dstFile, copyMode, aCrypto);
				}
			}
		}
	}

	/**
	 * doApply ends true unless the target already exists under NOT_OVERRIDE. With a crypto, the
	 * written bytes come from cryptoRun and nothing is written on null; without one, XFile.copy is
	 * used.
	 */
	void copyFile(File src, File dst, CopyMode copyMode, XDir.ICrypto crypto) throws Exception
	{
		String fileNamePart = XIO.replaceReservedSymbolsWith_(dst.getName());
		File currentDstDir = dst.getParentFile();
		dst = XIO.combine(currentDstDir, fileNamePart);

		boolean doApply = false;

		if (XIO.exist(dst))
		{
			if (copyMode == CopyMode.SAFE_BOTH)
			{
				doApply = true;

				dst = XIO.getSafePathForFile(fileNamePart, dst.getParentFile());

			}
			else if (copyMode == CopyMode.NOT_OVERRIDE)
			{
				doApply = false;
			}
			else
			{
				doApply = true;
			}
		}
		else
		{
			doApply = true;
		}

		if (doApply)
		{
			if (crypto != null)
			{
				byte[] dat = crypto.cryptoRun(src);

				if (dat != null)
				{
					XFile.write(dst, dat);
				}
			}
			else
			{
				XFile.copy(src, dst, true);
			}
		}
	}

	/**
	 * Worker body. An exception in one entry is recorded and the loop moves to the next entry; the
	 * loop ends early only when doNextIteration returns false after a cancel. The finally block
	 * sets mFinish, so the timer sees completion even after an outer failure.
	 */
	private Runnable mThreadRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				for (File file : mSrcEntries)
				{
					try
					{
						Log.d(TAG, "mThreadRunnable", "for");
						if (!doNextIteration(file))
						{
							break;
						}
					}
					catch (Exception e)
					{
						String HTMLString = new HtmlFmt(mAc).br().w(e.toString()).value();
						mErrors += HTMLString;
						Log.e(TAG, e);
					}
				}
			}
			catch (Exception e)
			{
				String HTMLString = new HtmlFmt(mAc).br().w(e.toString()).value();
				mErrors += HTMLString;
				Log.e(TAG, e);
			}
			finally
			{
				Log.d(TAG, "mFinish = true;");
				mFinish = true;
			}
		}
	};

	/**
	 * Routes one top-level entry to the matching copy or move method, targeting mDstDir plus the
	 * entry's name. It returns false once cancel was requested, which ends the worker loop.
	 */
	private boolean doNextIteration(File src) throws Exception
	{
		Log.d(TAG, String.format("doNextIteration: src = %s", src));

		File dst;

		dst = XIO.combine(mDstDir, src.getName());

		if (src.isDirectory())
		{
			if (mIsCopyElseMove)
			{
				copyDir(src, dst, CopyMode.SAFE_BOTH, mCrypto, mAc);
			}
			else
			{
				moveDir(src, dst, CopyMode.SAFE_BOTH, mCrypto, mAc);
			}
		}
		else
		{
			if (mIsCopyElseMove)

			{
				copyFile(src, dst, CopyMode.SAFE_BOTH, mCrypto);
			}
			else
			{
				moveFile(src, dst, CopyMode.SAFE_BOTH, mCrypto);
			}
		}

		return (!mCancel);
	}

	/**
	 * Written by the worker in its finally block and read on each timer tick.
	 */
	private boolean mFinish;
	/**
	 * Timer tick. On finish it stops the timer, closes the dialog, clears the list object passed
	 * to the constructor and calls back. Otherwise, unless canceled, it refreshes the dialog's
	 * maximum and its progress from the crypto's decrypted count.
	 */
	private Runnable mTimerRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				if (mFinish)
				{
					Log.d(TAG, "mTimerRunnable", "mFinish");
					App.getApp(mAc).stopTimer();

					mDlgProgress.close();
					mSrcEntries.clear();
					mThread = null;

					if (mCallback != null)
						mCallback.actionPerformed(PasteTask.this);
				}
				else if (!mCancel)
				{
					{
						Log.d(TAG, "mTimerRunnable", "mDlgProgress.setMax(mMax)");
						mDlgProgress.setMax(mMax);

						int count = mCrypto.getDecryptedFilesCount();

						mDlgProgress.setProgress(count);

						if (count > 1)
							mDlgProgress.show();
					}
				}
				else
				{
					Log.d(TAG, "mTimerRunnable", "mCancel");
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, e);
			}
		}
	};

	/**
	 * Cancel takes priority, then errors, else success. The error report lists each file the
	 * crypto could not decrypt, by path relative to the root from prefs, then the exception texts.
	 * The toast-or-dialog choice follows mIsFinishMsgToastOrDlg and mErrors.
	 */
	public void showOnFinishMsg() throws Exception
	{
		HtmlFmt fmt = new HtmlFmt(mAc);

		if (mCancel)
		{
			fmt.y(mAc.getString(R.string.action_canceled));
		}
		else if (!StringUtil.isNullOrEmpty(mErrors) || mCrypto.getNotDecryptedFiles().size() > 0)
		{
			fmt.y(mAc.getString(R.string.action_finished_with_errors));

			fmt.br().y(mAc.getString(R.string.details)).y(":");

			for (File file : mCrypto.getNotDecryptedFiles())
			{
				fmt.br().w(mAc.getString(R.string.file) + ": ").qm().y(App.getApp(mAc).getPrefs().substRootFromPath(file)).qm().br().w(mAc.getString(R.string.decrypt_skey_wrong)).value();
			}

			if (!StringUtil.isNullOrEmpty(mErrors))
			{
				fmt.br().w(mErrors);
			}
		}
		else
		{
			fmt.w(mAc.getString(R.string.action_success));
		}

		if (mIsFinishMsgToastOrDlg && StringUtil.isNullOrEmpty(mErrors))
		{
			DlgToast.showLong(mAc, fmt.valuePlain());
		}
		else
		{
			DlgOk.show(mAc, fmt.value());
		}
	}
}
