/*
 * Supplies one row per AsotraLiveObject to a list or grid. Each row shows the entry's designation,
 * its HTML description and an image loaded through Universal Image Loader. The constructor
 * prepares the inflater, image options and font, and opens the app database. getView builds every
 * row from scratch by inflating the layout.
 */
package com.zalrodor.rajpurohitapp.sociallive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.AppDbHelper;
import com.zalrodor.rajpurohitapp.R;
import com.zalrodor.rajpurohitapp.objects.AsotraLiveObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;

public class RajpurohitRatanAdapter extends BaseAdapter {
	Context context;
	ArrayList<AsotraLiveObject> ratanArrayList=new ArrayList<AsotraLiveObject>();
	private LayoutInflater inflater=null;
	private Typeface fontawesome;
	String likeCount,likeResponse,viewResponse;
	String serverLikeCount;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	String accoladesId;
	private AppDbHelper appDbHelper;
	@SuppressLint("SimpleDateFormat")
	public RajpurohitRatanAdapter(Context ctx,ArrayList<AsotraLiveObject> ratanArrayLists) {
		context=ctx;
		ratanArrayList.clear();
		fontawesome = Typeface.createFromAsset(ctx.getAssets(),"fontawesome-webfont.ttf");
		// Keeps the caller's list reference rather than a copy, so later changes to that list show
		// up after the view refreshes.
		ratanArrayList=ratanArrayLists;
		imageLoader = ImageLoader.getInstance();
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The logo appears while loading, for an empty URI and on failure; images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.rajpurohitlogo)
		.showImageForEmptyUri(R.drawable.rajpurohitlogo)
		.showImageOnFail(R.drawable.rajpurohitlogo).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		appDbHelper = new AppDbHelper(ctx);
		try {
			// An SQLException here is only printed, so the adapter is still built even if the
			// database did not open.
			appDbHelper.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public int getCount() {
		return ratanArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, so callers receive an Integer rather than the entry
		// and must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder=new Holder();
		final View rowView;
		// convertView is ignored; a new row and a new Holder are created on every call.
		rowView=inflater.inflate(R.layout.ratan_griditem,null);
		holder.nametxt=(TextView) rowView.findViewById(R.id.nameTxt);
		holder.descTxt=(TextView) rowView.findViewById(R.id.descTxt);
		holder.noblePplImage=(ImageView) rowView.findViewById(R.id.noblePplImage);
		// The name view shows the entry's designation, not a name.
		holder.nametxt.setText(ratanArrayList.get(position).getDesignation());
		holder.descTxt.setText(Html.fromHtml(ratanArrayList.get(position).getDescription()));
		try {
			// Exceptions from starting the load are printed, so the row is still returned.
			imageLoader.displayImage(ratanArrayList.get(position).getImage(), holder.noblePplImage, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}
	
	public class Holder
	{
		TextView nametxt,descTxt;
		ImageView noblePplImage;
	}
}
