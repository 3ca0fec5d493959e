/*
 * Creates a folder under a parent path, along with any missing parents, unless it already exists.
 */
package com.example.util;

import java.io.File;

public class MokeyFileHelper {

	/** 在 parentPath 下创建 folderName 目录，已存在则不做任何事 */
	public static void createFolder(String parentPath, String folderName) {
		File folder = new File(parentPath, folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}
}
