/*
 * Downloads an APK from a URL into a download folder on external storage and hands it to the
 * system installer. downloadApk names the file after the URL's last path segment. It installs at
 * once when a parsable archive of that name already exists; otherwise it starts a background
 * thread that streams the file while updating progress and apkSize for callers to poll. Before
 * installing, the archive's first signing certificate must equal the running app's own, or the
 * file is deleted.
 */
package com.telderia.tank;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	private Context mContext;
	private int apkSize = 0;
	private String mSavePath;
	private String fileName;
	private int progress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	public UpdateManager(Context context) {
		this.mContext = context;
		// mSavePath stays null when external storage is not mounted at construction; the download
		// thread checks the storage state again before writing.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			mSavePath = Environment.getExternalStorageDirectory() + "/"
					+ "download";
		}
	}

	private boolean isUpdate() {
		return true;
	}

	public void downloadApk(String url) {
		// Takes everything after the last slash, e.g. ".../files/game.apk" gives "game.apk"; with
		// no slash, lastIndexOf gives -1, so the whole string is kept.
		fileName = url.substring(url.lastIndexOf("/") + 1);
		// An archive already on disk that the package manager can parse is reused instead of being
		// downloaded again.
		if (getUninatllApkInfo()) {
			System.out.println("APK!!!installApk");
			installApk();
		} else {
			System.out.println("APK!!!DownloadApkThread");
			DownloadApkThread downLoad = new DownloadApkThread(url);
			downLoad.start();
		}
	}

	private class DownloadApkThread extends Thread {
		private String apkUrl;
		public DownloadApkThread(String apkUrl) {
			this.apkUrl = apkUrl;
			System.out.println("APK!!!url:" + apkUrl);
			System.out.println("APK!!!fileName:" + fileName);
		}
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					System.out.println("sava path:" + mSavePath);
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// The length is stored before reading so that getApkSize can report it while
					// the download runs.
					int length = conn.getContentLength();
					apkSize = length;
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					// mkdir creates only the last folder, so the parent storage directory must
					// already exist.
					if (!file.exists()) {
						file.mkdir();
					}
					FileOutputStream fos = new FileOutputStream(new File(
							mSavePath, fileName));
					int count = 0;
					byte buf[] = new byte[1024];
					try {
						do {
							int numread = is.read(buf);
							// A read of -1 marks the end of the stream and triggers the install
							// check; the finally block then closes the file, the stream and the
							// connection.
							if (numread <= 0) {
								installApk();
								break;
							}
							count += numread;
							// Percentage of bytes read: 512 of 2048 bytes gives (512/2048)*100 =
							// 25; the float cast keeps the division from truncating to 0.
							progress = (int) (((float) count / length) * 100);
							fos.write(buf, 0, numread);
						} while (true);
					} finally {
						fos.close();
						is.close();
						conn.disconnect();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean getUninatllApkInfo() {
		System.out.println("APK!!!getUninatllApkInfo 1:"+mSavePath);
		System.out.println("APK!!!getUninatllApkInfo 2:"+fileName);
		boolean result = false;
		File file = new File(mSavePath, fileName);
		if (!file.exists()) {
			System.out.println("APK!!!getUninatllApkInfo 3:");
		}else{
			System.out.println("APK!!!getUninatllApkInfo 4:"+file.getAbsolutePath());
			PackageInfo pak = mContext.getPackageManager().getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (pak != null) {
				result = true;
				// Setting progress to 100 lets a caller polling getProgress treat a cached file as
				// finished.
				progress = 100;
			}
		}
		return result;
	}

	private String getSign() {
		String sign = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (pi != null) {
				if (pi.signatures != null && pi.signatures.length > 0) {
					// Only the first signature is compared, in its character-string form.
					sign = pi.signatures[0].toCharsString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("APK!!!getSign:"+sign);
		return sign;
	}

	public String getApkSignatures() {
		String sign = null;
		File file = new File(mSavePath, fileName);
		if (file.exists()) {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (pi != null) {
				if (pi.signatures != null && pi.signatures.length > 0) {
					sign = pi.signatures[0].toCharsString();
				}
			}
			System.out.println("APK!!!getApkSignatures:" + sign);
		}
		return sign;
	}

	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}

	public int getApkSize() {
		return apkSize;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	private void installApk() {
		File apkfile = new File(mSavePath, fileName);
		if (!apkfile.exists()) {
			return;
		}
		String apkSign = getApkSignatures();
		// A null archive signature or one that differs from the installed app's causes the file to
		// be deleted, so the next downloadApk call fetches it again.
		if (apkSign == null || !apkSign.equals(getSign())) {
			apkfile.delete();
			return;
		}
		// ACTION_VIEW with the package-archive MIME type and a file URI asks the system installer
		// to open the saved file.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
