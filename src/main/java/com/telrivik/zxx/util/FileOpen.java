package com.telrivik.zxx.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

public class FileOpen {

	/**
	 * 按扩展名用系统里能打开它的程序查看文件
	 */
	public static Intent openFile(Context context, String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		// A name with no dot gives lastIndexOf -1, so the whole name is taken as the extension.
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uriOf(context, file), type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * 交给其他程序读取的文件地址（content://，manifest 里的 FileProvider），文件须在本程序的 files 目录或存储卡上
	 */
	public static Uri uriOf(Context context, File file) {
		// The authority must match the provider declared in the manifest; FileProvider throws
		// IllegalArgumentException for a file outside its configured roots.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
	}
}
