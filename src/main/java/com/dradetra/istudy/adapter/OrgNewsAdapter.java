/*
 * Supplies rows for an institution's news list, each with an image and a title taken from an
 * InsNewsInfo. getView reuses rows through a ViewHolder tag. On every call it attaches fresh click
 * listeners to the image and the title, carrying the row view, the parent and that item's news
 * address. A click forwards those three values to the AdapterItemClickHelper given to the
 * two-argument constructor.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.InsNewsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrgNewsAdapter extends BaseAdapter{

	private List<InsNewsInfo> mList;
	private Context mContext;
	/**
	 * Set only by the two-argument constructor, and every row click goes through it.
	 */
	AdapterItemClickHelper callback; 

	public OrgNewsAdapter(Context _context) {
        mContext = _context;
    }

	public OrgNewsAdapter(Context _context,AdapterItemClickHelper callback) {
		mContext = _context;
		this.callback = callback;
	}
	
	/**
	 * mList starts null, so this has to run before getCount is called.
	 */
	public void setData(List<InsNewsInfo> _list) {
    	mList=_list;
    }
    	
    public int getCount() {
        return mList.size();
    }

    public InsNewsInfo getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_list_item_org_news, parent, false);
            holder.mNewsImg = (ImageView) convertView.findViewById(R.id.org_news_img);        
            holder.mNewsTitle = (TextView) convertView.findViewById(R.id.org_news_title);
            holder.mNewsDate = (TextView) convertView.findViewById(R.id.org_news_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        InsNewsInfo mOrgNewsInfo = getItem(position);
        //set logo image using imageloader
        if(mOrgNewsInfo.getImgURL()!=null&&mOrgNewsInfo.getImgURL().length()>0){
	        // A non-empty image address starts an asynchronous load into the row's image view.
	        ImageLoader.getInstance().displayImage(mOrgNewsInfo.getImgURL(),holder.mNewsImg);
        }else{
	        // a recycled row would otherwise keep (or still be loading) the previous item's picture
	        ImageLoader.getInstance().cancelDisplayTask(holder.mNewsImg);
	        holder.mNewsImg.setImageDrawable(null);
        }
        
        //set text for org list items
        holder.mNewsTitle.setText(mOrgNewsInfo.getTitle());
        
        // set onclick listener for news item to view news details
        holder.mNewsImg.setOnClickListener(new OnOrgNewsClickListener(convertView,parent,mOrgNewsInfo.getNewsURL()));
        // The image and the title each get a new listener on every getView call, so a recycled row
        // always reports the news address of the item it now shows.
        holder.mNewsTitle.setOnClickListener(new OnOrgNewsClickListener(convertView, parent, mOrgNewsInfo.getNewsURL()));
        return convertView;
    }
    
    public class ViewHolder {
    	ImageView mNewsImg;
        TextView mNewsTitle;
        TextView mNewsDate;
    }

    /**
     * Captures the row view, parent and address at bind time, so onClick needs no position lookup.
     * The View passed to onClick is not used; the stored row view is sent instead.
     */
    public class OnOrgNewsClickListener implements View.OnClickListener{
    	
    	View mView;
    	ViewGroup mParent;
    	String mNewsURL;
    	public OnOrgNewsClickListener(View view,ViewGroup parent,String newsURL){
    		mView = view;
    		mParent = parent;
    		mNewsURL=newsURL;
    	}
    	
		@Override
		public void onClick(View v) {
			callback.onClick(mView, mParent, mNewsURL);
		}
    	
    }
}
