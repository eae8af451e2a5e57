/*
 * Shows one district's ranking details, taken from the Intent that launched the screen. onCreate
 * reads a serialized DistrictRankModel under "data" and a title string under "title". It then
 * copies eight of the model's fields into the text views found in initView, and chooses an up or
 * down icon from the sign in gsl. home finishes the screen and backMain opens the main activity.
 */
package com.zalterio.airquality.activity.airsubrank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.model.DistrictRankModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.StatusBarUtil;

/**
 * 区县详细数据
 */

public class DistrictDetailActivity extends Activity implements View.OnClickListener {
    ImageView backMain,home,img1;
    TextView title;
    TextView t1,t2,t3,t4,t5,t6,t7,t8;
    String titleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_detail);
        // initView must run before the data is shown, because the text views it looks up are
        // written right after.
        initView();
        Intent intent=getIntent();
        // The caller must put a DistrictRankModel under "data". Without it, data is null and the
        // field reads below throw.
        DistrictRankModel data= (DistrictRankModel) intent.getSerializableExtra("data");
        titleText=intent.getStringExtra("title");
        // The title shows the passed name with 排名 appended. A missing "title" extra would give
        // null followed by 排名.
        title.setText(titleText+"排名");
        t1.setText(data.compositecurrentyear);
        t2.setText(data.scorecurrentyear);
        t3.setText(data.rankcurrentyear);
        // A minus sign in gsl selects the up icon and is removed before display. For example,
        // "-3.5" shows "3.5%" with icon_up, while "2.1" shows "2.1%" with icon_down. replace
        // removes every minus sign, not only a leading one.
        if(data.gsl.contains("-")){
            String info=data.gsl.replace("-", "");
            t4.setText(info+"%");
            img1.setBackgroundResource(R.drawable.icon_up);
        }else{
            t4.setText(data.gsl+"%");
            img1.setBackgroundResource(R.drawable.icon_down);
        }

        t5.setText(data.scoreimprovementrate);
        t6.setText(data.rankimprovementrate);
        t7.setText(data.totalscore);
        t8.setText(data.finalrank);
        //设置头部的颜色
        StatusBarUtil.setToolbarColor(this);
    }
    private void initView(){
        title=(TextView)findViewById(R.id.id_title);
        img1=(ImageView)findViewById(R.id.img1);
        //返回上级
        home=(ImageView)findViewById(R.id.home);
        home.setOnClickListener(this);
        //返回主界面
        backMain=(ImageView)findViewById(R.id.backMain);
        backMain.setOnClickListener(this);
        //各项数据
		t1=(TextView)findViewById(R.id.zhzs);//综合指数
        t2=(TextView)findViewById(R.id.xzdf);//现状得分
        t3=(TextView)findViewById(R.id.xzpm);//现状排名
        t4=(TextView)findViewById(R.id.gsl);//改善率
        t5=(TextView)findViewById(R.id.gsdf);//改善得分
        t6=(TextView)findViewById(R.id.gspm);//改善排名
        t7=(TextView)findViewById(R.id.zdf);//最终得分
        t8=(TextView)findViewById(R.id.zpm);//最终排名
	}

    @Override
    public void onClick(View v) {
        // home closes this screen. backMain starts MainActivity with the enter transition and
        // leaves this screen in the back stack.
        switch (v.getId()){
            case R.id.backMain:
                startActivity(new Intent(DistrictDetailActivity.this,MainActivity.class));
                new AminActivity(DistrictDetailActivity.this).EnderActivity();
                break;
            case R.id.home:
                finish();
                break;
        }
    }
}
