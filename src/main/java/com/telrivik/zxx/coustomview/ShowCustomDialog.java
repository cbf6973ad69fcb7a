/*
 * Builder for a titled two-button dialog. The setters only store values. createCustomDialog
 * inflates R.layout.zxx_coustom_dialog_layout, fills title and message, and wires each button to
 * call its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.telrivik.zxx.coustomview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telrivik.classmate.R;

/**
 * 自定义提示框：标题、内容、确定/取消两个按钮
 */
public class ShowCustomDialog extends Dialog {

	public ShowCustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Dialog createCustomDialog() {
			final ShowCustomDialog dialog = new ShowCustomDialog(context);
			// Must come before setContentView; the layout provides its own title view.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.zxx_coustom_dialog_layout);
			((TextView) dialog.findViewById(R.id.title_custom)).setText(title);
			((TextView) dialog.findViewById(R.id.message_custom)).setText(message);
			setButton(dialog, R.id.positiveButton_btn_custom, positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.negativeButton_btn_custom, negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			// Returned unshown; the caller calls show.
			return dialog;
		}

		private void setButton(final Dialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Both buttons are wired whether or not text and a listener were set, and a click
			// calls the listener directly, so set both buttons before creating the dialog.
			Button button = (Button) dialog.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click does not dismiss the dialog; the listener receives it and closes it
					// when needed.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
