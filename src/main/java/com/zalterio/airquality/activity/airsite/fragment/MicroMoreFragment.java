/*
 * Shows a "more" screen with two text rows, note and about. Tapping either replaces the content of
 * the activity's cen_frame container with a MoreDetailFragment built from a key string
 * ("micro_note" or "town_about"), passing Page_Flag (initialised to -1) under the argument key
 * "flag". The transaction is added to the back stack, so Back returns to this screen.
 */
package com.zalterio.airquality.activity.airsite.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.common.fragment.MoreDetailFragment;

/**
 * 微型站微型站更多内容
 */
public class MicroMoreFragment extends Fragment implements OnClickListener {

    View mView;

    private TextView about;
    private TextView note;

    private int Page_Flag = -1;

    public MicroMoreFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so container layout parameters are not applied to the root
        // view.
        mView = inflater.inflate(R.layout.town_more, null);
        Drawable img = getResources().getDrawable(R.drawable.ico_more_arrow);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        note = (TextView) mView.findViewById(R.id.note);
        about = (TextView) mView.findViewById(R.id.about);

        note.setOnClickListener(this);
        about.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {

        // A new transaction is begun on each click but committed only inside a matching case;
        // other ids leave it uncommitted.
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.note:// 注解
                MoreDetailFragment MDFRecord = new MoreDetailFragment("micro_note");
                bundle.putInt("flag", Page_Flag);
                MDFRecord.setArguments(bundle);
                ft.replace(R.id.cen_frame, MDFRecord);
                // Back-stack entry with no name lets Back pop the detail screen and restore this
                // one.
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.about:// 关于
                MoreDetailFragment MDFRecord1 = new MoreDetailFragment("town_about");
                bundle.putInt("flag", Page_Flag);
                MDFRecord1.setArguments(bundle);
                ft.replace(R.id.cen_frame, MDFRecord1);
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
    }
}
