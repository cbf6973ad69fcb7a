/*
 * Displays a swipeable full-screen gallery of image URLs passed in the launching intent and lets
 * the user save the current image to external storage. onCreate configures the shared image loader
 * before inflating the layout, then initView filters the URLs, builds the pager adapter and opens
 * at the requested position. The save button starts DownPicAsy, which fetches the bitmap off the
 * UI thread; the handler then writes it with FileUtil and toasts the outcome. The fields bitmap
 * and iagname carry the download result and target name between these steps.
 */
package com.telrivik.zxx.frg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivik.classmate.R;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicsBrowActivity extends Activity implements View.OnClickListener{
	private Button btnBack,btnDownPic;
	private List<String> strDrawables = new ArrayList<String>();
	/**
	 * Holds only the URLs from the intent that contain "http"; the pager, the counter and the save
	 * action all index into this list.
	 */
	private List<String> strDrawablesNew = new ArrayList<String>();
	private int index;
	private InnerPicPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private TextView txtCount;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private int postion;
	Bitmap defaultbmp;
	private Bitmap bitmap;
	private String iagname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.pics_browse_gry);
		initView();
	}
	private void initData() {
		defaultbmp = BitmapFactory.decodeResource(getResources(),com.qihoo.jia.R.drawable.ic_launcher);

		// The loader is initialised here, before any page asks it to display an image; options is
		// applied to every page the adapter shows.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_no) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.image_error) // 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading()//加载前设置 image view 的相关属性
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)//缩放类型
				.bitmapConfig(Bitmap.Config.RGB_565) // 图像解码配置
				.displayer(new FadeInBitmapDisplayer(300))//淡入显示
				.build();
	}
	private void initView() {
		mViewPager=(ViewPager)findViewById(R.id.pager);
		btnBack=(Button)findViewById(R.id.header_back_pic);
		btnBack.setOnClickListener(this);
		btnDownPic=(Button)findViewById(R.id.header_right_pic);
		btnDownPic.setOnClickListener(this);
		txtCount=(TextView)findViewById(R.id.header_back_title_pic);
		// The intent index is used as a position in the filtered list; for index 2 the counter
		// reads "3/n", where n counts only the kept URLs.
		index=this.getIntent().getIntExtra("index", 0);
		strDrawables=this.getIntent().getStringArrayListExtra("urls");
		// The "urls" extra must be present; without it strDrawables is null and this loop throws.
		for (String string : strDrawables) {
			if (string.contains("http")) {
				strDrawablesNew.add(string);
			}
		}
		mPagerAdapter= new InnerPicPagerAdapter();
		// Adapter and activity share the same list object, so getCount and instantiateItem agree
		// on the size.
		mPagerAdapter.setData(strDrawablesNew);
		mViewPager.setAdapter(mPagerAdapter);
		int temp=index+1;
		Log.d("van", temp+"");
		txtCount.setText(temp+"/"+ String.valueOf(strDrawablesNew.size()));
		mViewPager.setOffscreenPageLimit(0);
		if (temp==strDrawablesNew.size()) {
			mViewPager.setCurrentItem(index);
		}else{
			mViewPager.setCurrentItem(index);
		}
		// Seeds postion here because the listener below is attached after setCurrentItem and so
		// never sees the starting page.
		postion=mViewPager.getCurrentItem();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// This listener keeps postion in step after the first page, and doDownPic reads it
				// to pick the image to save.
				postion=position;
				txtCount.setText(String.valueOf(position+1)+"/"+ String.valueOf(strDrawablesNew.size()));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_pic:
			finish();
			break;
		case R.id.header_right_pic:
			doDownPic();
			break;
		}
	}
	/**
	 * Runs the network fetch on a background thread and stores the bitmap in the activity field;
	 * onPostExecute runs on the UI thread and hands off to the handler.
	 */
	class DownPicAsy extends AsyncTask<String, Object, Object>{
		@Override
		protected Object doInBackground(String... params) {
			String urlString=params[0];
			bitmap=UIUtil.returnBitMap(urlString);
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			handler.sendEmptyMessage(1);
		}
		
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// saveImage returns the text shown in the toast; an IOException shows a failure toast
			// instead.
			switch (msg.what) {
			case 1:
				try {
					String show=FileUtil.saveImage(bitmap,iagname);
					Toast.makeText(PicsBrowActivity.this, show, Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(PicsBrowActivity.this, "文件保存失败！", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Takes the URL at postion, rewrites it the same way the pager does, and starts the download;
	 * the name later passed to FileUtil is the host prefix joined to that URL.
	 */
	private void doDownPic() {
		// 判断是否有SD卡
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 有SD卡才可进行下载
			String url=strDrawablesNew.get(postion).replace("_s.jpg", ".jpg");
			Log.e("van", url.toString());
			iagname=INFO.url_Host+url;
			Log.e("van", iagname.toString());
			String[] params={url,iagname};
			new DownPicAsy().execute(params);
		}else {
			Toast.makeText(this, "请插入手机存储卡！", Toast.LENGTH_SHORT).show();
		}
	}
	class InnerPicPagerAdapter extends PagerAdapter {
		private List<String> strDrawablesAdt;
		private LayoutInflater inflater = getLayoutInflater();
		public void setData(List<String> strDrawablesAdt) {
			this.strDrawablesAdt = strDrawablesAdt;
		}
		public InnerPicPagerAdapter() {
		}

		@Override
		public int getCount() {
			return strDrawablesNew.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.pic_frg_touch, container, false);
			GestureImageView photoView =(GestureImageView)imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// Every occurrence of "_s.jpg" becomes ".jpg", so "p/a_s.jpg" loads "p/a.jpg";
			// doDownPic applies the same rewrite, so the saved file matches the page.
			String imgUrl=strDrawablesAdt.get(position).replace("_s.jpg", ".jpg");
			// The listener only toggles this page's spinner and toasts a reason on failure; the
			// loader itself puts the image into photoView using options.
			imageLoader.displayImage(imgUrl, photoView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Maps each listed failure type to a fixed English message shown in the toast.
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					Toast.makeText(PicsBrowActivity.this, message, Toast.LENGTH_SHORT).show();
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			((ViewPager) container).addView(imageLayout, 0);
			// The inflated layout itself is the page key, which is why isViewFromObject compares
			// by identity and destroyItem removes the object directly.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	
}
