/*
 * Implements a clip-art picker screen that shows a grid of drawable resources and returns the
 * chosen full-size resource ID to the caller. The static Show methods fill the shared static lists
 * and color and put the same values into the launch intent. onCreate reads them back and builds a
 * ResourceAdapter, which reorders or hides items based on the app's paid state. A tap either
 * returns the ID with RESULT_OK or starts a purchase. After the purchase flow runs its callback,
 * the grid is rebuilt. Purchase results come back through onActivityResult, where the purchase
 * handler sees them first.
 */
package com.brinenia.tocoboxcommon.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.ImageUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

public abstract class ActivityClipArt extends BrineniaCommonActivity {
	public static final String LOG_TAG = "ActivityClipArt";

	/**
	 * Key under which the picked full-size resource ID is returned in the result intent.
	 */
	public final static String CLIPART_AVATAR_RESOURCE_ID = "clipart_avatar_resource_id";
	private static final String EXTRA_CLIPART = "clipart_full";
	private static final String EXTRA_CLIPART_THUMB = "clipart_thumb";
	private static final String EXTRA_COLOR = "clipart_color";
	/**
	 * Request codes passed to startActivityForResult by the three Show methods, so the caller can
	 * tell which picker produced a result.
	 */
	public static final int ActivityAvatarClipArt_Avatar_REQUEST_ID = 2204;
	public static final int ActivityAvatarClipArt_Stamp_REQUEST_ID = 2205;
	public static final int ActivityAvatarClipArt_Background_REQUEST_ID = 2206;


	private GridView gvAvatars;

	/**
	 * Default avatar set, which ShowAvatarClipart passes as both the thumbnail list and the
	 * full-image list.
	 */
	private static final int[] sAvatarClipArt = new int[] {
		R.drawable.clip_art_avatar1 
		,R.drawable.clip_art_avatar2
		,R.drawable.clip_art_avatar3
		,R.drawable.clip_art_avatar4
		,R.drawable.clip_art_avatar5
		,R.drawable.clip_art_avatar6
		,R.drawable.clip_art_avatar7
		,R.drawable.clip_art_avatar8
		,R.drawable.clip_art_avatar9
		,R.drawable.clip_art_avatar10
		,R.drawable.clip_art_avatar11 
		,R.drawable.clip_art_avatar12
		,R.drawable.clip_art_avatar13
		,R.drawable.clip_art_avatar14
		,R.drawable.clip_art_avatar15
		,R.drawable.clip_art_avatar16
		,R.drawable.clip_art_avatar17
		,R.drawable.clip_art_avatar18
		,R.drawable.clip_art_avatar19
		,R.drawable.clip_art_avatar20
		,R.drawable.clip_art_avatar21
		,R.drawable.clip_art_avatar22
		,R.drawable.clip_art_avatar23
		,R.drawable.clip_art_avatar24
		,R.drawable.clip_art_avatar25
		,R.drawable.clip_art_avatar26
		,R.drawable.clip_art_avatar27
		,R.drawable.clip_art_avatar28
		,R.drawable.clip_art_avatar29
		,R.drawable.clip_art_avatar30
		,R.drawable.clip_art_avatar31
		,R.drawable.clip_art_avatar32
		,R.drawable.clip_art_avatar33
		,R.drawable.clip_art_avatar34
		,R.drawable.clip_art_avatar35 
		,R.drawable.comic_avatar_1
		,R.drawable.comic_avatar_2
		,R.drawable.comic_avatar_3
		,R.drawable.comic_avatar_4 
		,R.drawable.comic_avatar_5
		,R.drawable.comic_avatar_6  
		,R.drawable.comic_avatar_7
		,R.drawable.comic_avatar_8
		,R.drawable.comic_avatar_9
		,R.drawable.comic_avatar_10 
		,R.drawable.comic_avatar_11  
		,R.drawable.comic_avatar_12
		,R.drawable.comic_avatar_13
		,R.drawable.comic_avatar_14
		,R.drawable.comic_avatar_15 
		,R.drawable.comic_avatar_16   
		,R.drawable.comic_avatar_17
		,R.drawable.comic_avatar_18
		,R.drawable.comic_avatar_19
		,R.drawable.comic_avatar_20   
		,R.drawable.comic_avatar_21    
		,R.drawable.comic_avatar_22
		,R.drawable.comic_avatar_23
		,R.drawable.comic_avatar_24
		,R.drawable.comic_avatar_25
		,R.drawable.comic_avatar_36
		,R.drawable.comic_avatar_37
		,R.drawable.comic_avatar_38
		,R.drawable.comic_avatar_39
		,R.drawable.comic_avatar_40
		,R.drawable.comic_avatar_41
		,R.drawable.comic_avatar_42
		,R.drawable.comic_avatar_26     
		,R.drawable.comic_avatar_27
		,R.drawable.comic_avatar_28
		,R.drawable.comic_avatar_29
		,R.drawable.comic_avatar_30     
		,R.drawable.comic_avatar_31
		,R.drawable.comic_avatar_32
		,R.drawable.comic_avatar_33
		,R.drawable.comic_avatar_34     
		,R.drawable.comic_avatar_35
	};

