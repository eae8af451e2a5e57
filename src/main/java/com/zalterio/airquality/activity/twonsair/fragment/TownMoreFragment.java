/*
 * Shows a menu with two entries, note and about. Tapping one replaces the host's R.id.cen_frame
 * container with a MoreDetailFragment built from the key "town_note" or "town_about". Each detail
 * fragment gets a "flag" argument from Page_Flag, which stays -1 because nothing here changes it,
 * and the replacement goes on the back stack so that Back returns to this menu.
 */
package com.zalterio.airquality.activity.twonsair.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.common.fragment.MoreDetailFragment;

public class TownMoreFragment extends Fragment implements View.OnClickListener {
	private TextView note, about;
	View mView;
	private int Page_Flag = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.town_more, null);
		Drawable drawable = getResources()
				.getDrawable(R.drawable.ico_more_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		note = (TextView) mView.findViewById(R.id.note);
		about = (TextView) mView.findViewById(R.id.about);

		note.setOnClickListener(this);
		about.setOnClickListener(this);

		return mView;
	}

	@Override
	public void onClick(View v) {
	    // A transaction is begun on every click but committed only for the two known ids.
	    FragmentManager manager =getActivity().getSupportFragmentManager();
	    FragmentTransaction transaction = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.note:
			MoreDetailFragment aFragment = new MoreDetailFragment("town_note");
			Bundle bundle = new Bundle();
			bundle.putInt("flag", Page_Flag);
			aFragment.setArguments(bundle);

			transaction.replace(R.id.cen_frame, aFragment);
			// Adding the replacement to the back stack lets Back restore this fragment instead of
			// leaving the activity.
			transaction.addToBackStack(null);
			transaction.commit();
			// 提交切换
			break;

		case R.id.about:
			MoreDetailFragment cFragment = new MoreDetailFragment("town_about");
			Bundle bd = new Bundle();
			bd.putInt("flag", Page_Flag);
			cFragment.setArguments(bd);

			transaction.replace(R.id.cen_frame, cFragment);
			transaction.addToBackStack(null);
			transaction.commit();

			break;
		default:
			break;
		}

	}

}
