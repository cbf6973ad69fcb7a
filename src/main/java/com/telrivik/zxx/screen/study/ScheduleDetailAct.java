/*
 * Shows one course's details. It reads an id and title from the launching intent, posts the id to
 * the course-detail endpoint, and fills the views from the parsed ScheduleCourse. The plan,
 * course-attachment, homework-attachment and reading sections are shown only when their lists are
 * non-empty. Each attachment gets an inflated row whose button label holds its state: "下载"
 * downloads into a folder on external storage, and "打开" opens the local copy. A file name is used
 * under that folder only when attachFile resolves it to a path inside it.
 */
package com.telrivik.zxx.screen.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telrivik.classmate.R;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.ScheduleCourse;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.FileOpen;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/* * 课程详情
 */
public class ScheduleDetailAct extends BaseActivity implements HttpTaskListener,View.OnClickListener{
	   private Button header_back_return;
	   private String id;
	   private TextView class_name,teacher_name,class_plan_name;
	   private String title;
	   private TextView txt_title;
	   private Context mContext;
	   private Button homework_down=null,readbook_down=null;
	   
	   private LinearLayout ll_cont_attach=null, ll_cont_attach_homework=null;
	   
	   /**
	    * Download folder, set in initData before getData runs, so it is ready when attachment rows
	    * are built and clicked.
	    */
	   File dir=null;
	   
	   private RelativeLayout rel_class_plan,rel_class_attach_name,rel_class_zattach_name,rel_class_readbook;
	   private TextView class_zattach_name,class_readbook_name;
	   /**
	    * Shown in onPreUIProcess and closed in both onSuccess and onException, so the dialog ends
	    * whatever the request outcome.
	    */
	   private ShowTipDialog tipDialog = new ShowTipDialog();
	   