	/**
	 * Filled by the static Show* methods, which also put them in the launch intent so onCreate can
	 * restore them when the screen is recreated; launching it any other way leaves these null.
	 */
	private static int[] mClipArt = null;
	private static int[] mClipArtThumb = null;
	/**
	 * Set once when the class loads. ShowStampClipart overwrites it, and ShowBackgroundClipart
	 * reuses whatever value was set last.
	 */
	private static int mColor = TheApp.getResourceManager().getDrawerStartColor();

	private ResourceAdapter mAdapter;

	public static void ShowAvatarClipart(Activity context ) {
		mClipArtThumb = mClipArt = sAvatarClipArt;
		Intent k = new Intent(context, ActivityAvatarClipArt.class);
		k.putExtra(EXTRA_CLIPART, mClipArt);
		k.putExtra(EXTRA_CLIPART_THUMB, mClipArtThumb);
		k.putExtra(EXTRA_COLOR, mColor);
		context.startActivityForResult(k, ActivityAvatarClipArt_Avatar_REQUEST_ID);
	}
	
	/**
	 * The same array serves as thumbnails and full images, and col tints any colored drawables in
	 * it.
	 */
	public static void ShowStampClipart(Activity context, int[] folder, int col ) {
		mClipArt = folder;
		mClipArtThumb = folder;
		mColor = col;
		Intent k = new Intent(context, ActivityDrawerClipArt.class);
		k.putExtra(EXTRA_CLIPART, mClipArt);
		k.putExtra(EXTRA_CLIPART_THUMB, mClipArtThumb);
		k.putExtra(EXTRA_COLOR, mColor);
		context.startActivityForResult(k, ActivityAvatarClipArt_Stamp_REQUEST_ID);
	}
	
