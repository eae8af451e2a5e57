/*
 * Builds dialogs with the MyDialog style from custom layouts. createProgressDialog returns a
 * dialog that has not been shown, while the OK, OK/Cancel and list dialogs show theirs at once.
 * Those three go through Builder, which collects a title, icon, message, content view and up to
 * two buttons; create then inflates customdialog_alert and hides every part that was not supplied.
 * The list dialog reports its choice by broadcast and not by callback, so a receiver for
 * HISTORY_SELECT_ACTION must be registered to get the result.
 */
package com.zalterio.airquality.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内对话框：加载进度框、确定/取消提示框、列表选择框，以及可自定义内容的 Builder。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/** 加载进度框（由调用方 show / removeDialog） */
	public static Dialog createProgressDialog(Context context, String msg) {
		CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.customdialog_progress, null);
		((TextView) view.findViewById(R.id.customdialog_progress_msg)).setText(msg);
		dialog.setContentView(view);
		// Touching outside does not close the box, but the back key still can, because
		// setCancelable is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 显示带“确定”“取消”按钮的提示框，message 按纯文本显示 */
	public static Dialog createOKCancelDialog(Context context, String message, String title,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		Builder builder = new Builder(context).setTitle(title)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", cancelListener);
		// The field is set directly instead of through setMessage, so the text is not parsed as
		// HTML; a "<br>" in it appears literally.
		builder.message = message;
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/** 显示只有“确定”按钮的提示框，message 按纯文本显示 */
	public static Dialog createOKDialog(Context context, String message, String title,
			DialogInterface.OnClickListener okListener) {
		Builder builder = new Builder(context).setTitle(title)
				.setPositiveButton("确定", okListener);
		builder.message = message;
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 列表选择框：items 为 "id@name"，列表显示 name；选中后发送广播 Constant.HISTORY_SELECT_ACTION，
	 * extra "citysite" 为选中的 "id@name"。
	 */
	public static void showSelectDialog(final Context context, String title, final List<String> items) {
		List<String> names = new ArrayList<String>();
		for (String item : items) {
			// The text after the first "@" is shown. An item without "@" gives indexOf -1 and is
			// shown whole, so "1@A" shows "A" and "B" shows "B".
			names.add(item.substring(item.indexOf("@") + 1));
		}
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.customdialog_select_item, names));
		final Dialog dialog = new Builder(context).setTitle(title).setContentView(listView).create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Constant.HISTORY_SELECT_ACTION);
				// names and items share indexes, so the position picked in the list maps back to
				// the full "id@name" string.
				intent.putExtra("citysite", items.get(position));
				context.sendBroadcast(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Fields stay null or zero until they are set. create reads them once, so changing a Builder
	 * afterwards does not affect a dialog it has already made.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private int iconId;
		private CharSequence message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		/** message 按 HTML 显示（支持 <br>、可点击的 <a href>） */
		public Builder setMessage(String message) {
			// Html.fromHtml turns tags into styled spans and treats newlines in the input as
			// spaces, so line breaks need <br>.
			this.message = Html.fromHtml(message);
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), listener);
		}

		public Dialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.customdialog_alert, null);

			if (title != null) {
				((TextView) layout.findViewById(R.id.customdialog_title)).setText(title);
			} else {
				// Without a title, the whole title bar view is hidden and not only its text.
				layout.findViewById(R.id.customdialog_title_bar).setVisibility(View.GONE);
			}
			// iconId 0 means no icon. The icon view is made visible only when an icon was given;
			// otherwise the layout's own visibility applies.
			if (iconId != 0) {
				ImageView icon = (ImageView) layout.findViewById(R.id.customdialog_icon);
				icon.setImageResource(iconId);
				icon.setVisibility(View.VISIBLE);
			}

			if (message != null) {
				TextView messageView = (TextView) layout.findViewById(R.id.customdialog_message);
				messageView.setText(message);
				messageView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				layout.findViewById(R.id.customdialog_message_scroll).setVisibility(View.GONE);
			}
			FrameLayout content = (FrameLayout) layout.findViewById(R.id.customdialog_content);
			if (contentView != null) {
				// The supplied view fills the width and wraps its height. It must not already have
				// a parent, because addView rejects a child that has one.
				content.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				content.setVisibility(View.GONE);
			}

			setButton((Button) layout.findViewById(R.id.customdialog_positive), positiveText,
					positiveListener, dialog, DialogInterface.BUTTON_POSITIVE);
			setButton((Button) layout.findViewById(R.id.customdialog_negative), negativeText,
					negativeListener, dialog, DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Width is 85% of the screen width in pixels, truncated, so 1080 px gives 918; the
			// height wraps the content.
			dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85),
					WindowManager.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		// 没有文字的按钮隐藏；没有监听器的按钮点击后关闭对话框
		private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
				final Dialog dialog, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When a listener is given, it is called instead of dismissing the dialog, so
					// that listener must close the dialog itself if it should go away.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
