package ru.dalvilix.safenote.fragment;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;

import java.io.File;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.controller.WebViewTask;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XFile;

public class WebViewerFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "WebViewerFragment";
	/**
	 * Root view from onCreateView; AQuery lookups in onActivityCreated and load search inside it.
	 */
	View mV;
	/**
	 * Supplies the file to display and takes every button action; created in onActivityCreated and
	 * set to null again in onDetach.
	 */
	WebViewTask mListener;
	AQuery aQuery;

	public WebViewerFragment() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach");
		mListener = null;
	}

	public static WebViewerFragment newInstance() {
		Log.d(TAG, "newInstance");
		return new WebViewerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		try {
			// The menu_location_top preference picks the layout with the menu at the top or at the
			// bottom.
			mV = inflater.inflate(App.getApp(getActivity()).getPrefs().get_menu_location_top() ? R.layout.fragment_web_viewer
					: R.layout.fragment_web_viewer_bottom_menu, container, false);

		} catch (Exception e) {
			Log.e(TAG, e);
		}
		// If inflation threw, the exception is only logged and mV is returned as it stood.
		return mV;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// The host activity must implement ControllerProvider; otherwise the cast throws and
			// the catch below logs it.
			mListener = new WebViewTask((ControllerProvider) getActivity(), this);

			aQuery = new AQuery(mV);

			aQuery.id(R.id.wviewer_left_arrow).clicked(this);
			aQuery.id(R.id.wviewer_right_arrow).clicked(this);
			aQuery.id(R.id.wviewer_cancel).clicked(this);
			aQuery.id(R.id.wviewer_passlock).clicked(this);
			aQuery.id(R.id.wviewer_delete).clicked(this);
			aQuery.id(R.id.wviewer_safephoto).clicked(this);

			// Runs last because load reads both mListener and aQuery, which are set just above.
			load();

		} catch (Exception e) {
			Log.e(TAG, e);
		}

	}

	/**
	 * Loads every link the page follows in this same WebView and returns true to mark the
	 * navigation as handled.
	 */
	private class WVClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public void load() throws Exception {
		Log.d(TAG, "load");
		String filePath = mListener.on_wviewer_getFile().getAbsolutePath();

		String filePathPath = "file://" + filePath;
		Log.d(TAG, filePathPath);

		// The photo button shows only when XFile.isImageFile accepts the file, independent of the
		// extension test below.
		aQuery.id(R.id.wviewer_safephoto).visibility(XFile.isImageFile(new File(filePath)) ? View.VISIBLE : View.GONE);

		WebView wv = aQuery.id(R.id.wviewer_iv).getWebView();

		wv.getSettings().setBuiltInZoomControls(true);
		wv.setWebViewClient(new WVClient());

		String ext = XFile.getExtension(filePathPath);
		// Only these lowercase extensions take the fitted-HTML path; anything else goes to loadUrl
		// at the end.
		if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("bmp") || ext.equals("gif")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the image's width and height without decoding its pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			final float imageWidth = options.outWidth;
			final float imageHeight = options.outHeight;

			Log.d(TAG, "imageHeight", imageHeight);
			Log.d(TAG, "imageWidth", imageWidth);

			// Height over width, so a 2000x1000 image gives 0.5.
			float imageRatio = imageHeight / imageWidth;

			Log.d(TAG, "imageRatio", imageRatio);

			float density = getActivity().getResources().getDisplayMetrics().density;

			Log.d(TAG, "density", density);

			Display display = getActivity().getWindowManager().getDefaultDisplay();

			float screenHeight;
			float screenWidth;

			// Display.getSize exists from API 13; older devices use the deprecated getWidth and
			// getHeight.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point out = new Point();
				display.getSize(out);
				screenWidth = out.x;
				screenHeight = out.y;
			} else {
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			}

			Log.d(TAG, "screenHeight", screenHeight);
			Log.d(TAG, "screenWidth", screenWidth);

			BitmapFactory.Options lockIconOptions = new BitmapFactory.Options();
			lockIconOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.lock, lockIconOptions);
			int lockIconHeight = lockIconOptions.outHeight;
			int lockIconWidth = lockIconOptions.outWidth;

			Log.d(TAG, "lockIconHeight", lockIconHeight);
			Log.d(TAG, "lockIconWidth", lockIconWidth);

			float width;
			float height;

			boolean is_ok = false;

			// The first guess fills the screen height minus the lock drawable's height and 28 more
			// pixels, and the width follows from the ratio.
			height = screenHeight - lockIconHeight - 28;
			width = height / imageRatio;

			// shrink the image until it fits on the screen
			while (!is_ok) {
				float dWidth = width - screenWidth;
				float dHeight = height - screenHeight;

				if (dWidth > 0 || dHeight > 0) {

					Log.d(TAG, "height", height);
					Log.d(TAG, "width", width);
					Log.d(TAG, "dHeight", dHeight);
					Log.d(TAG, "dWidth", dWidth);

					// Example: a 1080x1920 screen, a 100 px lock icon and ratio 0.5 give 1792 high
					// by 3584 wide. Only the width overflows (by 2504), so width becomes
					// 3584-2504-16=1064 and height 532. Both now fit and the loop ends.
					if (dHeight > 0) {
						height = height - dHeight - 28;
						// The cast applies to height before the division, so the fractional part
						// is dropped first.
						width = (int) height / imageRatio;
					} else {
						width = width - dWidth - 16;
						height = (int) width * imageRatio;
					}

				} else {
					is_ok = true;
				}
			}

			Log.d(TAG, "height", height);
			Log.d(TAG, "width", width);

			// Dividing by density turns device pixels into CSS pixels, which the WebView scales
			// back up by the same density.
			String html = "<html><body width=\"100%\" height=\"100%\"><img src=\"" + filePathPath + "\" width=\""
					+ String.valueOf((int) (width / density)) + "\" height=\""
					+ String.valueOf((int) (height / density)) + "\" /></body></html>";

			Log.d(TAG, "data", html);

			wv.loadDataWithBaseURL("", html, "text/html", "utf-8", "");

			wv.setBackgroundColor(Color.BLACK);
		} else {
			// Non-image files are handed to the WebView to render directly.
			wv.loadUrl(filePathPath);
		}

	}

	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick");
		try {
			// Each button id maps to one controller method; an exception from any of them is only
			// logged.
			if (v.getId() == R.id.wviewer_cancel) {
				mListener.on_wviewer_bn_cancel();
			} else if (v.getId() == R.id.wviewer_passlock) {
				mListener.on_wviewer_bn_passlock();
			} else if (v.getId() == R.id.wviewer_left_arrow) {
				mListener.on_wviewer_bn_previous();
			} else if (v.getId() == R.id.wviewer_right_arrow) {
				mListener.on_wviewer_bn_next();
			} else if (v.getId() == R.id.wviewer_delete) {
				mListener.on_wviewer_bn_delete();
			} else if (v.getId() == R.id.wviewer_safephoto) {
				mListener.on_wviewer_bn_safephoto();
			}
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}
}
