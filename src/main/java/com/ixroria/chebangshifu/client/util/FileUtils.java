/*
 * Keeps small UTF-8 text files in a folder under external storage: writing creates the folder and
 * replaces the file, and reading turns any IO failure, a missing file included, into an empty
 * string.
 */
package com.ixroria.chebangshifu.client.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Small text files in a folder on the storage card.
 */
public class FileUtils {

	private File file(String dir, String fileName) {
		return new File(new File(Environment.getExternalStorageDirectory(), dir), fileName);
	}

	public void writeString(String dir, String fileName, String content) {
		File file = file(dir, fileName);
		// The mkdirs result is not checked; if the folder cannot be made, the failure shows up as
		// the write's IOException, which is only printed.
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取文件内容，文件不存在时返回"" */
	public String readString(String dir, String fileName) {
		try {
			return new String(Files.readAllBytes(file(dir, fileName).toPath()), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
