/*
 * Bottom bar with four image buttons whose clicks are passed to the host activity through
 * OrgBottomBtnClickListener. The activity can mark one button as selected with setButton, which
 * disables it and re-enables the one selected before. onCreateView clicks the organization button
 * straight away, so the host receives that click while the view is still being created.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dradetra.istudy.R;

public class OrgBottomFragment extends Fragment implements OnClickListener {

	/**
	 * Changes only the recorded button, not any enabled state. The next setButton call re-enables
	 * whatever is recorded here.
	 */
	public void setCurrentButton(View currentButton) {
		this.currentButton = currentButton;
	}

	public interface OrgBottomBtnClickListener {
		public void onOrgBottomBtnClick(View v);
	}

	private LinearLayout bottomBarGroup;
	private ImageButton mOrg;
	private ImageButton mTeacher;
	private ImageButton mCourse;
	private ImageButton mHelp;
	private View currentButton;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lx_bar_bottom_org, container,
				false);
		bottomBarGroup = (LinearLayout) view
				.findViewById(R.id.org_bottom_bar_group);
		mOrg = (ImageButton) view.findViewById(R.id.button_org);
		mCourse = (ImageButton) view.findViewById(R.id.button_org_course);
		mTeacher = (ImageButton) view.findViewById(R.id.button_org_teacher);
		mHelp = (ImageButton) view.findViewById(R.id.button_org_help);

		mOrg.setOnClickListener(this);
		mCourse.setOnClickListener(this);
		mTeacher.setOnClickListener(this);
		mHelp.setOnClickListener(this);

		// Fires onClick for mOrg before the view is returned, so the activity handles an initial
		// selection during onCreateView.
		mOrg.performClick();

		return view;
	}

	@Override
	public void onClick(View v) {
		if (this.getActivity() instanceof OrgBottomBtnClickListener) {
			((OrgBottomBtnClickListener) this.getActivity())
					.onOrgBottomBtnClick(v);
		}
	}

	/**
	 * Keeps exactly one button disabled. The previous one is re-enabled only when its id differs,
	 * so selecting the same button twice leaves it disabled.
	 */
	public void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;

	}

}
