/*
 * Shows the post list. onResume reloads it in the background through AsyncTaskLoadData.
 * getShowList turns the backend JSON into ShowInfo beans, and onPostExecute swaps them into
 * mShowList, the same list the ShowAdapter was given. The adapter calls onClick when a user
 * comments or replies. onClick records the target in mCommentShow and mCommentTo, then opens a
 * popup whose send button saves the comment and, on success, starts another reload.
 * deleteShowFromServer drops one post by index. Every request passes through callIShowService,
 * with a serviceFunction name in its JSON.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.OnCommentClickListener;
import com.dradetra.istudy.adapter.ShowAdapter;
import com.dradetra.istudy.bean.ShowCommentInfo;
import com.dradetra.istudy.bean.ShowInfo;
import com.dradetra.istudy.bean.ShowPhotos;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱秀：家长们发表的动态列表，可点赞、评论、回复、分享，删除自己的动态
 */
public class ShowFragment extends Fragment implements OnCommentClickListener.ShowCommentClickHelper {
	private static final String TAG = "ShowFragment";

	// 爱秀服务的地址（以"/"结尾）
	public static String ANDROID_TEST_IP = LexueBackendCaller.HTTP_SERV_IP_PORT_PROD;

	/**
	 * The root view, kept so onClick can anchor the comment popup to it.
	 */
	private View view;
	private ListView mShowListView;
	private ShowAdapter mShowAdapter;
	/**
	 * Handed to the adapter once, then cleared and refilled on each reload rather than replaced
	 * with a new object.
	 */
	private List<ShowInfo> mShowList = new ArrayList<ShowInfo>();

