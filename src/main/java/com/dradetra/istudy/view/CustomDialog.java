/*
 * A Dialog with the app's own layout and theme, built through a chained Builder. The setters only
 * record texts and listeners. create() inflates a fresh layout, fills in the title and message,
 * and wires both buttons. Every create() call returns a new dialog, so one Builder can produce
 * several dialogs.
 */
package com.dradetra.istudy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradetra.istudy.R;

/**
 * 自定义样式的对话框(lx_dialog_layout)，用法同AlertDialog.Builder。
 * 按钮的监听器收到的是对话框本身，由监听器决定是否dismiss()。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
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

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each dialog gets its own inflated layout, so views are never shared between dialogs
			// built from the same Builder.
			final CustomDialog dialog = new CustomDialog(context, R.style.cdialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.lx_dialog_layout, null);
			dialog.setContentView(layout);

			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);

			// Both buttons are always bound, even if their setter was never called.
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

			return dialog;
		}

		/**
		 * The button's listener is handed the dialog itself.
		 */
		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A single View listener adapts the DialogInterface listener, so callers write the
			// same code they would write for AlertDialog.
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
					// buttons and still tell them apart.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
