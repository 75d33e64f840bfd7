/*
 * Moves files over the network: HTTP GET downloads into a local directory with optional progress
 * messages, and single-file FTP uploads whose target is parsed from a host[:port][/dir] string.
 * Both block the calling thread. Download reports errors by throwing IOException, while upload
 * returns false instead.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件传输: HTTP下载, FTP上传
 */
public class FTPUtil {

	public static void httpDownLoad(Context context, String url, String dir) throws IOException {
		httpDownLoad(context, url, dir, null);
	}

	/**
	 * 下载 url 到目录 dir (文件名为url的最后一段), 进度 (0-100) 以 Bundle "progress" 发给 handler
	 */
	public static void httpDownLoad(Context context, String url, String dir, Handler handler) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 throws before a file is created.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
			}
			new File(dir).mkdirs();
			// The file name is everything after the last slash, e.g. .../a/b.apk gives b.apk; a
			// query string becomes part of the name.
			File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (handler != null && length > 0) {
						Message message = handler.obtainMessage();
						Bundle bundle = new Bundle();
						// done is a long, so done * 100 cannot overflow for large files; e.g. 4096
						// of 8192 bytes gives 50. Progress is skipped when the length is unknown,
						// since getContentLength then returns -1.
						bundle.putInt("progress", (int) (done * 100 / length));
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * FTP上传一个文件 (二进制, 被动模式)
	 * @param server 服务器: 主机[:端口][/目录]; 系统属性 udz.ftp.host (主机[:端口]) 可把它换成另一台 (测试时指向本机)
	 * @return 是否成功
	 */
	public static boolean upload(String filePath, String server, String userName, String password) {
		String address = server.replaceFirst("^ftp://", "");
		String directory = null;
		if (address.indexOf('/') > 0) {
			directory = address.substring(address.indexOf('/') + 1);
			address = address.substring(0, address.indexOf('/'));
		}
		// When set, the system property replaces host and port but keeps the directory taken from
		// server.
		address = System.getProperty("udz.ftp.host", address);
		// The port stays at the standard 21 when the address has no colon.
		int port = FTP.DEFAULT_PORT;
		if (address.indexOf(':') > 0) {
			port = Integer.parseInt(address.substring(address.indexOf(':') + 1));
			address = address.substring(0, address.indexOf(':'));
		}
		FTPClient ftp = new FTPClient();
		try {
			ftp.setConnectTimeout(10000);
			ftp.connect(address, port);
			if (!ftp.login(userName, password)) {
				return false;
			}
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			if (directory != null && directory.length() > 0) {
				// The result is not checked; if the change fails, the file goes to the login
				// directory.
				ftp.changeWorkingDirectory(directory);
			}
			File file = new File(filePath);
			InputStream in = new FileInputStream(file);
			try {
				// Stored under the local file's name only, without its path.
				return ftp.storeFile(file.getName(), in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// Cleanup runs on every path, including failed login; logout errors are only
				// logged.
				if (ftp.isConnected()) {
					ftp.logout();
					ftp.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