	private PopupWindow mCommentPop;
	private EditText mCommentText;
	// 正在评论的动态，回复时为被回复的人
	private ShowInfo mCommentShow;
	/**
	 * Nickname of the commenter being answered; null for a plain comment on the post, and then no
	 * toNickName is sent.
	 */
	private String mCommentTo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lx_content_fragment_ishow, container, false);
		mShowListView = (ListView) view.findViewById(R.id.lv_main);
		mShowAdapter = new ShowAdapter(getActivity(), this);
		mShowAdapter.setData(mShowList);
		mShowListView.setAdapter(mShowAdapter);
		// Built once per view creation and reused for every comment and reply.
		initCommentPopup(inflater);
		return view;
	}

	/**
	 * 每次回到本页（包括发表新爱秀回来）都重新读取列表，最新的在最前
	 */
	@Override
	public void onResume() {
		super.onResume();
		asyncLoadShowData();
	}

	private void asyncLoadShowData() {
		new AsyncTaskLoadData() {
			// doInBackground stores the parsed list here instead of returning it, because the
			// task's result type is String; null means no array came back.
			private List<ShowInfo> list;

			@Override
			protected String doInBackground(Integer... params) {
				list = getShowList();
				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// 读取失败时保留当前列表
				if (list != null) {
					mShowList.clear();
					mShowList.addAll(list);
					mShowAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	private List<ShowInfo> getShowList() {
		// Date-only text for when the event happened, and date-and-time text for when it was
		// posted; both use the device's default time zone and locale.
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy年M月d日");
		SimpleDateFormat timeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		JSONObject parjson = new JSONObject();
		try {
			// Asks only for the first page, start 0 and limit 20; there is no paging beyond that
			// here.
			parjson.put("serviceFunction", "getDynamicList");
			parjson.put("operatorId", LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId"));
			parjson.put("start", "0");
			parjson.put("limit", "20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String retStr = callIShowService(parjson);
		// A null array makes this method return null, and onPostExecute then keeps the current
		// list.
		JSONArray array = JSONHelper.getResultArrayByLimit(retStr);
		if (array == null) {
			return null;
		}
		List<ShowInfo> list = new ArrayList<ShowInfo>();
		for (int i = 0; i < array.length(); i++) {
			try {
				// 缺少字段的动态跳过，其余照常显示
				JSONObject obj = array.getJSONObject(i);
				ShowInfo info = new ShowInfo();
				info.setShowId(obj.getString("dynamicId"));
				info.setAuthorId(obj.getString("ownId"));
				info.setAuthor(obj.getString("ownNickName"));
				info.setAuthorImgURL(obj.getString("ownHeadPortraitUrl"));
				info.setShowLocation(obj.getString("address"));
				info.setMsgContent(obj.getString("content"));
				info.setLoveCnt(obj.getString("loveNumb"));
				// Only an exact "Y" marks the post as liked by the current user; any other value
				// counts as not liked.
				info.setCurrentLoveInd("Y".equals(obj.getString("loveInd")));

				// The text is parsed as epoch milliseconds.
				Date createTime = new Date(Long.valueOf(obj.getString("createTime")));
				info.setShowTime(timeFmt.format(createTime));
				// 没有选发生日期的动态，发生在发表的那天
				String occurStr = obj.getString("occurrenceTime");
				// An empty occurrenceTime means no date was picked; a missing key instead throws
				// and skips the whole post.
				if (occurStr.length() > 0) {
					info.setShowOccurTime(dateFmt.format(new Date(Long.valueOf(occurStr))));
				} else {
					info.setShowOccurTime(dateFmt.format(createTime));
				}

				List<ShowPhotos> photos = new ArrayList<ShowPhotos>();
				JSONArray files = obj.getJSONArray("files");
				// Pictures keep the order of the files array.
				for (int k = 0; k < files.length(); k++) {
					ShowPhotos photo = new ShowPhotos();
					photo.setUrls(files.getJSONObject(k).getString("fileUrl"));
					photos.add(photo);
				}
				info.setUi(photos);

				List<ShowCommentInfo> comments = new ArrayList<ShowCommentInfo>();
				JSONArray commentArray = obj.getJSONArray("comments");
				for (int k = 0; k < commentArray.length(); k++) {
					JSONObject commentObj = commentArray.getJSONObject(k);
					ShowCommentInfo comment = new ShowCommentInfo();
					comment.setAuthor(commentObj.getString("ownNickName"));
					// A reply carries the answered nickname here; a missing toNickName key throws
					// and drops the whole post.
					comment.setCommentTo(commentObj.getString("toNickName"));
					comment.setCommentContent(commentObj.getString("content"));
					comments.add(comment);
				}
				info.setComments(comments);
				list.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	private void initCommentPopup(LayoutInflater inflater) {
		View popView = inflater.inflate(R.layout.lx_ishow_comment_popup, null);
		mCommentText = (EditText) popView.findViewById(R.id.et_comment_text);
		// The last argument makes the popup focusable, so its EditText can take keyboard input.
		mCommentPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because, without one, the popup does not close on outside
		// touches even with setOutsideTouchable.
		mCommentPop.setBackgroundDrawable(new BitmapDrawable());
		mCommentPop.setOutsideTouchable(true);
		// Resizes the popup to stay above the soft keyboard instead of being covered by it.
		mCommentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popView.findViewById(R.id.btn_add_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mCommentText.getText().toString();
				// When saving fails, the text stays and the popup stays open, so the user can send
				// again.
				if (saveComment2Server(mCommentShow, mCommentTo, content)) {
					mCommentText.setText("");
					mCommentPop.dismiss();
				}
			}
		});
	}

	/**
	 * type 1：评论这条动态；type 2：回复第commentPosition条评论的作者
	 */
	@Override
	public void onClick(View view, ViewGroup parentView, ShowInfo info, int commentPosition, int type) {
		mCommentShow = info;
		// Reset first, so a plain comment after a reply does not carry the earlier nickname.
		mCommentTo = null;
		if (type == 2) {
			// commentPosition must index this post's comments; the reply is addressed to that
			// comment's writer by nickname.
			mCommentTo = info.getComments().get(commentPosition).getAuthor();
			mCommentText.setHint("回复 " + mCommentTo + ":");
		} else {
			mCommentText.setHint("评论");
		}
		// Shown along the bottom of the fragment's root view.
		mCommentPop.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
	}

	private boolean saveComment2Server(ShowInfo info, String toNickName, String content) {
		// The sender's nickname travels with the comment, next to the user id.
		String nickName = LexueApplication.getInstance().getCurrentUserInfo("imNickname");
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "saveComment");
			parjson.put("dynamicId", info.getShowId());
			parjson.put("operatorId", LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId"));
			parjson.put("operatorNickName", nickName);
			parjson.put("content", content);
			if (toNickName != null) {
				parjson.put("toNickName", toNickName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String retStr = callIShowService(parjson);
		// Any non-null result object counts as success; its contents are not read.
		if (JSONHelper.getResultObj(retStr) == null) {
			Toast.makeText(getActivity(), "评论失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 重新读取列表：新评论在这条动态的评论最后，点赞数和红心也以服务端为准
		asyncLoadShowData();
		return true;
	}

	/**
	 * 删除自己的动态（确认框之后调用），成功后从列表中去掉第position条
	 */
	public void deleteShowFromServer(String showId, int position) {
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "deleteDynamic");
			parjson.put("dynamicId", showId);
			parjson.put("operatorId", LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String retStr = callIShowService(parjson);
		if (JSONHelper.getResultObj(retStr) == null) {
			Toast.makeText(getActivity(), "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Removes by index without a reload, so the rest of the list stays as it was.
		mShowList.remove(position);
		mShowAdapter.notifyDataSetChanged();
	}

	/**
	 * 爱秀服务的请求，发往 ANDROID_TEST_IP
	 */
	private String callIShowService(JSONObject parjson) {
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		// The JSON body is the only part that differs between calls; the address comes from the
		// public static ANDROID_TEST_IP, so changing that field changes where every show request
		// goes.
		String retStr = LexueBackendCaller.DoRequst("112233445566", "ishowPreServices", parjson.toString(), ANDROID_TEST_IP);
		Log.i(TAG, "JSON RESULT:" + retStr);
		return retStr;
	}
}
