/*
 * Binds a list of ShowInfo posts to list rows, each with a photo grid, author details, love icon
 * and count, delete, share and comment buttons, and an inline comment list. A love tap reaches
 * this adapter's onClick through OnLoveShowClickListener, which sends saveLove in the background
 * and then updates both the row views and the matching ShowInfo, so later rebinds draw the new
 * state. Comment taps and confirmed deletes go to the ShowFragment; photo taps open
 * ImagePagerActivity with larger image URLs. setData must be called before the list asks for rows,
 * because getCount reads mList without a null check.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.LexueUser;
import com.dradetra.istudy.bean.ShowCommentInfo;
import com.dradetra.istudy.bean.ShowInfo;
import com.dradetra.istudy.bean.ShowPhotos;
import com.dradetra.istudy.bean.WeiXinBean;
import com.dradetra.istudy.fragment.ShowFragment;
import com.dradetra.istudy.ishow.activity.ImagePagerActivity;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.service.LexueBackendHelper;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;
import com.dradetra.istudy.view.CustomDialog;
import com.dradetra.istudy.view.NoScrollShowPhotoView;
import com.dradetra.istudy.view.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAdapter extends BaseAdapter implements OnLoveShowClickListener.ShowClickHelper{
	static final private String TAG = "ShowAdapter";
	private List<ShowInfo> mList;
	private Context mContext;
	/**
	 * Receives comment taps and delete requests, and supplies the activity that hosts the delete
	 * and share dialogs.
	 */
	private ShowFragment mParentCallback;
	/**
	 * Reassigned on every getView to the comments of the row bound last.
	 */
	private List<ShowCommentInfo> mlistCommentRecord;
	/**
	 * Created on the first share and reused for every later share.
	 */
	private ShareDialog mShareDialog = null;
	/**
	 * Read once at construction; getView compares it with each show's author id to decide whether
	 * the delete button shows.
	 */
	private String currUserId;
	
	public ShowAdapter(Context context, ShowFragment callback){
		mContext = context;
		mParentCallback = callback;
		currUserId = LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId");
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller has to
	 * refresh the list.
	 */
	public void setData(List<ShowInfo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ShowInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id changes when items are inserted or removed above it.
		return position;
	}

	/**
	 * Sends saveLove to the backend off the UI thread, then flips the icon and count and the
	 * show's own love state. `loveInd` is the loved state captured when the listener was built: true
	 * means the show is currently loved, so this tap un-loves it.
	 */
	@Override
	public void onClick(OnLoveShowClickListener.ShowClickHelper callback, View item, ViewGroup widget,
			String showId, String showAuthorId, ImageView loveView,
			TextView lovedCntView, boolean loveInd) {
		//Of course, send a command to server.
		JSONObject parjson = new JSONObject();
		// construct the json
		try {
			parjson.put("serviceFunction", "saveLove");

			parjson.put("dynamicId", showId);
			parjson.put("ownId", showAuthorId);
			// The operator id is read from the application again here rather than taken from
			// currUserId.
			parjson.put("operatorId", LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "JSON PARAM:" + parjson.toString());

		// The request runs in the background and the view changes once its reply is in. Until
		// then the icon takes no tap, so a second tap cannot send with the old state.
		loveView.setOnClickListener(null);
		new AsyncTaskLoadData() {
			@Override
			protected String doInBackground(Integer... params) {
				// The reply string goes to onPostExecute, which treats a null result object from
				// JSONHelper as failure.
				return LexueBackendCaller.DoRequst("112233445566","ishowPreServices", parjson.toString(), ShowFragment.ANDROID_TEST_IP);
			}

			@Override
			protected void onPostExecute(String retStr) {
				Log.i(TAG, "JSON RESULT:" + retStr);
				// A failed request changes nothing: the rebind gives the icon its old state again.
				if (JSONHelper.getResultObj(retStr) == null) {
					Toast.makeText(mContext, "点赞失败，请稍后再试", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
					return;
				}

				String loveCntStr = lovedCntView.getText().toString();
				// The count is parsed back from the displayed text, so the TextView must hold a plain
				// integer or Integer.valueOf throws. For example, "3" with loveInd=true becomes "2".
				int loveCnt = Integer.valueOf(loveCntStr);
				// lovedOrNot is always the inverse of loveInd. Handing it to the new listener makes the next
				// tap undo this one.
				boolean lovedOrNot = true;
				if(loveInd){
					lovedOrNot = false;
				}else{
					lovedOrNot = true;
				}
				// The icon and count change by the captured loveInd, not by any state in the
				// reply.
				if(loveInd){
					loveView.setBackground(widget.getResources().getDrawable(R.drawable.lx_icon_s_msg_praise));
					loveCnt -- ;
				}else{
					loveView.setBackground(widget.getResources().getDrawable(R.drawable.lx_ishow_icon_loved));
					loveCnt ++;
				}
				lovedCntView.setText(String.valueOf(loveCnt));
				loveView.setOnClickListener(new OnLoveShowClickListener(callback, item, widget
						,showId, showAuthorId, loveView, lovedCntView, lovedOrNot));
				// The show keeps the new state, counted on its own, so a rebind (the row scrolled
				// back, or recycled for another show meanwhile) draws and sends from it.
				for (ShowInfo info : mList) {
					// Matching is by show id, and every entry with that id gets the update.
					if (showId.equals(info.getShowId())) {
						info.setCurrentLoveInd(lovedOrNot);
						// The stored count changes by itself rather than being copied from the
						// view, for example "5" with loveInd=false becomes "6".
						info.setLoveCnt(String.valueOf(Integer.valueOf(info.getLoveCnt()) + (loveInd ? -1 : 1)));
					}
				}
				notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when there is no recycled view; its child views are looked up
		// once and kept in the holder through setTag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lx_list_item_ishow_main, parent, false);
            holder.gridView = (NoScrollShowPhotoView) convertView.findViewById(R.id.gridView);
            holder.mAuthorImg = (ImageView) convertView.findViewById(R.id.ishow_author_image);
            holder.mAuthorName = (TextView) convertView.findViewById(R.id.ishow_author_name);
            holder.mShowLocation =(TextView) convertView.findViewById(R.id.ishow_location);
            holder.mShowOccurTiime = (TextView) convertView.findViewById(R.id.ishow_occur_date);
            holder.mShowTime = (TextView) convertView.findViewById(R.id.id_show_time);
            holder.mDeleteBtn = (TextView) convertView.findViewById(R.id.btn_show_delete);
            holder.mShareWxBtn = (TextView) convertView.findViewById(R.id.btn_show_share_wx);
            holder.mLoveCnt = (TextView) convertView.findViewById(R.id.tv_love_cnt);
            holder.mLoveIcon = (ImageView) convertView.findViewById(R.id.iv_love_heart);
            holder.mCommentBtn = (ImageView) convertView.findViewById(R.id.btn_comment_share);
             holder.mShowMsgContent = (TextView) convertView.findViewById(R.id.ishow_msg_content);
            holder.mCommentSection = (RelativeLayout) convertView.findViewById(R.id.comment_summary_section);
            holder.mCommentList = (ListView) convertView.findViewById(R.id.comment_list);
            convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShowInfo mShowInfo = getItem(position);
		
		if (mList != null && mList.size() > 0){
			holder.gridView.setVisibility(View.VISIBLE);
			// With fewer than 5 photos the grid fits as many columns as the width allows; with 5
			// or more it has 3 columns, so 4 photos use AUTO_FIT and 6 photos fill two rows of 3.
			int photoCnt = mShowInfo.getUi().size();
			if(photoCnt < 5){
				holder.gridView.setNumColumns(GridView.AUTO_FIT);
			}else{
				holder.gridView.setNumColumns(3);
			}
			// A new grid adapter is made on each bind, so a recycled row never keeps the previous
			// show's photos.
			ShowPhotoGridAdapter gridAdapter = new ShowPhotoGridAdapter(mShowInfo.getUi(), mContext);
			holder.gridView.setAdapter(gridAdapter);
		    // The listener keeps this show's photo list, so a tap opens the pager on this show's
		    // images at the tapped index.
		    holder.gridView.setOnItemClickListener(new OnPhotoItemClickListener(mShowInfo.getUi()));
		}
		
		
		holder.mAuthorName.setText(mShowInfo.getAuthor());

		if(mShowInfo.getAuthorImgURL() != null){
			ImageLoader.getInstance().displayImage(mShowInfo.getAuthorImgURL(), holder.mAuthorImg);
		}
		// The comment button passes -1 and 1, while taps on a comment in the inline list pass the
		// tapped comment's position and 2.
		holder.mCommentBtn.setOnClickListener(new OnCommentClickListener(mParentCallback, convertView, parent, mShowInfo, -1, 1));
		
		// Only the show's author sees the delete button; INVISIBLE still keeps its space in the
		// layout.
		if(currUserId.equals(mShowInfo.getAuthorId())){
			holder.mDeleteBtn.setVisibility(View.VISIBLE);
			// The position is captured at bind time and given to the fragment together with the
			// show id.
			holder.mDeleteBtn.setOnClickListener(new OnShowDeleteClickListener(mShowInfo.getShowId(), position));
		}else{
			holder.mDeleteBtn.setVisibility(View.INVISIBLE);
		}
		
		// Copied into a final local so the anonymous share listener can capture it.
		final int currPos = position;
		holder.mShareWxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeiXin(currPos);
			}
		});
		
		holder.mLoveCnt.setText(mShowInfo.getLoveCnt());
		
		String showId = mShowInfo.getShowId();
		String authorId = mShowInfo.getAuthorId();
		// The listener and the icon background are both set on every bind from the show's own
		// state, so a recycled row shows and sends this show's loved state.
		holder.mLoveIcon.setOnClickListener(new OnLoveShowClickListener(this, convertView,
				parent, showId, authorId, holder.mLoveIcon, holder.mLoveCnt, mShowInfo.isCurrentLoveInd()));
		if(mShowInfo.isCurrentLoveInd()){
			holder.mLoveIcon.setBackground(parent.getResources().getDrawable(R.drawable.lx_ishow_icon_loved));
		}else{
			holder.mLoveIcon.setBackground(parent.getResources().getDrawable(R.drawable.lx_icon_s_msg_praise));
		}
		
		holder.mShowLocation.setText(mShowInfo.getShowLocation());
		holder.mShowOccurTiime.setText(mShowInfo.getShowOccurTime());
		holder.mShowTime.setText(mShowInfo.getShowTime());
		
		String contentStr = mShowInfo.getMsgContent();
		// A null or empty text is replaced by an italic placeholder in the show_time colour.
		if(contentStr != null && !"".equals(contentStr)){
			holder.mShowMsgContent.setText(contentStr);	
		}else{
			contentStr = "一切尽在不言中...";
			Spannable style = new SpannableStringBuilder(contentStr); 
			style.setSpan(new StyleSpan(Typeface.ITALIC),0,contentStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			style.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.show_time)), 0, contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.mShowMsgContent.setText(style);
		}

		mlistCommentRecord = mShowInfo.getComments();
		
		// Taps on a comment forward this show and the tapped comment position to the fragment.
		holder.mCommentList.setOnItemClickListener(new OnCommentItemClickListener(mShowInfo));
		ShowCommentAdapter itemCommentsAdt = new ShowCommentAdapter(mlistCommentRecord, mContext);
		holder.mCommentList.setAdapter(itemCommentsAdt);

		return convertView;
	}

	/**
	 * Looks up the author to get a user type, keeping "0" when no user is found, then builds a
	 * share bean from the show's text, the author image and a detail link that carries the author
	 * id, show id and user type.
	 */
	private void shareToWeiXin(int pos){
		ShowInfo showInfo = getItem(pos);
		LexueUser user = LexueBackendHelper.searchUserByIm(showInfo.getAuthorId());
		String userType = "0";
		if(user != null){
			userType = user.getUserType();
		}
		WeiXinBean wxBean = new WeiXinBean();
		wxBean.setDescription(showInfo.getMsgContent());
		wxBean.setTitle("\"爱秀\"，专属您孩子的成长纪念册！");
		wxBean.setImgUrl(showInfo.getAuthorImgURL());
		wxBean.setUrl("http://share.example/ishow-web/dynamicDetails?ownId="
				+ showInfo.getAuthorId() +"&dynamicId=" + showInfo.getShowId() + "&userType=" + userType
				);
		if(mShareDialog == null)
			mShareDialog = new ShareDialog(mParentCallback.getActivity());
		mShareDialog.show(wxBean);
	}
	/**
	 * Opens ImagePagerActivity with every photo URL of the show and the index that was tapped,
	 * passed as the "image_urls" and "image_index" extras.
	 */
	protected void imageBrower(int position, List<ShowPhotos> urlList) {
		ArrayList<String> urls = new ArrayList<String>();
		for(int k = 0;k<urlList.size();k++){
			ShowPhotos photo = urlList.get(k);
			String url = photo.getUrls();
			// swap any thumbnail parameters for a 1280px wide version
			int idx = url.indexOf("?imageView2/");
			// Everything from the marker onward is dropped, for example "a.jpg?imageView2/1/w/200"
			// becomes "a.jpg?imageView2/2/w/1280"; URLs without the marker are passed on
			// unchanged.
			if(idx != -1){
				url = url.substring(0, idx);
				url = url + "?imageView2/2/w/1280";
			}
			urls.add(url);
		}
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls",urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	  /**
	   * Caches a row's child views so getView on a recycled row does not look them up again.
	   */
	  public class ViewHolder {
		NoScrollShowPhotoView gridView;
		ImageView mAuthorImg;
		TextView mAuthorName;
		RelativeLayout mShowHeader;
		LinearLayout mContentimg;
		ImageView mLoveIcon;
		TextView mLoveCnt;
		TextView mShowLocation;
		TextView mShowOccurTiime;
		TextView mShowTime;
		TextView mDeleteBtn;
		TextView mShareWxBtn;
		TextView mShowMsgContent;
		ImageView mCommentBtn;
		RelativeLayout mCommentSection;
		ListView mCommentList;

	  }
	  
	  /**
	   * Sends a tapped comment's position and this row's show to the fragment, with 2 as the last
	   * argument.
	   */
	  private class OnCommentItemClickListener implements AdapterView.OnItemClickListener {
		  private static final String oTAG = "OnCommentItemClickListener";
		  private ShowInfo cShowInfo;
		  
		  private OnCommentItemClickListener(ShowInfo showInfo) {
			  cShowInfo = showInfo;
		  }

		  @Override
		  public void onItemClick(AdapterView<?> parent, View view, int position,
		      long id) {
		    Log.d(oTAG, "to be comment on: " + position);
		    mParentCallback.onClick(parent, (ViewGroup)view, cShowInfo, position, 2);
		  }
		}
	  
	  /**
	   * Asks for confirmation in a CustomDialog; only the positive button calls
	   * deleteShowFromServer with the show id and the row position captured at bind time, and both
	   * buttons dismiss the dialog.
	   */
	  private class OnShowDeleteClickListener implements View.OnClickListener {
		  private static final String oTAG = "OnCommentItemClickListener";
		  private String mShowId;
		  private int mShowPos;
		  
		  private OnShowDeleteClickListener(String showId, int pos) {
			  mShowId = showId;
			  mShowPos = pos;
		  }

		  @Override
		  public void onClick(View view) {
		    Log.d(oTAG, "to be deleted show id: " + mShowId);
		    
		    CustomDialog.Builder builder = new CustomDialog.Builder(mParentCallback.getActivity());
			builder.setMessage("删除爱秀，伤得起吗？");
			builder.setTitle("删除");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mParentCallback.deleteShowFromServer(mShowId, mShowPos);
					dialog.dismiss();
				}
			});
			
			builder.setNegativeButton("取消",
		            new android.content.DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog,
		                        int which) {
		                    dialog.dismiss();
		                }
		            });
		    
			builder.create().show();
		  }
		}
	  
	  /**
	   * Holds one show's photo list so a grid tap opens the pager at the tapped index.
	   */
	  private class OnPhotoItemClickListener implements AdapterView.OnItemClickListener {
		  private static final String oTAG = "OnCommentItemClickListener";
		  private List<ShowPhotos> pUrlList;
		  
		  private OnPhotoItemClickListener(List<ShowPhotos> urlList) {
			  pUrlList = urlList;
		  }

		  @Override
		  public void onItemClick(AdapterView<?> parent, View view, int position,
		      long id) {
			 imageBrower(position, pUrlList);
		  }
		}
	  
}