	/**
	 * The two arrays are paired by index and the thumbnail array sets the grid size, so folder
	 * must be at least as long as folderThumb.
	 */
	public static void ShowBackgroundClipart(Activity context, int[] folder, int [] folderThumb ) {
		mClipArtThumb = folderThumb;
		mClipArt = folder;
		Intent k = new Intent(context, ActivityDrawerClipArt.class);
		k.putExtra(EXTRA_CLIPART, mClipArt);
		k.putExtra(EXTRA_CLIPART_THUMB, mClipArtThumb);
		k.putExtra(EXTRA_COLOR, mColor);
		context.startActivityForResult(k, ActivityAvatarClipArt_Background_REQUEST_ID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FontManager.fontToAllTextView(findViewById(TheApp.getResourceManager().get_id_rootview()));

		gvAvatars =(GridView) findViewById(TheApp.getResourceManager().getActivityAvatarClipArtLayout_gvAvatars());

		// When the extras are present they win over the static fields, so a recreated screen shows
		// the same list. A missing color extra falls back to the current static value.
		if (getIntent().getIntArrayExtra(EXTRA_CLIPART) != null) {
			mClipArt = getIntent().getIntArrayExtra(EXTRA_CLIPART);
			mClipArtThumb = getIntent().getIntArrayExtra(EXTRA_CLIPART_THUMB);
			mColor = getIntent().getIntExtra(EXTRA_COLOR, mColor);
		}
		mAdapter = new ResourceAdapter(this, mClipArtThumb, mClipArt, mColor);
		gvAvatars.setAdapter(mAdapter);
		gvAvatars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				TheApp.getInstance().playSound();
				// Items hold full-size IDs, not thumbnails, and -1 marks the upsell cell.
				final int resId = (Integer)mAdapter.getItem(pos);
				// A free item, or any item for a paid user, is returned and the screen closes. The
				// upsell cell and paid items for a free user start a purchase instead.
				if (resId != -1 && (TheApp.getInstance().isPaid() || !isPaidResource(resId))) {
					Intent k = new Intent();
					k.putExtra(CLIPART_AVATAR_RESOURCE_ID, resId);
					setResult(Activity.RESULT_OK, k);
					finish();				
				} else {
					TheApp.getInstance().buy(ActivityClipArt.this, DrawCanvas.GetMore.stickers.name(), new Runnable() {
						@Override
						public void run() {
							// A fresh adapter is built here so its paid-state checks run again and
							// the grid reflects any unlock.
							mAdapter = new ResourceAdapter(ActivityClipArt.this, mClipArtThumb, mClipArt, mColor);
							gvAvatars.setAdapter(mAdapter);
						}
					});
				}
			}
		});
	}	

	/**
	 * Lazily built cache of paid resource IDs, shared by all instances and by the adapter.
	 */
	private static Set<Integer> sPaidResources = null;
	public static boolean isPaidResource(int resId) {
		// Built only once. If the resource manager returns a null list, the set stays empty and
		// every ID counts as free.
		if (sPaidResources == null) {
			sPaidResources = new HashSet<Integer>();
			
			int [] res = TheApp.getResourceManager().getDrawersPaidResources();
			if (res != null) {
				for (int resIdAdd: res) {
					sPaidResources.add(resIdAdd);
				}	
			}
		}
		return sPaidResources.contains(resId);
	}	
	
	/**
	 * Builds its own arrays in the constructor. A paid user sees the lists as given. A free user
	 * sees free items first, then either the paid items with a marker or, in standalone-marker
	 * mode, one trailing upsell cell.
	 */
	static private class ResourceAdapter extends BaseAdapter {
		int mColor = TheApp.getResourceManager().getDrawerStartColor();
		int [] mDataThumb;
		int [] mDataFull;
		private int mCount;
		private Context mContext;

		public ResourceAdapter(Context context, int[] dataThumb, int[] dataFull, int color) {
			// Count starts as the thumbnail length, and only the standalone upsell branch changes
			// it.
			mCount = dataThumb.length;
			if (TheApp.getInstance().isPaid()) {
				mDataThumb = dataThumb;
				mDataFull = dataFull;
			} else {
				if (!TheApp.getInstance().isPaidMarkerStandalone()) {
					mDataThumb = new int[dataThumb.length];
					mDataFull = new int[dataFull.length];					
				} else {
					// last item is upsell
					mDataThumb = new int[dataThumb.length + 1];
					mDataFull = new int[dataFull.length + 1];
				}
				// fill array with not locked items
				int idx = 0;
				for (int i = 0; i < dataThumb.length; i++) {
					int cur = dataThumb[i];
					int curFull = dataFull[i];
					// Paid status is decided by the thumbnail ID, and the full ID at the same
					// index moves with it.
					if (!isPaidResource(cur)) {
						mDataThumb[idx] = cur;
						mDataFull[idx] = curFull;
						idx++;
					}
				}
				// after not locked items add locked items if allowed
				if (!TheApp.getInstance().isPaidMarkerInvisible()) {
					if (!TheApp.getInstance().isPaidMarkerStandalone()) {
						for (int i = 0; i < dataThumb.length; i++) {
							int cur = dataThumb[i];
							int curFull = dataFull[i];
							if (isPaidResource(cur)) {
								mDataThumb[idx] = cur;
								mDataFull[idx] = curFull;
								idx++;
							}
						}						
					} else {
						// Example: with five items where the second and fourth are paid, the three
						// free ones fill slots 0 to 2. idx ends at 3, the count becomes 4, and
						// slot 3 gets full ID -1 for the upsell cell.
						mCount = idx + 1;
						mDataFull[idx] = -1;
					}
				}
			}
			mContext = context;
			mColor = color;
		}

		public int getCount() {
			return mCount;
		}

		public Object getItem(int position) {
			return mDataFull[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View rowView;

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A row with no holder tag is inflated fresh. A tagged row is reused after
			// recycleTagedImagesFromView runs on it.
			if (convertView == null || convertView.getTag() == null) {
				rowView = inflater.inflate(R.layout.clipart_item, parent, false);
				FontManager.fontToAllTextView(rowView);
				holder = new ViewHolder();
				rowView.setTag(holder);

				holder.img = (ImageView) rowView.findViewById(R.id.img);
				holder.paidMarker = (View) rowView.findViewById(R.id.paidMarker);
			} else {
				rowView = convertView;
				recycleTagedImagesFromView(convertView);
				holder = (ViewHolder) rowView.getTag();
			}

			// The last cell is the upsell only under the same free-user, standalone-marker
			// conditions that added it in the constructor.
			if (position == mCount - 1 && !TheApp.getInstance().isPaid() && TheApp.getInstance().isPaidMarkerStandalone()) {
				holder.img.setImageResource(R.drawable.get_more);
				holder.paidMarker.setVisibility(View.GONE);
			} else {
				// Colored drawables are tinted with the adapter's color into a new bitmap, and the
				// rest are set by resource ID.
				if (ImageUtils.isColoredDrawable(mDataThumb[position])) {
					Bitmap replace = ImageUtils.getColoredBitmap(mDataThumb[position], mColor );
					holder.img.setImageBitmap(replace);
				} else 
					holder.img.setImageResource(mDataThumb[position]);
				// The paid marker shows only to a free user, on items found in the paid set.
				holder.paidMarker.setVisibility(!TheApp.getInstance().isPaid() && isPaidResource(mDataThumb[position]) ? View.VISIBLE : View.GONE);
			}
			return rowView;
		}

		static private class ViewHolder {
			ImageView img;
			View paidMarker;
		}
	}

	@Override
	protected Dialog createProgressDialog(CharSequence msg) {
		return null;
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		LogUtils.d(LOG_TAG, "onActivityResult("+requestCode+ "," + resultCode+","+data);
		// The purchase handler gets each result first, and the base class only sees results the
		// handler does not claim.
		if (!TheApp.getInstance().handlePurchaseActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			LogUtils.d(LOG_TAG, "onActivityResult handled by IABUtil.");
		}		
	}
}
