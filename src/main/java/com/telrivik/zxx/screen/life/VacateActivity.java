/*
 * Lets the user fill in and submit a leave request. init shows the current date and time in both
 * the start and end fields. Tapping a time opens a date picker, and its choice chains into a time
 * picker for the same pair of views. The three type buttons set the numeric type, highlight the
 * chosen button and put preset reason text in the editor. Submit joins each date and time into one
 * timestamp and posts type, times and description; onSuccess then clears the editor and may toast
 * the server's text.
 */
package com.telrivik.zxx.screen.life;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrivik.classmate.R;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VacateActivity extends BaseActivity implements HttpTaskListener,
		View.OnClickListener {

	private LinearLayout vacateTimeStart = null;
	private LinearLayout vacateTimeEnd = null;
	/**
	 * The two time views show "HH:mm" and are the tap targets that open the pickers for their
	 * side.
	 */
	private TextView qingjia_to_detail = null;
	private TextView qingjia_from_detail = null;
	private TextView qingjia_name = null;
	/**
	 * These hold "yyyy-MM-dd" text, which submit reads back unchanged.
	 */
	private TextView qingjia_from_ymd = null, qingjia_to_ymd = null;

	private Button qingjia_bingjia = null,shijia_bingjia = null,qita_bingjia = null;
	private TextView qingjia_submit = null;
	
	private ImageView add_vacation_list = null;
	private EditText add_vaction_write = null;

	/**
	 * The date fields are shared by the start and end pickers: after a date is chosen for one
	 * side, the next date picker for either side opens on that date.
	 */
	private int mYear = 0;
	private int mMounth = 0;
	private int mDay = 0;
	private int mHours = 0;
	private int mMinute = 0;
	/**
	 * Leave type sent to the server, 1, 2 or 3 from the three buttons; the default 1 matches the
	 * reason text init puts in the editor.
	 */
	private int type = 1;
	/**
	 * Request id passed to HttpClientPost and checked again in onSuccess.
	 */
	private static final int NET_VACATE_SUBMIT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vacate);
		Button imageViewLeft = (Button) findViewById(R.id.tab_head_left);
		imageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView = (TextView) findViewById(R.id.header_title);
		textView.setText(R.string.title_qingjia);
		init();
	}

	/**
	 * Only one time picker is kept, so showTime can dismiss an open one before making a new one.
	 */
	private TimePickerDialog picker;

	private void init() {

		final Calendar currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so one is added to store a 1-based month; month index 2
		// becomes 3, shown as "03".
		mMounth = currentDate.get(Calendar.MONTH) + 1;
		mDay = currentDate.get(Calendar.DAY_OF_MONTH);
		mHours = currentDate.get(Calendar.HOUR_OF_DAY);
		mMinute = currentDate.get(Calendar.MINUTE);
		String hour = "";
		String minut = "";
		// Pads to two digits so the time reads "HH:mm": 7 hours and 5 minutes give "07:05".
		if (mHours >= 10) {
			hour = String.valueOf(mHours);
		} else {
			hour = "0" + String.valueOf(mHours);
		}
		if (mMinute >= 10) {
			minut = String.valueOf(mMinute);
		} else {
			minut = "0" + String.valueOf(mMinute);
		}
		vacateTimeStart = (LinearLayout) findViewById(R.id.select_time);
		vacateTimeStart.setOnClickListener(this);
		vacateTimeEnd = (LinearLayout) findViewById(R.id.end_time);
		vacateTimeEnd.setOnClickListener(this);

		qingjia_to_detail = (TextView) findViewById(R.id.qingjia_to_detail);
		qingjia_to_detail.setOnClickListener(this);
		qingjia_from_detail = (TextView) findViewById(R.id.qingjia_from_detail);
		qingjia_from_detail.setOnClickListener(this);
		// Start and end begin with the same current time and, further down, the same date.
		qingjia_to_detail.setText(new StringBuilder().append(hour).append(":")
				.append(minut));
		qingjia_from_detail.setText(new StringBuilder().append(hour)
				.append(":").append(minut));
		
		qingjia_name = (TextView) findViewById(R.id.qingjia_name);
		qingjia_name.setText(INFO.user_RealName);
		
		
		qingjia_bingjia = (Button) findViewById(R.id.qingjia_bingjia);
		qingjia_bingjia.setOnClickListener(this);
		shijia_bingjia = (Button) findViewById(R.id.shijia_bingjia);
		shijia_bingjia.setOnClickListener(this);
		qita_bingjia = (Button) findViewById(R.id.qita_bingjia);
		qita_bingjia.setOnClickListener(this);
		
		qingjia_submit = (TextView) findViewById(R.id.qingjia_submit);
		qingjia_submit.setOnClickListener(this);
		
		add_vacation_list = (ImageView) findViewById(R.id.add_vacation_list);
		add_vacation_list.setOnClickListener(this);
		add_vaction_write = (EditText) findViewById(R.id.add_vaction_write);

		String m = "";
		String d = "";
		// Same two-digit padding for month and day, giving the "yyyy-MM-dd" text that submit later
		// joins with the time.
		if (mMounth >= 10)
			m = String.valueOf(mMounth);
		else
			m = "0" + String.valueOf(mMounth);

		if (mDay >= 10)
			d = String.valueOf(mDay);
		else
			d = "0" + String.valueOf(mDay);
		
		qingjia_from_ymd = (TextView) findViewById(R.id.qingjia_from_ymd);
		qingjia_to_ymd = (TextView) findViewById(R.id.qingjia_to_ymd);
		qingjia_from_ymd.setText(new StringBuilder().append(String.valueOf(mYear)).append("-").append(m).append("-").append(d));
		qingjia_to_ymd.setText(new StringBuilder().append(String.valueOf(mYear)).append("-").append(m).append("-").append(d));
		
		add_vaction_write.setText("我感冒了,明天要去看医生!");
	}

	/**
	 * Replaced on each showTime call; it holds the listener of the time picker currently shown.
	 */
	private TimePickerDialog.OnTimeSetListener listener;

	/**
	 * Opens a date picker at the shared date fields. On confirm it stores the date, writes
	 * "yyyy-MM-dd" into dateView and calls showTime for timeView, so one tap sets both parts of
	 * that side's timestamp. Cancelling the date picker leaves both views unchanged and opens no
	 * time picker.
	 */
	private void showDate(final TextView dateView, final TextView timeView) {
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear = year;
				mMounth = monthOfYear + 1;
				mDay = dayOfMonth;
				String m = "";
				String d = "";
				if (mMounth >= 10)
					m = String.valueOf(mMounth);
				else
					m = "0" + String.valueOf(mMounth);

				if (mDay >= 10)
					d = String.valueOf(mDay);
				else
					d = "0" + String.valueOf(mDay);

				dateView.setText(new StringBuilder()
						.append(String.valueOf(mYear)).append("-").append(m)
						.append("-").append(d));

				showTime(timeView);
			}
		};
		// mMounth is 1-based, the picker expects a 0-based month
		new DatePickerDialog(VacateActivity.this, listener, mYear, mMounth - 1,
				mDay).show();

	}

	private void showTime(final TextView timeView) {
		Calendar c = Calendar.getInstance();
		// The time picker always starts at the current time rather than the last picked one,
		// because the hours and minutes are overwritten here before the dialog is built.
		mHours = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		listener = new TimePickerDialog.OnTimeSetListener() {
			String hour = "", minut = "";

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mHours = hourOfDay;
				mMinute = minute;
				if (mHours >= 10)
					hour = String.valueOf(mHours);
				else
					hour = "0" + String.valueOf(mHours);

				if (mMinute >= 10)
					minut = String.valueOf(mMinute);
				else
					minut = "0" + String.valueOf(mMinute);

				timeView.setText(new StringBuilder().append(hour).append(":")
						.append(minut));
			}
		};
		if (picker != null) {
			picker.dismiss();
		}
		// The last argument true puts the picker in 24-hour mode, matching the "HH:mm" text.
		picker = new TimePickerDialog(VacateActivity.this, listener, mHours,
				mMinute, true);
		picker.show();
	}

	public void performBackPressed() {
		super.performBackPressed();
	}
	/**
	 * Last values read from the form on submit; they are kept as fields and also passed to submit
	 * as arguments.
	 */
	private String desc;
	private String start_time;
	private String end_time;

	/**
	 * Sends the four form values as POST pairs to INFO.url_vacate, with type turned into text, so
	 * 2 is sent as "2". The task is kept in curNetTask, and its reply arrives in onSuccess with id
	 * NET_VACATE_SUBMIT.
	 */
	public void submit(int type,String start_time,String end_time,String desc) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("type", type+""));
		list.add(new BasicNameValuePair("start_time", start_time));
		list.add(new BasicNameValuePair("end_time", end_time));
		list.add(new BasicNameValuePair("desc", desc));
		curNetTask = new HttpClientPost(NET_VACATE_SUBMIT, this, list).execute(INFO.url_vacate);
	}

	@Override
	public void onSuccess(int id, String result) {
		// Runs for every reply: the progress dialog from the submit click is closed and the editor
		// is emptied before the id is checked.
		cancelDialog();
		add_vaction_write.setText("");
		if (id == NET_VACATE_SUBMIT) {
			Gson gson = new Gson();
			// Only a reply whose text contains the character '0' anywhere is parsed as a Msg; any
			// other reply shows nothing.
			if (result.contains("0")) {
				try {
					Msg msg = gson.fromJson(result, Msg.class);
					if (msg.text != null) {
						showToast(msg.text);
					}
				} catch (JsonSyntaxException e) {
					// Not a Msg reply; no toast is shown.
				}
			}
		}
	}

	@Override
	public void onPreUIProcess(int id) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Start and end taps pass their own date and time views, so each side is edited
		// separately, though both share the date fields.
		case R.id.qingjia_from_detail:
			showDate(qingjia_from_ymd,qingjia_from_detail);
			break;
		case R.id.qingjia_to_detail:
			showDate(qingjia_to_ymd,qingjia_to_detail);
			break;
		
		case R.id.qingjia_bingjia:
			// Each type button sets itself to the highlight colour and the other two to grey, so
			// one button looks selected; it also replaces the editor text with that type's preset
			// reason.
			qingjia_bingjia.setTextColor(Color.rgb(39,161,166));
			shijia_bingjia.setTextColor(Color.rgb(102, 102, 102));
			qita_bingjia.setTextColor(Color.rgb(102, 102, 102));
			add_vaction_write.setText("我感冒了,明天要去看医生!");
			type = 1;
			add_vaction_write.clearFocus();
			break;
		case R.id.shijia_bingjia:
			type = 2;
			qingjia_bingjia.setTextColor(Color.rgb(102, 102, 102));
			shijia_bingjia.setTextColor(Color.rgb(39,161,166));
			qita_bingjia.setTextColor(Color.rgb(102, 102, 102));
			add_vaction_write.setText("我家里有事，需要我回家一趟,");
			add_vaction_write.clearFocus();
			break;
		case R.id.qita_bingjia:
			type = 3;
			qingjia_bingjia.setTextColor(Color.rgb(102, 102, 102));
			shijia_bingjia.setTextColor(Color.rgb(102, 102, 102));
			qita_bingjia.setTextColor(Color.rgb(39,161,166));
			add_vaction_write.setText("今天天气太热，我想在家睡觉!");
			add_vaction_write.clearFocus();
			break;	
		// Empties the editor and moves focus to it so the user can type their own reason.
		case R.id.add_vacation_list:
			add_vaction_write.setText("");
			//设置可获得焦点
			add_vaction_write.setFocusable(true);
			add_vaction_write.clearFocus();
			//请求获得焦点
			add_vaction_write.requestFocus();
			break;
		
		case R.id.qingjia_submit:
			// desc is trimmed, so text made only of spaces counts as empty and is refused with a
			// toast.
			desc = add_vaction_write.getText().toString().trim();
			// Joins date and time with a space and appends seconds: "yyyy-MM-dd" and "08:05"
			// become "yyyy-MM-dd 08:05:00".
			start_time = qingjia_from_ymd.getText()+" "+(qingjia_from_detail.getText()+":00").toString().trim();
			end_time = qingjia_to_ymd.getText()+" "+(qingjia_to_detail.getText()+":00").toString().trim();
			if (!desc.equals("")) {
				// The progress dialog opened here is closed in onSuccess.
				showDialog();
				submit(type,start_time,end_time,desc);
			
			} else {
				showToast("情况描述不能为空！");
			}
			break;
			default:
				break;
		}
	}
}
