/*
 * Builds a list of picture rows grouped under date headers from an attachment store and renders
 * them. takeData sorts the store's pictures newest first, drops those without a message id, and
 * inserts a date line whenever the formatted date changes. It fills mPictures, which every other
 * method indexes by position. getView renders date lines as category views and other lines through
 * getPictureView, which binds the thumbnail, time, sender icons and subject. The constructor calls
 * takeData, so mPictures is set before getCount or getView run.
 */
package com.brinenia.tocomailforgmail.localstore;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.Picture;
import com.brinenia.tocoboxcommon.utils.DateUtils;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class PictureAdapter extends MyBrineniaCategorizedListAdapter {
	
	private static final String LOG_TAG = "PictureAdapter";
	
	/**
	 * Orders by date descending: comparing arg1 to arg0 puts the newest picture first, so headers
	 * and rows run from recent to old.
	 */
	private static final Comparator<Picture> PICTURE_COMPARATOR = new Comparator<Picture>() {
		@Override
		public int compare(Picture arg0, Picture arg1) {
			return ((Picture)arg1).getDate().compareTo(((Picture)arg0).getDate());
		}
	};
	
	private List<PictureLine> mPictures;
	private Context context;
	private ContactStore mContacts;
	private String myUserLogin;
	
	/**
	 * One row of the list: either a picture, with date null, or a date header, with pict null;
	 * isDateView tells them apart by the date field.
	 */
	private static class PictureLine {
		
		public PictureLine (Picture pict) {
			this.pict = pict;
		}
		public PictureLine (Date date) {
			this.date = date;
		}
		public boolean isDateView () {
			return date!=null;
		}
		public Picture pict;
		public Date date;
	}
	public PictureAdapter(Context context, LocalStore store, String myuser) {
		this.context = context;
		this.myUserLogin = myuser;
		mContacts = MyStoreFactory.getContactStoreInstance();
		takeData (store);
	}

	@Override
	public boolean takeData(LocalStore store) {
		List<Picture> picts = ((AttachmentStore)store).getPictures();
		Collections.sort(picts,PICTURE_COMPARATOR);

		mPictures = new ArrayList<PictureLine>();
		Date lastDate = null;
		String lastDateStr = null;
		for (int i=0; i<picts.size(); i++) {
			Picture p = picts.get(i);
			// Pictures with no message id get neither a row nor a header.
			if (p.getMsgId()!=null) {
				Date newDate = p.getDate();
				String newDateStr = DateUtils.DateToString(newDate);
				// A header goes before the first kept picture and before any picture whose
				// formatted date string differs from the previous one; dates are compared as text,
				// so two times that format alike share one header. E.g. sorted dates formatting as
				// A, A, B yield header A, pic, pic, header B, pic.
				if (lastDate==null || !newDateStr.equals(lastDateStr)) {
					mPictures.add(new PictureLine(newDate));
					lastDate = newDate;
					lastDateStr = DateUtils.DateToString(newDate);
				}
				mPictures.add(new PictureLine(p));
			}
		}
		return true;
	}

	@Override
	public Object getItem(int index) {
		// Out-of-range positions give null, and header positions also give null because their pict
		// is unset.
		if (mPictures == null || index < 0 || index >= mPictures.size())
			return null;
		return mPictures.get(index).pict;
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null pict marks a date line, which is drawn from the date element layout with its
		// formatted date as the label.
		return mPictures.get(position).pict==null?
			getCategoryView(context,position, convertView, parent, TFGMainApp.RM().get_layout_email_list_date_element(), DateUtils.DateToString(mPictures.get(position).date))
			:
			getPictureView(position,convertView,parent);
	}
	
	static class ViewHolder {
	    ImageView img;
	    ImageView img_left;
	    ImageView img_right;
	    TextView txtDate;
	    TextView txtFrom;
	    TextView txtSubject;
	}
	private static void setLayoutParams(ImageView img){
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(DinamicDimensions.THUMB_WIDTH,DinamicDimensions.THUMB_HEIGHT);
		}
		lp.width = DinamicDimensions.THUMB_WIDTH;
		lp.height = DinamicDimensions.THUMB_HEIGHT;
		img.setLayoutParams(lp);
	}
	public View getPictureView(int position, View convertView, ViewGroup parent) {
	    LogUtils.e(LOG_TAG, "getView("+position+") size="+mPictures.size());
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
	    ViewHolder newH;
	    // A view with no tag is inflated fresh, so a recycled view that lacks a ViewHolder is
	    // never reused as a picture row.
	    if(rowView==null || (rowView.getTag() == null)) {
	    	rowView = inflater.inflate(TFGMainApp.RM().get_layout_picture_list_element(), parent, false);
	     	FontManager.fontToAllTextView(rowView);

	    	newH = new ViewHolder();
	
	    	rowView.setTag(newH);
	

	    	newH.img = (ImageView) rowView.findViewById(TFGMainApp.RM().get_id_pictView());
	        setLayoutParams(newH.img);
	    	
	    	newH.img_left = (ImageView) rowView.findViewById(TFGMainApp.RM().get_id_img_left());
	    	newH.img_right = (ImageView) rowView.findViewById(TFGMainApp.RM().get_id_img_right());
	    	newH.txtDate = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtDate());
	    	newH.txtFrom = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtFrom());
	    	newH.txtSubject = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtSubject());
	    } else
	    	newH = (ViewHolder) rowView.getTag();
	    	
	    	
	    Picture pict = mPictures.get(position).pict;
	    LogUtils.e(LOG_TAG, "pict="+pict);
	    pict.showPictWithRecycle(newH.img);
	    // The thumbnail size is set again after the picture is bound, keeping the image at
	    // THUMB_WIDTH by THUMB_HEIGHT.
	    setLayoutParams(newH.img);
	    newH.txtDate.setText(DateUtils.TimeToString(pict.getDate()));
	    

		String from = pict.getFrom();
		List<String> to = pict.getTo();
	    LogUtils.e(LOG_TAG, "myUserLogin="+myUserLogin+" from="+from+" to="+to);
	    Resources res = context.getResources();
	    String fromName = pict.getFromName();
	    List<String> toName = pict.getToName();
	  	// Subject and preview stay null if reading them throws JSONException; the row is still
	  	// bound.
	  	String subject = null;
		try {
			subject = pict.getSubject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String preview = null;
		try {
			preview = pict.getPreview();
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
	    // Of the row's views only img_right, img_left, txtFrom and txtSubject are handed over;
	    // txtDate was already filled above.
	    MessageAdapter.setEmailInfoView(res, MessageStore.MessageListType.UserMessageList, mContacts, myUserLogin,
				fromName, from, null, toName, to, null, newH.img_right, newH.img_left, 
				null, null, false, null, newH.txtFrom, 
				null, null, newH.txtSubject, false, null, subject, preview, null);
	    return rowView;
	}
	
	@Override
	public int getCount() {
		return mPictures.size();
	}

	@Override
	public boolean isCategoryView(int position) {
		// An empty list reports no category without indexing into it.
		return mPictures.size()==0?
			false
			:
			mPictures.get(position).isDateView();
	}

	@Override
	public String getCategoryForThis(int position) {
		if (mPictures.size()==0)
			return null; 
		// Scans back from the row before position to the nearest date line and returns its
		// formatted date, or null if none precedes it. E.g. with rows header(D1), pic, pic,
		// position 2 checks rows 1 and 0 and returns D1's text.
		for (int i=position-1; i>=0; i--) {
			if (mPictures.get(i).isDateView()) {
				return DateUtils.DateToString(mPictures.get(i).date);
			}
		}
		return null;
	}

}
