/*
 * Shows a titled single-choice list dialog built from the item strings, with the row at index
 * str_check highlighted and checked once the list is laid out. A click moves the highlight to the
 * tapped row and reports requestCode, position and item text to the listener. A background thread
 * then waits 300 ms and dismisses the dialog.
 */
package com.zalterio.airquality.view.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;

/**
 * 单选提醒框
 *
 */
public class AlertDialogItem extends Dialog implements AdapterView.OnItemClickListener {

	private TextView textView;
	private Context context;
	private String title;
	private String[] items;
	private int requestCode;
	private OnDialogItemClickListener listener;
	public final int str_check;
	/**
	 * Holds the currently highlighted row's ly_item view so the next click can restore its
	 * background; it stays null until a row is highlighted.
	 */
	private View moren = null;
	private ListView listView;
	private ArrayAdapter<String> adapter;

	public AlertDialogItem(Context context, String title, String[] items, int requestCode,
			OnDialogItemClickListener listener, int str_check) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.items = items;
		this.requestCode = requestCode;
		this.listener = listener;
		this.str_check = str_check;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.item_dialog);
		// 初始化控件
		textView = (TextView) findViewById(R.id.tvItemDialogTitle);
		listView = (ListView) findViewById(R.id.lvItemDialog);
		adapter = new ArrayAdapter<String>(context, R.layout.item_dialog_activity, R.id.text_view, items);
		// 赋值
		textView.setText(title);

		listView.setAdapter(adapter);
		// 列表布局完成后高亮并选中默认项
		listView.post(new Runnable() {
			public void run() {
				// getChildAt counts only rows that exist as child views, so an index beyond them
				// yields null and only the checked state is set.
				View child = listView.getChildAt(str_check);
				if (child != null) {
					moren = child.findViewById(R.id.ly_item);
					moren.setBackgroundResource(R.color.orage);
				}
				listView.setItemChecked(str_check, true);
			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		// 恢复之前点击过的View背景
		if (null != moren) {
			moren.setBackgroundResource(R.color.memu_bt_bg);
		}
		moren = view.findViewById(R.id.ly_item);
		moren.setBackgroundResource(R.color.orage);
		// name is the adapter's text at position, which is items[position]; for example, clicking
		// row 2 passes items[2].
		listener.onDialogItemClick(requestCode, position, adapter.getItem(position));

		new Thread() {
			public void run() {
				super.run();
				try {
					// The dialog stays open 300 ms after the click so the new highlight shows
					// first; an interrupt skips the dismiss.
					Thread.sleep(300);
					AlertDialogItem.this.dismiss();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	public interface OnDialogItemClickListener {
		/**
		 * AlertDialogItem 监听器
		 * 
		 * @param requestCode
		 *            构造时传入的requestCode
		 * @param position
		 *            点击位置
		 * @param name
		 *            点击位置的对应值
		 */
		public void onDialogItemClick(int requestCode, int position, String name);
	}
}
