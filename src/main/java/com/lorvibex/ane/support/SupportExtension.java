/*
 * Exposes small Android helpers to an AIR runtime: the app's internal files path, keeping the
 * screen on, sharing text or a file through a chooser, and opening a package's store listing. Each
 * function reads positional arguments, acts on the current activity and logs any exception instead
 * of passing it on. Only get_files_path returns a value; the others return null. share turns the
 * file into a content URI through a FileProvider authority and hands it to the private share
 * method, which builds the intent.
 */
package com.lorvibex.ane.support;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorvibex.ane.ContextBase;
import com.lorvibex.ane.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SupportExtension extends ContextBase {

	/**
	 * Copies src into dst in 1 KB chunks until read reports no more data; the nested finally
	 * blocks close the output before the input, and the input is still closed when opening dst
	 * throws.
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	@Override
	public String getTag() {
		return "android-support";
	}

	/**
	 * A null uri sends only text as text/plain and ignores mime; a non-null uri attaches the
	 * stream with a read grant so the receiving app can open the content URI.
	 */
	private void share(String title, String subject, String text, Uri uri, String mime) {
		Intent intent;
		if (uri != null) {
			intent = ShareCompat.IntentBuilder.from(getActivity())
					.addStream(uri)
					.setChooserTitle(title)
					.setSubject(subject)
					.setText(text)
					.setType(mime)
					.getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// On these releases the read grant only reaches the target when the URI is also set as clip data
				intent.setClipData(ClipData.newRawUri("", uri));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		} else {
			intent = ShareCompat.IntentBuilder.from(getActivity())
					.setChooserTitle(title)
					.setSubject(subject)
					.setText(text)
					.setType("text/plain")
					.getIntent();
		}

		// The intent is resolved first, so the call only logs when no app takes it; otherwise a
		// chooser with the title lets the user pick the app.
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			log("Invoking share chooser...");
			getActivity().startActivity(Intent.createChooser(intent, title));
		} else {
			log("No activity to serve chooser");
		}
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<>();

		functions.put("initialize", new FREFunction() {
			@Override
			public FREObject call(FREContext freContext, FREObject[] freObjects) {
				dispatchStatusEventAsync("init", "ok");
				return null;
			}
		});

		functions.put("get_files_path", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					return FREObject.newObject(getActivity().getApplicationContext().getFilesDir().toString());
				} catch (Throwable err) {
					log("exception in "
							+ "get_files_path"
							+ ": " + Utils.ExceptionToString(err));
				}
				return null;
			}
		});

		functions.put("set_keep_awake", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					// FLAG_KEEP_SCREEN_ON holds only while this activity's window is visible;
					// passing false clears it.
					boolean keepAwake = args[0].getAsBool();
					if (keepAwake) {
						getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} else {
						getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				} catch (Throwable err) {
					log("exception in "
							+ "set_keep_awake"
							+ ": " + Utils.ExceptionToString(err));
				}
				return null;
			}
		});

		functions.put("share", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					// Arguments are title, subject, text, file path, MIME type and FileProvider
					// authority, in that order.
					File file = new File(args[3].getAsString());
					String title = args[0].getAsString();
					String subject = args[1].getAsString();
					String text = args[2].getAsString();
					String mime = args[4].getAsString();
					String authority = args[5].getAsString();
					// Below Jelly Bean the file is dropped and only the text is shared; otherwise
					// getUriForFile throws if the path is outside the provider's configured paths,
					// and the catch below only logs it.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						share(title, subject, text, null, null);
					} else {
						Uri contentUri = FileProvider.getUriForFile(getActivity(), authority, file);
						share(title, subject, text, contentUri, mime);
					}
				} catch (Throwable err) {
					log("exception in "
							+ "share"
							+ ": " + Utils.ExceptionToString(err));
				}
				return null;
			}
		});

		functions.put("open_review", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					String packageName = args[0].getAsString();
					try {
						// The market scheme opens the store app; if no app handles it,
						// ActivityNotFoundException falls back to the web listing, and a failure
						// there reaches the outer catch.
						Uri marketUri = Uri.parse("market://details?id=" + packageName);
						Intent goMarket = new Intent(Intent.ACTION_VIEW, marketUri);
						getActivity().startActivity(goMarket);
					} catch (ActivityNotFoundException e) {
						Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
						Intent goMarket = new Intent(Intent.ACTION_VIEW, marketUri);
						getActivity().startActivity(goMarket);
					}
				} catch (Throwable err) {
					log("exception in "
							+ "open_review"
							+ ": " + Utils.ExceptionToString(err));
				}
				return null;
			}
		});

		return functions;
	}

	@Override
	public void dispose() {

	}

}
