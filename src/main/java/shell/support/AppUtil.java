package shell.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import shell.gamelib.GameContext;

/**
 * The shell's helpers: its texts (one asset file), storage paths and files, the app's version,
 * network, screen brightness, the APK installer and the in-game web view.
 */
public class AppUtil {
	private static final String TAG = "AppUtil";
	/** The asset file that holds every text and setting the shell reads by key. */
	public static final String TEXT_ASSET = "shell_text.properties";

	/**
	 * volatile, so a write on one thread is seen on another.
	 */
	public static volatile boolean heroInfoFinish;
	public static volatile boolean serverListFinish;

	/**
	 * Empty until loadTextByAssets runs; until then, every key gives "".
	 */
	private static final Properties TEXTS = new Properties();

	public static void loadTextByAssets(Context context) {
		try (InputStream in = context.getAssets().open(TEXT_ASSET)) {
			// Read as UTF-8. Properties.load of a bare stream would read ISO-8859-1.
			TEXTS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			// If the file is missing, every text stays "".
			Log.e(TAG, "no " + TEXT_ASSET, e);
		}
	}

	/** The text of a key; "" for a key the file does not have. */
	public static String getTextString(String key) {
		return TEXTS.getProperty(key, "");
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The game's folder on external storage; throws when the storage is not mounted.
	 */
	public static String getSDCardPath(Context context) throws IOException {
		// A storage that is not mounted throws, and no path is returned.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("external storage not mounted");
		}
		return Environment.getExternalStorageDirectory().getPath() + File.separator + getPackageName(context);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// The package info cannot be read: 0 here and "" in getVersionName.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Whether the storage of the path (created if missing) has the given megabytes free. */
	public static boolean haveEnoughFree(String path, int megabytes) {
		File dir = new File(path);
		// Made first because StatFs fails on a path that does not exist.
		dir.mkdirs();
		StatFs stat = new StatFs(dir.getPath());
		// The math is done in long: 4096 MB is 4294967296 bytes, which does not fit in an int.
		return stat.getAvailableBytes() >= (long) megabytes * 1024 * 1024;
	}

	public static boolean networkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network, the device counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Copies the asset folder/fileName into the folder toPath, counting the bytes as progress. */
	public static void copyAssets(Context context, String folder, String toPath, String fileName) throws IOException {
		File target = new File(toPath, fileName);
		// Makes the folders that a fileName holding subfolders needs.
		target.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(folder + File.separator + fileName);
			 OutputStream out = new FileOutputStream(target)) {
			// Adds this file's bytes to the shared progress. A copy that throws adds nothing.
			GameContext.I_PROGRESS_VALUE += copy(in, out);
		}
	}

	public static boolean copyFile(String pathSrc, String pathDest) {
		File target = new File(pathDest);
		// A bare file name has no parent folder to make.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try (InputStream in = new FileInputStream(pathSrc); OutputStream out = new FileOutputStream(target)) {
			copy(in, out);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copyFile " + pathSrc, e);
			return false;
		}
	}

	/**
	 * Returns the bytes copied. Reads to the end of the stream and closes neither stream.
	 */
	private static int copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
		}
		return total;
	}

	/** Unpacks the zip file into the folder. */
	public static boolean unZipFolder(String zipPath, String destPath) throws IOException {
		File dest = new File(destPath);
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// An entry may come without entries for its folders, so each file makes its
					// own parents.
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						// copy stops at the end of the current entry, because the zip stream
						// returns -1 there.
						copy(zip, out);
					}
				}
			}
		}
		// Always true; a failure comes as an IOException instead.
		return true;
	}

	/** The APK expansion file (OBB) of this version is unpacked into the resource folder. */
	public static void unzipApkExFile(Context context) {
		// For example, version code 12 and package com.example.game give
		// main.12.com.example.game.obb in the OBB folder.
		String obb = context.getObbDir() + File.separator + "main." + getVersionCode(context) + "." + getPackageName(context) + ".obb";
		try {
			unZipFolder(obb, GameContext.PATH_SDCARD_RES);
		} catch (IOException e) {
			// A missing or broken OBB is only logged.
			Log.e(TAG, "unzipApkExFile " + obb, e);
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void delete(File file) {
		// listFiles is null for a plain file. The children go first because a folder must be empty
		// before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Empties the folder, keeping the folder itself and its codeVersion.xml. */
	public static void clearResFile(Context context, String path) {
		// Null when the path is missing or not a folder, and then nothing is deleted.
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				// the update copies the APK's resources back, all but codeVersion.xml
				if (!"codeVersion.xml".equals(child.getName())) {
					delete(child);
				}
			}
		}
	}

	/**
	 * Loads the engine library of that name: the updated copy in the data folder when a code
	 * update put one there, else the one installed with the app.
	 */
	public static void mLoadLibrary(String dataPath, String name) {
		// For example, the name "game" looks for libgame.so. System.load needs a full path;
		// loadLibrary takes the bare name.
		File updated = new File(dataPath, "lib" + name + ".so");
		if (updated.exists()) {
			System.load(updated.getPath());
		} else {
			System.loadLibrary(name);
		}
	}

	public static void installApk(Context context, String path) {
		// The authority must match the FileProvider that the manifest declares as
		// <package>.fileprovider.
		Uri uri = FileProvider.getUriForFile(context, getPackageName(context) + ".fileprovider", new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK allows a context that is not an activity. The read grant lets the installer
		// open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	public static void activityFinish(Activity activity) {
		activity.finish();
	}

	/** The game window's brightness from 0 to 1; below 0 the system's is used. */
	public static float getBrightness(Activity activity) {
		// The default is -1, which means the system brightness.
		return activity.getWindow().getAttributes().screenBrightness;
	}

	public static void setBrightness(final Activity activity, final float brightness) {
		// Window attributes must change on the UI thread, so this can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.screenBrightness = brightness;
				activity.getWindow().setAttributes(params);
			}
		});
	}

	public static void saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
		new File(dir).mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name))) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "saveBitmap " + name, e);
		}
	}

	/** Opens GameContext.HTTP_REQUEST_URL in the in-game web view. */
	public static void openGameWebView() {
		// Replaces the reference to any earlier view. GameContext.CONTEXT must be an Activity.
		GameContext.GAME_WEB_VIEW = new GameWebView(GameContext.CONTEXT, GameContext.HTTP_REQUEST_URL);
		GameContext.GAME_WEB_VIEW.show();
	}

	/**
	 * Whether one of the script apps the game named (GameContext.SCRIPT_APP_NAMES) is installed,
	 * by its label or its package name.
	 */
	public static boolean checkScript(Context context) {
		// With no names given, the installed apps are not scanned.
		if (GameContext.SCRIPT_APP_NAMES.isEmpty()) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			if (GameContext.SCRIPT_APP_NAMES.contains(app.packageName)
					|| GameContext.SCRIPT_APP_NAMES.contains(String.valueOf(pm.getApplicationLabel(app)))) {
				return true;
			}
		}
		return false;
	}
}
