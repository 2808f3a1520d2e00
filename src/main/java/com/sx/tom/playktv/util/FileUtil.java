/*
 * Returns a File for name inside dir; only the directories are created, never the file itself, and
 * a failed mkdirs is ignored.
 */
package com.sx.tom.playktv.util;

import java.io.File;

/**
 * 文件路径。
 */
public class FileUtil {

	/** 目录 dir 下名为 name 的文件；目录不存在时先建好。 */
	public static File getFilePath(String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name);
	}
}
