/*
 * Catches any uncaught exception in the process and writes a plain-text crash report holding the
 * user fields set through the setters, plus the full stack trace and cause chain. It then zips the
 * report beside the log and uploads every zipped report in the logs folder on a worker thread
 * before passing the crash on. Setters must be called before a crash for their values to appear;
 * unset fields print as -1 or null. Zips whose upload failed stay on disk and are sent again on
 * the next crash.
 */
package com.Nk.cn.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Installs itself as the process-wide default handler when constructed. On a crash it writes a
 * report, zips it, uploads all zipped reports, then hands the crash to the handler
 * that was installed before.
 */
public class UDZExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured in the constructor so the crash can still be passed on after reporting.
	 */
	private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = null;

	private static final String CRASH_FILE_PREFIX = "udz_crash";

	/**
	 * Default values written into the report until a setter replaces them; uid is also part of the
	 * file name.
	 */
	private long uid = -1;
	private int login = -1;
	private String market = null;// 市场
	private String version = null;// 版本
	private String device = null;// 设备类型
	private String system = null;// 系统版本

	public UDZExceptionHandler() {
		this.defaultUncaughtExceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		// Registering replaces the default for all threads, so a second instance would capture
		// this one and sit in front of it.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The zip must exist before the upload scans the folder, so saving comes first.
		saveException(ex);
		uploadException();
		defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
	}

	/**
	 * Returns the zip path on success, or null when zipping fails.
	 */
	private String saveException(Throwable ex) {
		int idx = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String path = "";
		// The loop repeats only while the name is taken; idx grows each pass, so two names in the
		// same millisecond differ, e.g. udz_crash_42_<17-digit timestamp>0, then ...1. It breaks
		// after the first free name whether or not writing succeeds.
		while (true) {
			Date date = new Date();
			StringBuilder sb = new StringBuilder();
			sb.append(CRASH_FILE_PREFIX);
			sb.append("_");
			sb.append(uid);
			sb.append("_");
			sb.append(sdf.format(date));
			sb.append(idx++);
			String file_name = sb.toString();
			path = Constants.SD + "/udz/logs/" + file_name + ".log";
			File file = new File(path);
			if (file.exists()) {
				continue;
			}
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("User: " + uid + "\r\n");
			sbuf.append("Login: " + login + "\r\n");
			sbuf.append("Market: " + market + "\r\n");
			sbuf.append("Version: " + version + "\r\n");
			sbuf.append("Device: " + device + "\r\n");
			sbuf.append("System: " + system + "\r\n");
			sbuf.append(ex.toString() + "\r\n");
			StackTraceElement[] elements = ex.getStackTrace();
			for (int i = 0, length = elements.length; i < length; i++) {
				sbuf.append("\t" + elements[i].toString() + "\r\n");
			}
			// Walks the cause chain to its end, appending each cause's own complete trace in the
			// same tab-indented, CRLF format.
			for (Throwable cause = ex.getCause(); cause != null; cause = cause
					.getCause()) {
				sbuf.append("Caused by: ");
				sbuf.append(cause.toString() + "\r\n");
				StackTraceElement[] es = cause.getStackTrace();
				for (int i = 0, length = es.length; i < length; i++) {
					sbuf.append("\t" + es[i].toString() + "\r\n");
				}
			}

			// write
			String crash = sbuf.toString();
			FileWriter writer = null;
			BufferedWriter bw = null;
			try {
				File file_parent = file.getParentFile();
				// mkdirs runs only when the folder is missing; if it fails nothing is written, yet
				// zipping is still attempted below.
				if (!file_parent.exists() && !file_parent.mkdirs()) {
					Log.e("DDZException",
							"Could not create log file parent directory: "
									+ file_parent.getAbsolutePath());
				} else {
					writer = new FileWriter(file);
					bw = new BufferedWriter(writer);
					bw.write(crash);
					bw.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("DDZException", e.toString());
			} finally {
				// Closing the BufferedWriter also closes the FileWriter, so the second close has
				// no effect.
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("DDZException", e.toString());
					}
				}
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("DDZException", e.toString());
					}
				}
			}
			String zip_path = Constants.SD + "/udz/logs/" + file_name + ".zip";
			// The path now points at the zip, or becomes null if zipping reports failure.
			if (ZipUtil.zipFile(path, zip_path, true))
				path = zip_path;
			else
				path = null;
			break;
		}
		return path;
	}

	private void uploadException() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The three decoded strings are passed to FTPUtil.upload as server, user name and
				// password.
				String server = StringUtils
						.decode("777348414A4C777575436130344C41537241366F494B514B6F424F632B3567456C4D435138597A34");
				String userName = StringUtils
						.decode("337433635074673631457A514E73772F794366454D413D3D");
				String password = StringUtils
						.decode("787358454D4D416676436934496251547342797345616A58704E5367305A792B6D4C755538413D3D");
				String logs_path = Constants.SD + "/udz/logs/";
				File logs_dir = new File(logs_path);
				File[] files = logs_dir.listFiles();
				// listFiles() returns null when the directory is missing
				if (files == null) {
					return;
				}
				for (File f : files) {
					String name = f.getName();
					// Only zips with the crash prefix are sent, and each one is deleted only when
					// upload returns true.
					if (name.startsWith(CRASH_FILE_PREFIX)
							&& name.endsWith(".zip")) {
						if (FTPUtil.upload(f.getAbsolutePath(), server,
								userName, password)) {
							f.delete();
						}
					}
				}
			}
		});
		thread.start();
		// the previous handler ends the process: the upload finishes first
		try {
			// If interrupted, the wait ends early and the previous handler runs while the upload
			// may still be going.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getMarket() {
		return market;
	}

	public String getVersion() {
		return version;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDevice() {
		return device;
	}

	public String getSystem() {
		return system;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public int getLogin() {
		return login;
	}

	public void setLogin(int login) {
		this.login = login;
	}

}
