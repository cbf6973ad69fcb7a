/*
 * Static helpers that read and write whole files as text or bytes, optionally passing text through
 * SimpleCrypto, and save a Bitmap as a JPEG under external storage. The user-scoped variants
 * append a user ID directly to the path, so data written by saveUserStringOfCrypto is read back by
 * readUserStringOfCrypto given the same ID. Most I/O errors are printed and swallowed, leaving an
 * empty string, null or partial data rather than an exception; saveImage instead lets IOException
 * propagate.
 */
package com.telrivik.zxx.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * 处理文件的工具类。
 * 
 */
public class FileUtil {

 

	/**
	 * 保存内容到sd卡
	 * 
	 * @param filePath
	 *            文件路径
	 * @param content
	 *            文件内容
	 * @param isAppend
	 *            是否追加
	 */
	public static void saveString(String filePath, String content,
			boolean isAppend) {
		OutputStream outstream = null;
		try {
			File file = new File(filePath);
			// With isAppend true the text goes after the existing content; with false the file is
			// truncated first. OutputStreamWriter uses the platform's default charset.
			outstream = new FileOutputStream(file, isAppend);
			OutputStreamWriter out = new OutputStreamWriter(outstream);
			out.write(content);
			out.flush();
			out.close();
			outstream.close();
		} catch (FileNotFoundException e) {
            e.printStackTrace();
		} catch (IOException e) {
            e.printStackTrace();
        } finally {
			// This closes the stream when a write fails midway; after a normal run, closing an
			// already closed FileOutputStream again has no effect.
			closeQuietly(outstream);
		}
	}
	
	/**
	 * Closes c if it is open; a failure to close is printed and swallowed.
	 */
	public static void closeQuietly(Closeable c) {
		// Null is accepted, so callers can pass a stream that was never opened.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存加密字符串到sd卡
	 * 
	 * @param filePath
	 *            文件路径
	 * @param content
	 *            需要被加密的内容
	 * @param isAppend
	 *            是否追加
	 */
	public static void saveStringOfCrypto(String filePath,
			String content, boolean isAppend) {
		FileUtil.saveString(filePath, SimpleCrypto.encrypt(content),
				isAppend);
	}
	
	public static void saveUserStringOfCrypto(String filePath,
			String content, boolean isAppend) {
		// The ID is appended with no separator; for example, path "profile" and ID "42" write to
		// "profile42".
		FileUtil.saveString(filePath + INFO.user_Id, SimpleCrypto.encrypt(content),
				isAppend);
	}
	

	public static String readString(String fileName) {
		String res = "";
		try {
			File file = new File(fileName);
			// A missing file gives an empty string, not null.
			if (!file.exists())
				return res;
			InputStream instream = new FileInputStream(fileName);
			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				while ((line = buffreader.readLine()) != null) {
					// Every line, the last included, gets a trailing "\n". Content saved without a
					// final newline therefore reads back with one extra, and "\r\n" endings come
					// back as "\n".
					res += line + "\n";
				}
				buffreader.close();
				inputreader.close();
				instream.close();
			}
		} catch (FileNotFoundException e) {
            e.printStackTrace();
		} catch (IOException e) {
            e.printStackTrace();
        }
		return res;
	}
	
	public static String readUserStringOfCrypto(String userID, String fileName) {
		// This matches saveUserStringOfCrypto only when userID equals the INFO.user_Id that was
		// current when the file was written.
		String res = FileUtil.readString(fileName + userID);
		return SimpleCrypto.decrypt(res);
	}

	/**
	 * The stream is neither closed nor owned here. A read error returns whatever bytes arrived
	 * before it.
	 */
	public static byte[] readBytes(InputStream in) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		try {
			while ((len = in.read(b)) != -1) {
				buffer.write(b, 0, len);
			}
		} catch (IOException e) {
            e.printStackTrace();
		}
		return buffer.toByteArray();
	}

	public static byte[] readBytes(String path) {
		byte[] readBytes = null;
		byte[] tmp = new byte[1024];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			File file = new File(path);
			// The method returns null for a missing file, and also when a read fails, because
			// readBytes is assigned only after the loop completes.
			if (!file.exists())
				return null;
			in = new FileInputStream(path);
			int len;
			while ((len = in.read(tmp)) != -1) {
				buffer.write(tmp, 0, len);
			}
			readBytes = buffer.toByteArray();
			buffer.close();
		} catch (FileNotFoundException e) {
            e.printStackTrace();
		} catch (IOException e) {
            e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return readBytes;
	}

	public static String saveImage(Bitmap bitmap, String objectName) throws IOException {

		String filepath = null;
		// Returns null when bitmap is null or objectName is empty (objectName must be non-null).
		// Otherwise it returns a status message that contains the full path, not the bare path.
		if(bitmap!=null&&!objectName.equals("")){
			filepath=Environment.getExternalStorageDirectory()+"/"+INFO.DIR_TMP+INFO.DIR_DOWNLOAD;
			File file=new File(filepath);
			if(!file.exists()){
				file.mkdirs();
			}
			String path = StringUtil.getObjectKeyName(objectName);
			File imagefile=new File(filepath+path);
			// An existing file is never overwritten; the JPEG at quality 80 is written only when
			// the file is absent.
			if(!imagefile.exists()){	
				BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(imagefile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				stream.flush();
				stream.close();
				filepath= "图片保存成功("+filepath + path+")";
			}
			else{
				filepath = "图片已存在("+filepath + path+")";
			}
		}
		return filepath;		
	}
		  
}
