/*
 * Downloads one OSS object to a local path in the background. It resumes into a ".buf" side file
 * and renames that file to the target once its length reaches the expected object size. Byte
 * progress goes to the owning SkyDriverActivity. The outcomes "already exists", missing key and
 * other failures go to SkyDriverActivity.mHandler as messages 3, 1 and 2, and the activity's
 * builder is cancelled on failure. The activity's downPaused flag is polled for each chunk, so a
 * pause leaves a partial .buf file for the next run to resume.
 */
package com.telrivik.zxx.task;

import android.content.Context;
import android.os.AsyncTask;

import com.aliyun.android.oss.OSSException;
import com.aliyun.android.oss.model.Range;
import com.telrivik.zxx.screen.communication.SkyDriverActivity;
import com.telrivik.zxx.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class OSSDownObject extends AsyncTask<String, Integer, String> {

	private String bucketName;
	private String objectKey;
	private long objectSize;
	private SkyDriverActivity context;
	private String accessId;
	private String accessKey;
	
	public OSSDownObject(String accessId, String accessKey, String bucketName, String objectKey, long size, Context cx){
		// The Context must be a SkyDriverActivity; any other type throws ClassCastException here.
		this.context=(SkyDriverActivity)cx;
		this.objectSize=size;
		this.accessId=accessId;
		this.accessKey=accessKey;
		this.bucketName=bucketName;
		this.objectKey=objectKey;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// The value is the cumulative byte count written to the buffer file, not a percentage.
		this.context.onProgressUpdate(values[0]);
	}
	
	@Override
	protected String doInBackground(String... params){
		String localPath = params[0];
	    File file = new File(localPath);
	    File fileBuffer = new File(localPath + ".buf");
		// An existing target file counts as finished: message 3 is sent and no request is made.
		if(file.exists()){
			SkyDriverActivity.mHandler.sendEmptyMessage(3);
		}
		else{
			long bufferSize = 0;
			if(fileBuffer.exists()){
				// The resume offset is however many bytes an earlier run already left in the
				// buffer file.
				bufferSize = fileBuffer.length();
			}
			MyObjectTask ObjectTask=new MyObjectTask(bucketName, objectKey);
			ObjectTask.setAccessId(accessId);
			ObjectTask.setAccessKey(accessKey);

			if((int)objectSize > bufferSize){
				if(bufferSize > 0){

					// The range end is inclusive, hence objectSize - 1. For example, a 5000-byte
					// object with 2000 bytes buffered requests bytes 2000 to 4999. When nothing is
					// buffered, no range is set and the whole object is fetched.
					Range<Integer> range = new Range<Integer>(0,0);
			        range.setStart((int)bufferSize);
			        range.setEnd((int)objectSize - 1);
			        ObjectTask.setRange(range);
				}
		        //执行获取Object任务，返回HttpResponse对象 
		        HttpResponse r;
				try {
					r = ObjectTask.execute();
				} catch (OSSException e) {
					// The messages are sent only while a builder exists; in every case the task
					// returns without renaming.
					if(SkyDriverActivity.builder!=null){
						if(e.getErrorCode().equals("NoSuchKey")){
							SkyDriverActivity.mHandler.sendEmptyMessage(1);
						}
						else{
							SkyDriverActivity.mHandler.sendEmptyMessage(2);
						}
						SkyDriverActivity.builder.cancel();
					}
					return null;
				}
		        //检验HttpResponse对象是否有效 
		        if(r!= null){ 
		        	InputStream is = null;
		        	BufferedOutputStream out = null;
		        	try {     
		                is = r.getEntity().getContent(); 
		                // 写入下载文件        
		                FileOutputStream fout = new FileOutputStream(fileBuffer,true); 
		                // fout was opened in append mode, so resumed bytes land after the ones
		                // already buffered.
		                out = new BufferedOutputStream(fout);      
		                byte[] buff = new byte[1024]; 
		                int byteread; 
		                while ((byteread = is.read(buff)) != -1 ){
		                	// The flag is checked before each chunk is written, so on a pause the
		                	// chunk just read is dropped and bufferSize counts only the bytes
		                	// actually written.
		                	if(this.context.downPaused){
		                		break;
		                	}
		                	out.write(buff, 0, byteread);
		                	bufferSize +=byteread;
		                	publishProgress((int)bufferSize);
		                }
		                out.close(); 
		                fout.close();
		                is.close();
		            } catch (IllegalStateException e) { 
		                e.printStackTrace(); 
		                notifyDownloadFailed();
		            } catch (IOException e) { 
		                e.printStackTrace(); 
		                notifyDownloadFailed();
		            } finally {
		                FileUtil.closeQuietly(out);
		                FileUtil.closeQuietly(is);
		            } 
		        } 
			}
			// This is also reached after a pause, a failure or a buffer that was already complete.
			// For example, a pause at 3000 of 5000 bytes skips the rename and leaves the .buf file
			// in place for resuming.
			if(objectSize <= bufferSize ){
				fileBuffer.renameTo(file);
			}
		}
		return null;
	}

	/**
	 * Reports a failure as message 2 and cancels the builder; it does nothing when no builder
	 * exists.
	 */
	private void notifyDownloadFailed(){
		if(SkyDriverActivity.builder!=null){
			SkyDriverActivity.mHandler.sendEmptyMessage(2);
			SkyDriverActivity.builder.cancel();
		}
	}
}
