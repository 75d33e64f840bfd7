/*
 * Zips and unzips with java.util.zip, streaming bytes through one 8 KB copy loop. Both zip methods
 * end in zip(), which writes a flat entry per regular file under the file's bare name, skipping
 * subdirectories. unZip rebuilds each entry's path below the destination directory.
 */
package com.Nk.cn.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩与解压
 */
public class ZipUtil {

	/**
	 * 解压 zipPath 到目录 destDir
	 * @param deleteZip 解压后是否删除压缩包
	 */
	public static void unZip(String zipPath, String destDir, boolean deleteZip) throws IOException {
		File dir = new File(destDir);
		// Opened outside the try, so if the zip cannot be opened the exception propagates with
		// nothing to close.
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// The entry name is resolved under dir, so names with folders produce nested
				// files.
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parents are created for files as well, because an archive need not list a
					// directory entry before its files.
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						// ZipInputStream.read returns -1 at the end of the current entry, so copy
						// writes only this entry's bytes.
						copy(in, out);
					} finally {
						out.close();
					}
				}
			}
		} finally {
			in.close();
		}
		// Reached only when extraction finished; an exception skips the deletion.
		if (deleteZip) {
			new File(zipPath).delete();
		}
	}

	/**
	 * 把一个文件压缩为 zipPath
	 * @param deleteSource 压缩成功后是否删除原文件
	 * @return 是否成功
	 */
	public static boolean zipFile(String sourcePath, String zipPath, boolean deleteSource) {
		File source = new File(sourcePath);
		try {
			// Any IOException is reported as false and the source file is kept.
			zip(new File[] { source }, zipPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (deleteSource) {
			// Runs only after the archive was written without error.
			source.delete();
		}
		return true;
	}

	/** 把目录 dirPath 下的文件 (压缩包自身除外) 压缩为 zipPath */
	public static void zipFiles(String dirPath, String zipPath) throws IOException {
		File zip = new File(zipPath);
		// Deleted before listFiles runs and before zip() recreates the file, so an archive inside
		// dirPath is not packed into itself.
		zip.delete();
		// If dirPath is not a directory, listFiles returns null and the loop in zip() throws
		// NullPointerException instead of IOException.
		zip(new File(dirPath).listFiles(), zipPath);
	}

	private static void zip(File[] files, String zipPath) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			for (File file : files) {
				// Directories and anything that is not a regular file are left out.
				if (!file.isFile()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			// Closing writes the archive's central directory; without it the zip cannot be read.
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// Writes only n bytes, since the last read may fill part of the buffer.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
