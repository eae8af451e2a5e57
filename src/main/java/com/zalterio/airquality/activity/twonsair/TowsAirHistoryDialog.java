/*
 * Lets the user search a list of towns passed in by the caller and return the chosen entry.
 * Entries in the townsList extra contain an @, and searches match the text after the first @. The
 * keyboard search action and the search icon run the same filter, building list_linshi and a fresh
 * adapter; an empty query shows the full list again. The last submitted query in search_name
 * decides which list a tapped row is read from. Both a selection and Back return the result string
 * with code 1001.
 */
package com.zalterio.airquality.activity.twonsair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.adapter.townsair.EnterSearchDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class TowsAirHistoryDialog extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_subList;
    /**
     * Filtered entries for the current query; its indexes match row positions only while the
     * filtered adapter is on screen.
     */
    private List<String> list_linshi;

    private List<String> list;
    private EnterSearchDialogAdapter adapter;

    private EditText town_air_name;
    private ImageView town_air_search;

    /**
     * Last submitted query, not the live field text; onItemClick relies on it to choose between
     * list and list_linshi.
     */
    private String search_name = "";

    /**
     * Stays empty until a row is tapped, so Back before any choice returns an empty result.
     */
    private String result = "";// 返回的结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.townari_history_dialog);
        // initData must run before initView, because initView builds the first adapter from list.
        initData();
        initView();

    }

    private void initData() {
        Intent intent = getIntent();
        list = intent.getStringArrayListExtra("townsList");
    }

    private void initView() {
        town_air_name = (EditText) findViewById(R.id.town_air_name);
        town_air_name
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            search_name = town_air_name.getText().toString()
                                    .trim();
                            if (search_name.equals("") || search_name == null) {
                                adapter = new EnterSearchDialogAdapter(
                                        getApplicationContext(), list);
                                lv_subList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                list_linshi = new ArrayList<String>();
                                for (int i = 0; i < list.size(); i++) {
                                    // split("@")[1] is the text between the first and second @.
                                    // For example, query Alpha matches 07@Alpha Town but not
                                    // Alpha@07. An entry with no @ throws
                                    // ArrayIndexOutOfBoundsException here.
                                    if (list.get(i).split("@")[1]
                                            .contains(search_name)) {
                                        list_linshi.add(list.get(i));
                                    }
                                }
                                adapter = new EnterSearchDialogAdapter(
                                        getApplicationContext(), list_linshi);
                                lv_subList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Returning false also leaves the action to the default editor handling.
                        return false;
                    }
                });
        town_air_search = (ImageView) findViewById(R.id.town_air_search);
        town_air_search.setOnClickListener(this);

        lv_subList = (ListView) findViewById(R.id.lv_subList);
        // The whole list is shown until a non-empty query is submitted.
        adapter = new EnterSearchDialogAdapter(this, list);
        lv_subList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        lv_subList.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.town_air_search) {
            search_name = town_air_name.getText().toString().trim();
            // Same filter as the keyboard search action. A query of only spaces trims to empty and
            // restores the full list.
            if (search_name.equals("") || search_name == null) {
                adapter = new EnterSearchDialogAdapter(this, list);
                lv_subList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                list_linshi = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).split("@")[1].contains(search_name)) {
                        list_linshi.add(list.get(i));
                    }
                }
                adapter = new EnterSearchDialogAdapter(this, list_linshi);
                lv_subList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row is looked up in whichever list the last submitted query selected. Text typed but
        // not submitted changes neither the adapter nor this choice.
        if (search_name.equals("") || search_name == null) {
            result = list.get(position).toString().trim();

        } else {
            result = list_linshi.get(position).toString().trim();

        }

        // Reuses the launching intent as the result carrier, so its original extras, such as
        // townsList, travel back as well.
        Intent intent = getIntent();
        intent.putExtra("result", result);
        setResult(1001, intent);

        finish();
    }

    /**
     * 重写onKeyDown（）方法，监听返回效果
     *
     * @param keyCode 模式码
     * @param event   事件
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also returns code 1001 with whatever result holds, so the caller handles a cancel
        // the same way as a pick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putExtra("result", result);
            setResult(1001, intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
