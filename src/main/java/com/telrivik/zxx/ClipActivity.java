/*
 * Lets the user turn a picked or taken picture and keep its centre square. onCreate decodes the
 * intent's image at reduced size into bitmap. The rotate button only turns the ImageView, in
 * 90-degree steps kept in degrees. OK hands both to clip, which applies the crop, a shrinking
 * scale and that rotation in one matrix pass, writes the result and a thumbnail under INFO.DIR_TMP
 * on external storage, and returns their paths. Cancel returns RESULT_CANCELED with no data.
 */
package com.telrivik.zxx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrivik.classmate.R;
import com.telrivik.zxx.util.INFO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture a screen took or picked (the intent's data) to its centre square, turned as
 * the user rotates it, at most INFO.PIC_WIDTH wide, and answers RESULT_OK with the JPEG
 * ("filePath") and a small copy for the preview ("filePathThumb").
 */
public class ClipActivity extends Activity implements View.OnClickListener {
	/**
	 * Decoded source, kept unrotated; clip builds new bitmaps from it and leaves it as it is.
	 */
	private Bitmap bitmap;
	private ImageView imageView;
	/**
	 * Rotation in degrees, always one of 0, 90, 180 or 270; shown on the view at once, applied to
	 * pixels only when clipping.
	 */
	private int degrees = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bitmap_pic);
		imageView = (ImageView) findViewById(R.id.imageView);
		findViewById(R.id.cancel_btn_other).setOnClickListener(this);
		findViewById(R.id.rotate_btn).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		bitmap = decode(getIntent().getData());
		// A null result covers an unreadable URI or undecodable data; the screen closes without
		// setting a result, so the caller gets RESULT_CANCELED.
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
	}

	/** Reads the picture at about the size of the crop, so that a camera photo fits in memory. */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int side = Math.min(options.outWidth, options.outHeight);
			options.inSampleSize = 1;
			// Doubling stops before the sampled short side would drop under INFO.PIC_WIDTH: were
			// it 640 and the photo 3000x4000, 3000/2 and 3000/4 pass, 3000/8 = 375 fails, so
			// inSampleSize is 4 and the decoded short side of 750 is still scaled down in clip.
			while (side / (options.inSampleSize * 2) >= INFO.PIC_WIDTH) {
				options.inSampleSize *= 2;
			}
			// The second pass decodes pixels, and the stream is opened again because the bounds
			// pass has already read the first one.
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn_other:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.rotate_btn:
			// Cycles 90, 180, 270, 0; only the preview turns here, the bitmap stays as decoded.
			degrees = (degrees + 90) % 360;
			imageView.setRotation(degrees);
			break;
		case R.id.ok_btn:
			clip();
			break;
		}
	}

	private void clip() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		// Capped at 1 so a small crop is never enlarged: a 750-pixel side with INFO.PIC_WIDTH 640
		// gives about 0.853 and a 640-pixel result.
		float scale = Math.min(1f, (float) INFO.PIC_WIDTH / side);
		matrix.postScale(scale, scale);
		// Rotating after scaling, in the same matrix, saves the picture turned the way the preview
		// showed it; a square stays square at any of these angles.
		matrix.postRotate(degrees);
		Bitmap clip = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side, matrix, true);
		// The thumbnail side is the smaller of the clip side and INFO.image_MaxSize, so the
		// thumbnail is never larger than the clip.
		int thumbSide = Math.min(clip.getWidth(), INFO.image_MaxSize);
		Bitmap thumb = Bitmap.createScaledBitmap(clip, thumbSide, thumbSide, true);
		String dir = Environment.getExternalStorageDirectory().getPath() + "/" + INFO.DIR_TMP;
		new File(dir).mkdirs();
		String filePath = dir + INFO.PIC_TMP + ".jpg";
		String filePathThumb = dir + INFO.PIC_TMP_THUMB;
		try {
			save(clip, filePath, 80);
			save(thumb, filePathThumb, INFO.image_Quality);
		} catch (IOException e) {
			// On a write failure the screen stays open, so OK can be pressed again.
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("filePath", filePath);
		data.putExtra("filePathThumb", filePathThumb);
		setResult(RESULT_OK, data);
		finish();
	}

	private static void save(Bitmap b, String path, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		// finally closes the stream even when compress throws; a failure to open throws before it,
		// with nothing to close.
		try {
			b.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
