/*
 * Checks a remote JSON config for a newer app version and, if one is offered, walks the user
 * through downloading and installing the package. checkVersion fetches the config on a worker
 * thread, stores the version, package URL, description and force flag in fields, then posts
 * DOWNLOAD_CONFIG to mHandler, which calls showNoticeDialog on the handler's thread. Accepting the
 * notice opens the progress dialog and starts downloadAPK on another worker thread, which reports
 * progress, completion or failure through the same handler. Completion dismisses the dialog and
 * calls installAPK. The worker threads pass data only through shared fields, and the handler
 * messages set the order of the UI steps.
 */
package com.jaldador.kxgs.aries;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager {
	/* 下载中 */
	private static final int DOWNLOADING = 1;
	/* 下载结束 */
	private static final int DOWNLOADED = 2;
	/* 下载失败 */
	private static final int DOWNLOAD_FAILED = 3;
	/* 下载配置 */
	private static final int DOWNLOAD_CONFIG = 4;

	/**
	 * Default download address; checkVersion replaces it with the apkUrl value from the config
	 * response.
	 */
	private String apkUrl = "https://update.example/apk/cysj-cygy-aries.apk";
	/* 保存路径 */
	private static final String savePath = Environment.getExternalStorageDirectory() + "/";
	/* 保存文件名 */
	private static final String saveFileName = savePath + "cysj-cygy-aries.apk";
	/**
	 * Set by the download dialog's cancel button and checked by the download loop after each chunk
	 * is written.
	 */
	private boolean cancelFlag = false;
	/**
	 * checkVersion overwrites both versions before it posts DOWNLOAD_CONFIG; showNoticeDialog
	 * shows nothing unless serverVersion is strictly greater than clientVersion.
	 */
	private double serverVersion = 2;
	private double clientVersion = 1;
	
	/* 进度条 */
	private ProgressBar mProgress;

	/* 上下文 */
	private Context mContext;
	private AlertDialog noticeDialog;
	private AlertDialog downloadDialog;
	/* 下载进度 */
	private int progress;

	private String updateDescription = "更新描述";

	/**
	 * When true, neither dialog gets a dismiss button, so the user can only accept the update.
	 */
	private boolean forceUpdate = true;

	/**
	 * A Handler built without a Looper argument binds to the thread that constructs UpdateManager,
	 * so dialogs, toasts and progress updates run there while the worker threads only send message
	 * codes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("====>", String.valueOf(msg.what));
			switch (msg.what) {
			/* 正在下载 */
			case DOWNLOADING:
				// Reads the progress field that the download thread wrote just before it sent this
				// message.
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_CONFIG:
				showNoticeDialog();
				break;
			case DOWNLOADED:
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				installAPK();
				break;
			case DOWNLOAD_FAILED:
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				Toast.makeText(mContext, "网络异常，请稍候再试", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		checkVersion();
	}

	/**
	 * The context is kept for dialogs, toasts, layout inflation, package queries and starting the
	 * installer.
	 */
	public UpdateManager(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * The network work runs on a new thread because Android does not allow it on the main thread.
	 * Any failure, from the network or from a missing JSON key, is only printed, so no message is
	 * sent and no dialog appears.
	 */
	public void checkVersion() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The system property update.config.url, when set, overrides the built-in
						// config address.
						String strUrl = System.getProperty("update.config.url", "https://config.example/basic/config?app=cygy_mj");
				        URL url = new URL(strUrl);
				        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				        conn.setRequestMethod("GET");
				        conn.setUseCaches(false);
				        conn.setConnectTimeout(10000);
				        conn.setReadTimeout(10000);
				        // The body is decoded as UTF-8 and its lines are joined without
				        // separators, which a JSON document tolerates.
				        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
				        StringBuffer buffer = new StringBuffer();
				        String line;
				        while ((line = reader.readLine()) != null) {
				            buffer.append(line);
				        }
				        reader.close();
				        conn.disconnect();
				        String res = buffer.toString();
				        clientVersion = getLocalVersion(mContext);
				        JSONObject jsonObject = new JSONObject(res);
				        // The integer version is widened to double for the comparison: config
				        // version 5 against versionCode 4 gives 5.0 > 4.0, so the notice is shown.
				        serverVersion = jsonObject.getInt("version");
				        apkUrl = jsonObject.getString("apkUrl");
				        updateDescription = jsonObject.getString("updateDescription");
				        forceUpdate = jsonObject.getBoolean("forceUpdate");
					    // Sent only after all four keys parse, because getInt, getString and
					    // getBoolean throw JSONException when a key is missing.
					    mHandler.sendEmptyMessage(DOWNLOAD_CONFIG);
					} catch (Exception e) {
				        e.printStackTrace();
				    }
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns this app's versionCode, or 0 if the package lookup fails.
	 */
	public static int getLocalVersion(Context ctx) {
		int localVersion = 0;
		try {
			PackageInfo packageInfo = ctx.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}

	/**
	 * 显示软件更新对话框
	 */
	public void showNoticeDialog() {
		if (serverVersion <= clientVersion) {
			return;
		}
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The title shows the double form, so config version 5 displays as "v5.0".
		builder.setTitle("发现新版本 ：v" + serverVersion);
		builder.setMessage(updateDescription);
		// 更新
		builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		// With setCancelable(false), a forced update leaves "现在更新" as the only way to close the
		// dialog.
		if(!forceUpdate) {
		    // 稍后更新
			builder.setNegativeButton("待会更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		
		noticeDialog = builder.create();

		// 显示对话框
		noticeDialog.setCancelable(false);
		noticeDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	public void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout must contain update_progress. mProgress is assigned here, before downloadAPK
		// starts, so DOWNLOADING messages have a bar to update.
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		if(!forceUpdate) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After cancel, the loop exits once the current chunk is written and the
					// streams are closed; DOWNLOADED is not sent, so nothing is installed.
					dialog.dismiss();
					// 设置取消状态
					cancelFlag = true;
				}
			});
		}
		downloadDialog = builder.create();
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// 下载文件
		downloadAPK();
	}

	/**
	 * 下载apk文件
	 */
	public void downloadAPK() {
		// Streams the package to saveFileName in 1024-byte chunks on a worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d("===>", apkUrl);
					// 创建连接
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();
					File file = new File(savePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory level.
						file.mkdir();
					}
					File apkFile = new File(saveFileName);
					try {
						// FileOutputStream truncates an existing file, so an earlier download is
						// replaced even when createNewFile finds the file already there.
						apkFile.createNewFile();
						apkFile.setWritable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					FileOutputStream fos = new FileOutputStream(apkFile);

					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// read returns -1 at end of stream; the numread <= 0 check then sends
						// DOWNLOADED and leaves the loop.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOADING);
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOADED);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelFlag);// 点击取消就停止下载.
					fos.close();
					is.close();
				} catch (Exception e) {
					// Any exception in connecting, reading or writing makes the handler dismiss
					// the dialog and show a network-error toast.
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 安装apk
	 */
	public void installAPK() {
		// Returns silently when the downloaded file is missing.
		File apkFile = new File(saveFileName);
		if (!apkFile.exists()) {
			return;
		}
		// 只安装本应用的包：系统只让与已装版本同一签名的包覆盖安装
		PackageInfo apkInfo = mContext.getPackageManager().getPackageArchiveInfo(apkFile.toString(), 0);
		// getPackageArchiveInfo returns null for a file it cannot parse as a package, and that
		// case also returns without installing.
		if (apkInfo == null || !mContext.getPackageName().equals(apkInfo.packageName)) {
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when startActivity is called from a context that is not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
