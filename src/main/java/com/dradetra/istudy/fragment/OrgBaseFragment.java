/*
 * Abstract base for the organization-page fragments. onCreateView inflates a shared layout and
 * stores its parts in protected fields for subclasses: the four tab buttons and their labels, the
 * detail and list sections, the logo image, the list title, the scroll view and the list view.
 * Each of the four tab buttons uses this fragment as its click listener. Clicks are passed to the
 * host activity if it implements OrgHeaderBtnOrLocClickListener, and are ignored otherwise.
 * Subclasses fill the views in setData, which must run after onCreateView because the fields are
 * null until then.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradetra.istudy.R;

public abstract class OrgBaseFragment extends Fragment implements
		OnClickListener {

	/**
	 * Implemented by a host activity that wants the tab-button clicks. The View passed in tells it
	 * which button was pressed.
	 */
	public interface OrgHeaderBtnOrLocClickListener {
		public void onOrgHeaderBtnOrLocClick(View v);
	}

	protected View view;

	// 机构详细信息模块
	protected LinearLayout orgDetailSection;
	protected LinearLayout orgListViewSection;

	protected LinearLayout orgMainBtnLayout;
	protected LinearLayout orgCourseBtnLayout;
	protected LinearLayout orgTeacherBtnLayout;
	protected LinearLayout orgNewsBtnLayout;

	protected TextView orgMainBtnLabel;
	protected TextView orgCourseBtnLabel;
	protected TextView orgTeacherBtnLabel;
	protected TextView orgNewsBtnLabel;

	protected ImageView mOrgLogoImgView;

	protected TextView mOrgListViewTitle;

	protected ScrollView mScrollMain = null;
	protected ListView mContentListView = null;

	@Override
	public void onClick(View v) {
		// Checks the activity on every click, so a host that does not implement the interface
		// simply gets no callback.
		if (this.getActivity() instanceof OrgHeaderBtnOrLocClickListener) {
			((OrgHeaderBtnOrLocClickListener) this.getActivity())
					.onOrgHeaderBtnOrLocClick(v);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lx_content_fragment_org_v2, container,
				false);

		orgMainBtnLayout = (LinearLayout) view.findViewById(R.id.btn_org_main);
		orgMainBtnLayout.setOnClickListener(this);
		orgCourseBtnLayout = (LinearLayout) view
				.findViewById(R.id.btn_org_course);
		orgCourseBtnLayout.setOnClickListener(this);
		orgTeacherBtnLayout = (LinearLayout) view
				.findViewById(R.id.btn_org_teacher);
		orgTeacherBtnLayout.setOnClickListener(this);
		orgNewsBtnLayout = (LinearLayout) view.findViewById(R.id.btn_org_news);
		orgNewsBtnLayout.setOnClickListener(this);

		orgDetailSection = (LinearLayout) view
				.findViewById(R.id.org_detail_section);
		orgListViewSection = (LinearLayout) view
				.findViewById(R.id.org_list_view_section);

		orgMainBtnLabel = (TextView) view.findViewById(R.id.lv_org_main);
		orgCourseBtnLabel = (TextView) view.findViewById(R.id.lv_org_course);
		orgTeacherBtnLabel = (TextView) view.findViewById(R.id.lv_org_teacher);
		orgNewsBtnLabel = (TextView) view.findViewById(R.id.lv_org_news);

		mOrgLogoImgView = (ImageView) view.findViewById(R.id.org_teacher_img);
		mOrgListViewTitle = (TextView) view.findViewById(R.id.org_list_title);

		mScrollMain = (ScrollView) view.findViewById(R.id.main_scroll_view);
		mContentListView = (ListView) view.findViewById(R.id.org_list_view);

		return view;
	}

	/**
	 * Implemented by subclasses to fill the views found in onCreateView, so it relies on those
	 * fields being set.
	 */
	protected abstract void setData();
}