	   /**
	    * Shared xUtils client used by down_file for every attachment download.
	    */
	   HttpUtils http = new HttpUtils();
	   @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.study_schedule_detail);
        mContext = this;
        // initView must run first: initData writes to txt_title, which is only looked up there.
        initView();
        initData();
	}
	private void initView(){
		header_back_return = (Button)this.findViewById(R.id.header_back_return);
		header_back_return.setOnClickListener(this);
	    txt_title = (TextView)findViewById(R.id.txt_title);
	   	    
	    class_name =(TextView)findViewById(R.id.class_name);
	    teacher_name =(TextView)findViewById(R.id.teacher_name);
	    
	    rel_class_plan =(RelativeLayout)findViewById(R.id.rel_class_plan);
	    class_plan_name =(TextView)findViewById(R.id.class_plan_name);
		
	    rel_class_attach_name =(RelativeLayout)findViewById(R.id.rel_class_attach_name);
	    rel_class_zattach_name =(RelativeLayout)findViewById(R.id.rel_class_zattach_name);

	    rel_class_readbook =(RelativeLayout)findViewById(R.id.rel_class_readbook);
	    class_readbook_name =(TextView)findViewById(R.id.class_readbook_name);
	    readbook_down = (Button)findViewById(R.id.readbook_down);
		readbook_down.setOnClickListener(this);
				
		ll_cont_attach=(LinearLayout)findViewById(R.id.ll_cont_attach);
		ll_cont_attach_homework=(LinearLayout)findViewById(R.id.ll_cont_attach_homework);
	    
	}
	private void initData(){
		id = getIntent().getStringExtra("id");
		title= getIntent().getStringExtra("title");
		txt_title.setText(title);
		
		// External storage root plus INFO.DIR_TMP plus "download/"; mkdirs also creates any
		// missing parent folders.
		String localTempImgDir = Environment.getExternalStorageDirectory()+"/"+INFO.DIR_TMP+"download/";
		dir = new File(localTempImgDir);
		if (!dir.exists()) {
			dir.mkdirs();
        }
		
		getData();
	}
	 @Override
	    public void onResume() {
		 super.onResume();
	 }
	 private void getData(){
			ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
			namevalue.add(new BasicNameValuePair("id", id));			
			// Request id 1 routes the response to the id == 1 branch of onSuccess.
			new HttpClientPost(1, this, namevalue).execute(new String[]{INFO.url_course_detail});
	 }
	@Override
	public void onSuccess(int id, String result) {
		  tipDialog.closeDialog();
		 // Only request 1 is handled here; any other id just closes the dialog.
		 if (id == 1) {
			Log.d("van", "课程－－－"+result);
			ScheduleCourse scheduleCourse= RestServiceJson.getScheduleCourse(result);
			showData(scheduleCourse);
		}
		
	}
	@Override
	public void onException(int id, int statusCode, String response,
			String msg) {
		 tipDialog.closeDialog();
	}
	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);		
	}
	
	
	/**
	 * Fills each section, and hides it when its list is null or empty so no blank block stays on
	 * screen.
	 */
	private void showData(ScheduleCourse scheduleCourse){
		//课程
		class_name.setText(scheduleCourse.getTitle());
		//老师
		teacher_name.setText(scheduleCourse.getRealname()+" 老师");
	  //课程安排
		List<String> plan_title=scheduleCourse.getPaln();
		if(plan_title!=null&&plan_title.size()>0){
			rel_class_plan.setVisibility(View.VISIBLE);
			// The plan entries are merged into one string by StringUtil.getJoin4List for a single
			// TextView.
			String lstPaln=StringUtil.getJoin4List(plan_title);
			class_plan_name.setText(lstPaln);
		}else{
			rel_class_plan.setVisibility(View.GONE);
		}
		
		//课程附件
		List<String> lstAttachName=scheduleCourse.getAttach_name();   
		if(lstAttachName!=null&&lstAttachName.size()>0){
			rel_class_attach_name.setVisibility(View.VISIBLE);				
			// Type 1 fills ll_cont_attach with course attachments; type 2 below fills
			// ll_cont_attach_homework.
			init_attach(scheduleCourse,1);			
		}else{
			rel_class_attach_name.setVisibility(View.GONE);	
		}
		
		//作业附件
		List<String> lstzattachName=scheduleCourse.getZattach_name();   
		if(lstzattachName!=null&&lstzattachName.size()>0){
			rel_class_zattach_name.setVisibility(View.VISIBLE);				
			init_attach(scheduleCourse,2);			
		}else{
			rel_class_zattach_name.setVisibility(View.GONE);	
		}
		//推荐阅读
		List<String> lstreadbook=scheduleCourse.getReadbook();
		if(lstreadbook!=null&&lstreadbook.size()>0){
			rel_class_readbook.setVisibility(View.VISIBLE);
			String readbook_name=StringUtil.getJoin4List(lstreadbook);
			class_readbook_name.setText(readbook_name);
		}else{
			rel_class_readbook.setVisibility(View.GONE);	
		}
	}
	
	//动态添加课程附件布局
	private void init_attach(final ScheduleCourse scheduleCourse,int ftype ){
		// Names and URLs are paired by index: name i uses getAttach().get(i), so the URL list must
		// be at least as long as the name list.
		if(ftype==1){
			for(int i=0;i<scheduleCourse.getAttach_name().size();i++){
				View attachView = this.getLayoutInflater().inflate(R.layout.study_schedule_attach, null);			
				final  TextView class_attach_name_down= (TextView) attachView.findViewById(R.id.class_attach_name_down);
				 String att_name=scheduleCourse.getAttach_name().get(i);
				class_attach_name_down.setText(att_name);		 
				
				final  Button fujian_down= (Button) attachView.findViewById(R.id.fujian_down);
				
				final String attach_name=att_name;
				File file = new File(dir+File.separator+attach_name);
				// The row starts as "打开" only if the name resolves inside dir and the file exists.
				// For example, "a.pdf" already stored as dir/a.pdf gives "打开", while "../a.pdf"
				// resolves outside dir and gives "下载".
				if(attachFile(attach_name)!=null&&file.exists())
					fujian_down.setText("打开");
				else
					fujian_down.setText("下载");
				
				final String attach_url=scheduleCourse.getAttach().get(i);
				
				fujian_down.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {					
						//点击处理
						if(fujian_down.getText().toString().equals("打开")){
							Intent intent=FileOpen.openFile(ScheduleDetailAct.this, dir+File.separator+attach_name);
							ScheduleDetailAct.this.startActivity(intent);
						}else{
							down_file(attach_url,attach_name,fujian_down);
						}
					}
				});			
				// Each row is full width and 80 pixels high.
				attachView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,80));
				ll_cont_attach.addView(attachView);
			}
		}else if(ftype==2){
			// Same row building as type 1, using the homework name and URL lists.
			for(int i=0;i<scheduleCourse.getZattach_name().size();i++){
				View attachView = this.getLayoutInflater().inflate(R.layout.study_schedule_attach, null);			
				final  TextView class_attach_name_down= (TextView) attachView.findViewById(R.id.class_attach_name_down);
				 String att_name=scheduleCourse.getZattach_name().get(i);
				class_attach_name_down.setText(att_name);								
				final  Button fujian_down= (Button) attachView.findViewById(R.id.fujian_down);
				
				final String attach_name=att_name;
				File file = new File(dir+File.separator+attach_name);
				if(attachFile(attach_name)!=null&&file.exists())
					fujian_down.setText("打开");
				else
					fujian_down.setText("下载");
				final String attach_url=scheduleCourse.getZattach().get(i);
				
				fujian_down.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {					
						//点击处理
						if(fujian_down.getText().toString().equals("打开")){
							Intent intent=FileOpen.openFile(ScheduleDetailAct.this, dir+File.separator+attach_name);
							ScheduleDetailAct.this.startActivity(intent);
						}else{
							down_file(attach_url,attach_name,fujian_down);
						}
					}
				});
				
				attachView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,80));
				ll_cont_attach_homework.addView(attachView);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_return://返回
			finish();
			break;		
		
		default:
			break;
		}
		
	}
	
	//下载附件
	private void down_file(final String url,final String filename,final Button btn){
			
			// A name that resolves outside dir, or a null name, ends here with the failure toast,
			// and no request is made.
			if(attachFile(filename)==null){
				showToast("下载失败");
				return;
			}
			http.download(url, dir+File.separator+filename, new RequestCallBack<File>(){
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					// Progress is only passed to the base callback; nothing on screen shows it.
					super.onLoading(total, current, isUploading);
				}							
	
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					showToast("下载成功，文件已经保存到"+dir );					
					btn.setText("打开");
				}	
	
				@Override
				public void onFailure(HttpException error, String msg) {
					showToast("下载失败");
				}			
			});
	 }
	
	//附件在下载目录中的位置，不在该目录内时返回null
	private File attachFile(String name){
		if(name==null)
			return null;
		try {
			String base = dir.getCanonicalPath();
			File f = new File(dir, name).getCanonicalFile();
			// The added separator keeps a sibling such as /sd/tmp/download2/f from matching base
			// /sd/tmp/download. The ternary avoids doubling a separator the base already ends
			// with.
			if(f.getPath().startsWith(base.endsWith(File.separator) ? base : base+File.separator))
				return f;
		} catch (IOException e) {
			// If canonicalising fails, the trace is printed and the method falls through to return
			// null.
			e.printStackTrace();
		}
		return null;
	}
}
