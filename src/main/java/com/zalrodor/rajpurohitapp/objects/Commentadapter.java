/*
 * Feeds a list of CommentObject entries to an adapter view. Count and items come straight from the
 * list handed to the constructor, and getView builds one row per position showing the commenter's
 * name, the comment text, a reformatted timestamp and an avatar loaded through the shared
 * ImageLoader with one set of display options. When building a row fails, getView returns null for
 * that position.
 */
package com.zalrodor.rajpurohitapp.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Commentadapter extends BaseAdapter{
	private ArrayList<CommentObject> commnetArrayList = null;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Reads created_at in the yyyy-MM-dd HH:mm:ss form, which sdf below writes back as dd-MMM-yyyy
	 * HH:mm. The seconds are dropped and the month becomes its short name.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");

	@SuppressLint("SimpleDateFormat")
	public Commentadapter(Context context,
			ArrayList<CommentObject> commentdataArrayList) {
				// Each adapter keeps the list it was given.
				commnetArrayList = commentdataArrayList;
				inflater = LayoutInflater.from(context);
				imageLoader = ImageLoader.getInstance();
				// One option set serves every row. The logo drawable shows while loading, for an
				// empty URI and on failure. Images are cached in memory and on disk and decoded as
				// RGB_565.
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.rajpurohitlogo)
				.showImageForEmptyUri(R.drawable.rajpurohitlogo)
				.showImageOnFail(R.drawable.rajpurohitlogo).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}

	@Override
	public int getCount() {
		return commnetArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return commnetArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an entry's id changes if the list order changes.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 try {
			// A new row is inflated on every call and the passed convertView is replaced, so each
			// Holder lives only for this call.
			convertView = inflater.inflate(R.layout.comment_list_row, null);
			 final Holder holder = new Holder();
			holder.userNameTxt=(TextView) convertView.findViewById(R.id.userNameTxt);
			holder.comment=(TextView) convertView.findViewById(R.id.commentText);
			holder.userImage=(ImageView) convertView.findViewById(R.id.userImage);
			holder.dateTimeText=(TextView) convertView.findViewById(R.id.dateTimeText);
			holder.userNameTxt.setText(commnetArrayList.get(position).getName());
			holder.comment.setText(commnetArrayList.get(position).getComment_description());
			try{
				
				// A created_at that is null or does not match the pattern throws. The exception is
				// only logged, and the date text keeps what the layout defines while the rest of
				// the row is still filled.
				Date date = formatter.parse(commnetArrayList.get(position).getCreated_at());
				
				holder.dateTimeText.setText(sdf.format(date));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			Log.d("image","#@##"+commnetArrayList.get(position).getImage());
			// A null image URL skips loading, so the layout's own image stays instead of the logo
			// fallback.
			if(commnetArrayList.get(position).getImage()!=null)
			{
				imageLoader.displayImage(commnetArrayList.get(position).getImage(), holder.userImage,options);
			}
			
		}catch (IndexOutOfBoundsException e) {
			// On any failure the row is discarded and null is returned instead of a partly filled
			// view.
			convertView=null;
			e.printStackTrace();
		} 
		 catch(Exception ex){
			convertView=null;
			ex.printStackTrace();
		}
		return convertView;
	}


	public class Holder {
		public TextView userNameTxt;
		public TextView comment;
		public TextView dateTimeText;
		public ImageView userImage;
		public Button listImageBtn;
	}
	
}
