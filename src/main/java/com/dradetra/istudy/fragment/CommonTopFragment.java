/*
 * Builds the shared top bar: a title, a left button whose back behaviour depends on the fragment
 * back stack, and right-hand setting, favorite and show buttons, of which setRightBtnVisibility
 * shows at most one. The left button acts only when the application flag set by setLeftBtnImage
 * says the back icon is shown, so the host calls setLeftBtnImage after the view exists. Setting
 * clicks open login or settings depending on the chat SDK login state and a stored login id.
 * Favorite and show clicks are passed to the host activity if it implements
 * OrgFavorAddShowBtnClickListener.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.LexueSettingActivity;
import com.dradetra.istudy.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommonTopFragment extends Fragment implements View.OnClickListener {
	
	private static final String TAG = "CommonTopFragment";
	
	/**
	 * Levels accepted by setRightBtnVisibility; any other value leaves the current visibilities
	 * unchanged.
	 */
	public static final int ICON_NONE = 0;
	public static final int ICON_SETTING = 1;
	public static final int ICON_FAVOR = 2;
	public static final int ICON_ISHOW = 3;
	
	protected TextView mTitleText;
	private ImageButton mLeftBtn;
	private ImageButton mRightSettingBtn;
	private ImageButton mRightFavorBtn;
	private ImageButton mRightShowBtn;
	
	/**
	 * Application instance cached in onCreateView; it holds the left-button back flag written by
	 * setLeftBtnImage and read by the left button's click handler.
	 */
	private LexueApplication app;
	
	/**
	 * Header with the current user's avatar and nickname, visible only at level ICON_ISHOW and
	 * filled by setShowHeaderUserInfo.
	 */
	protected RelativeLayout ishowHeader;
	protected ImageView currUserAvatarImage;
	protected TextView currUserNickname;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lx_bar_top_common, container, false);
		
		app = (LexueApplication) getActivity().getApplication();
		
		ishowHeader = (RelativeLayout) view.findViewById(R.id.ishow_head_view);
		currUserAvatarImage = (ImageView) view.findViewById(R.id.ishow_owner_avatar);
		currUserNickname = (TextView) view.findViewById(R.id.ishow_owner_nick);
		mTitleText = (TextView) view.findViewById(R.id.title_txt);
		mLeftBtn = (ImageButton) view.findViewById(R.id.title_btn_left);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing unless the last setLeftBtnImage call set the back icon.
				if (app.isLeftBackBtn()) {
					int num = getFragmentManager().getBackStackEntryCount();
					String numString = "Fragment回退栈数量："+num;
					Log.d(TAG, numString);
					// Walk the back stack from the top to find where the back button should lead
					for (int i = num - 1; i >= 0; i--) {
						FragmentManager.BackStackEntry backstatck = getFragmentManager()
								.getBackStackEntryAt(i);
						// The first entry from the top with a known name decides the action and
						// returns, and entries with unknown names are skipped. A null entry or an
						// entry without a name ends the search and falls through to the generic
						// pop below.
						if(backstatck != null && backstatck.getName()!=null) {
							String nameFlag = backstatck.getName();
							Log.d(TAG, "current entry " + nameFlag);
							// An org detail entry marks the return in the application with
							// setBackFromOrgDetail(1), then pops back to the entry named
							// orgListFragment; flag 0 keeps that entry on the stack.
							if("orgDetailsFragment".equals(nameFlag)) {
								if("courseFollowedFragment".equals(nameFlag)) {
									Log.d(TAG, "back to the course list page.");
									getFragmentManager().popBackStack("courseListFragment", 0);
									return;
								} else if("moreCourseTypeFragment".equals(nameFlag)) {
									return;
								}
								
								LexueApplication.getInstance().setBackFromOrgDetail(1);
								Log.d(TAG, "back to the org list page.");
								getFragmentManager().popBackStack("orgListFragment", 0);
								return;
							} else if("moreCourseTypeFragment".equals(nameFlag)) {
								Log.d(TAG, "back to the main page.");
								getActivity().finish(); //back to the main page
								return;
							} else if("orgRecommendedFragment".equals(nameFlag)) {
								Log.d(TAG, "back to the main page.");
								getActivity().finish(); //back to the main page
								return;
							} else if("courseFollowedFragment".equals(nameFlag)) {
								Log.d(TAG, "back to the course list page.");
								getFragmentManager().popBackStack("courseListFragment", 0);
								return;
							} else if("orgListFragment".equals(nameFlag) || "courseListFragment".equals(nameFlag)) {
								getActivity().finish();
								return;
							}
							
							continue;
						} else {
							Log.d(TAG, "current entry is null!!!");
							break;
						}
					}
					

					// Generic fallback: in LexueOrgActivity a step counter decides between
					// finishing and popping. For example, with a counter of 3 a press lowers it to
					// 2 and pops one entry, and a press at 1 finishes the activity.
					if (getActivity() instanceof LexueOrgActivity) {
						LexueOrgActivity act = (LexueOrgActivity) getActivity();
						if (act.getBackBtnStepLength() == 1) {
							getActivity().finish();
							return;
						}
						act.minusBackBtnStepLength();
					}
					// Any exception from popBackStack is printed and ignored.
					try {
						getFragmentManager().popBackStack();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		mRightSettingBtn = (ImageButton) view.findViewById(R.id.right_btn_setting);
		mRightSettingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String username = LexueApplication.getInstance()
						.getCurrentUserInfo("lxlsLoginId");
				// The user counts as logged in only when the chat SDK reports a login and an
				// lxlsLoginId is stored; if either is missing, LoginActivity opens.
				if (!DemoHXSDKHelper.getInstance().isLogined() || username == null) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), LexueSettingActivity.class);
					startActivity(intent);
				}
			
			}
		});
		
		
		mRightFavorBtn = (ImageButton) view.findViewById(R.id.right_btn_favor);
		
		// Favorite and show buttons share onClick below, which hands the clicked view to the host.
		mRightFavorBtn.setOnClickListener(this);
		
		mRightShowBtn = (ImageButton) view.findViewById(R.id.right_btn_ishow);
		mRightShowBtn.setOnClickListener(this);
		return view;
	}
	
	public void changeText(String str) {
	       mTitleText.setText(str);
	}

	/**
	 * -1 clears the icon and leaves the application back flag as it was. Any other resource id
	 * becomes the background and sets the flag true only for lx_icon_back.
	 */
	public void setLeftBtnImage(int imgId) {
		if(imgId == -1) { //not setting the left btn icon 
			mLeftBtn.setBackgroundDrawable(null);
		} else {
			mLeftBtn.setBackgroundDrawable(getResources().getDrawable(imgId));
			if (imgId == R.drawable.lx_icon_back) {
				app.setLeftBackBtnTrue();
			} else app.setLeftBackBtnFalse();
		}
	}

	public void setFavor(int imgId) {
		mRightFavorBtn
				.setBackgroundDrawable(getResources().getDrawable(imgId));
	}

	/**
	 * Each known level sets all four right-side views together, so only the matching button is
	 * visible and the show header appears only with ICON_ISHOW.
	 */
	public void setRightBtnVisibility(int level) {
		switch (level) {
		case ICON_NONE:
			ishowHeader.setVisibility(View.GONE);
			mRightSettingBtn.setVisibility(View.GONE);
			mRightFavorBtn.setVisibility(View.GONE);
			mRightShowBtn.setVisibility(View.GONE);
			break;
		case ICON_SETTING:
			ishowHeader.setVisibility(View.GONE);
			mRightSettingBtn.setVisibility(View.VISIBLE);
			mRightFavorBtn.setVisibility(View.GONE);
			mRightShowBtn.setVisibility(View.GONE);
			break;
		case ICON_FAVOR:
			ishowHeader.setVisibility(View.GONE);
			mRightSettingBtn.setVisibility(View.GONE);
			mRightFavorBtn.setVisibility(View.VISIBLE);
			mRightShowBtn.setVisibility(View.GONE);
			break;
		case ICON_ISHOW:
			ishowHeader.setVisibility(View.VISIBLE);
			mRightSettingBtn.setVisibility(View.GONE);
			mRightFavorBtn.setVisibility(View.GONE);
			mRightShowBtn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The avatar loads only for a non-empty URL, otherwise the previous image stays; the nickname
	 * is always set, even when the stored value is null.
	 */
	public void setShowHeaderUserInfo() {
		String avatarUrl = LexueApplication.getInstance()
				.getCurrentUserInfo("imAvatarURL");
		if (avatarUrl != null && avatarUrl.length() > 0) {
			ImageLoader.getInstance().displayImage(avatarUrl, currUserAvatarImage);
		}

		currUserNickname.setText(LexueApplication.getInstance().getCurrentUserInfo(
				"imNickname"));
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped when the host activity does not implement the listener.
		if (getActivity() instanceof OrgFavorAddShowBtnClickListener) {
			((OrgFavorAddShowBtnClickListener) getActivity())
					.onOrgFavorOrAddShowBtnClick(v);
		}
	}
	
	public interface OrgFavorAddShowBtnClickListener {
		void onOrgFavorOrAddShowBtnClick(View v);
	}


}
