/*
 * Shows a message's attachments as one fixed-size thumbnail tile. Up to three pictures are merged
 * into a single mosaic bitmap, while an audio, video or other file becomes a clickable source with
 * a type-specific icon. Rows in a list reuse views, so a static map from message id to the view
 * that last began showing it, together with mCurrentMessageId, lets each delayed disk or store
 * callback check isStillNeed before touching the view. showAttachment starts the flow,
 * tryShowAttachmentsIfOnScreen loads content, and setSource and play drive the shared AudioPlayer,
 * whose progress onDraw renders as a pie arc; subclasses supply every icon resource.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.audio.AudioPlayer;
import com.brinenia.tocoboxcommon.localstore.Attachment;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.MessageMIME;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.localstore.Picture;
import com.brinenia.tocoboxcommon.utils.ImageUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public abstract class AbstractAttachmentView extends BrineniaPictImageView
{
	private static final String LOG_TAG = "AbstractAttachmentView";
	/**
	 * At most this many attachments are read per message; any beyond it are not loaded, and a
	 * corner sign marks that more exist.
	 */
	private static final int ATTACH_COUNT_LIMIT = 3;

	/**
	 * Message id to the last view that began showing it. Static, so shared by every instance;
	 * a view's entry is removed when it moves on to another message or leaves its window.
	 */
	private static final HashMap<String, BrineniaPictImageView> sImageViewMsgIdHash = new HashMap<String, BrineniaPictImageView>();
	
	/**
	 * Passed to the icon getters so a subclass can return a colour variant.
	 */
	public enum ImgType {
		GREEN, 
		ORANGE
	}
	
	private Integer res_audio_attachment_play = null; // allow override AUDIO
														// play icon

	 // listen imageview loaded
	public interface OnPostUpdateViewListener
	{
		public void OnPostUpdateView(String msgId, Bitmap bmp, boolean hasMore);
	}

	/**
	 * Told once a picture mosaic has been set, with whether the message had more attachments than
	 * the limit.
	 */
	private OnPostUpdateViewListener mOnPostUpdateViewListener = null;
	
	/**
	 * Message this view is showing now; it is compared with the static map to reject results meant
	 * for an earlier message.
	 */
	private String mCurrentMessageId = null;
	
	public AbstractAttachmentView(Context context)
	{
		super(context, null);
		init(context, null);
	}

	public AbstractAttachmentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Empty hook run from both constructors after super returns, so this class's field
	 * initializers have run but a subclass's own field initializers have not.
	 */
	protected void init(Context context, AttributeSet attrs)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The measure specs are ignored: width and height always come from the resource
		// dimensions, whatever the parent offers.
		int w = (int) getResources().getDimension(TheApp.getResourceManager().get_dimen_attach_width());
		int h = (int) getResources().getDimension(TheApp.getResourceManager().get_dimen_attach_height());

		setMeasuredDimension(w, h);
	}

	/***
	 * Allows to override audio play icon for this AbstractAttachmentView instance.
	 *
	 * Note that it should be done early (before setSource/showAttachment calls), it's
	 * best to call this method right after view inflation.
	 */
	public void setAudioPlayImgResId(int imgResId){
		res_audio_attachment_play = imgResId;
	}

	/***
	 * Return custom audio play icon res id, supplied by setAudioPlayImgResId(), if any.
	 * Falls back to getAudioAttachmentPlayResId() if not provided.
	 */
	private int getCustomAudioPlayImgResId(){
		return res_audio_attachment_play != null ? res_audio_attachment_play
				: getAudioAttachmentPlayResId(mImgType);
	}

	//是不是该我关心的view(可能同时有多个实例,因为列表)
	private boolean isStillNeed(String msgId){
		// Both checks are needed. Example: view A starts message m1 and is then reused for m2;
		// beginProcessing removes m1 from the map, so a late m1 callback finds no entry and is
		// dropped, and if another view has claimed m1 the identity test fails instead.
		BrineniaPictImageView realImageView = sImageViewMsgIdHash.get(msgId);
		return realImageView == this && msgId.equals(mCurrentMessageId);
	}

	private void beginProcessing(String msgId){
		// The old entry is removed only if it still points here, so a view that has since claimed
		// that message keeps its registration.
		if (mCurrentMessageId != null && sImageViewMsgIdHash.get(mCurrentMessageId) == this) {
			sImageViewMsgIdHash.remove(mCurrentMessageId);
		}
		mCurrentMessageId = msgId;
		// Overwrites any earlier view for this id, so that view's pending callbacks stop passing
		// isStillNeed.
		sImageViewMsgIdHash.put(msgId, this);
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// On reattach the registration is restored, but only if no other view took the id while
		// this one was detached.
		if (mCurrentMessageId != null && !sImageViewMsgIdHash.containsKey(mCurrentMessageId)) {
			sImageViewMsgIdHash.put(mCurrentMessageId, this);
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		// A detached view drops out of the static map, so pending callbacks for it are ignored and
		// the map no longer holds a reference to it.
		if (mCurrentMessageId != null && sImageViewMsgIdHash.get(mCurrentMessageId) == this) {
			sImageViewMsgIdHash.remove(mCurrentMessageId);
		}
		super.onDetachedFromWindow();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void tryShowAttachmentsIfOnScreen(final List<Attachment> attachments, final String msgId, final OnPostUpdateViewListener onPostUpdateViewListener)
	{


		// Nothing happens for a null or empty list, or when the view no longer wants this message.
		if (attachments == null || attachments.size() < 1 || !isStillNeed(msgId))
		{
			return;
		}

		// Decoded pictures collect here in arrival order. Example: five pictures load only the
		// first three; the third arrival makes the size equal the limit, so the mosaic is built
		// and, since 5 > 3, the "more" sign is shown; with two pictures the mosaic is built when
		// the size equals the list size of 2.
		ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();

		for (int i = 0; i < attachments.size() && i < ATTACH_COUNT_LIMIT; i++)
		{
			Attachment att = attachments.get(i);
			
			if(att.getType() == Attachment.AttachmentType.PICT)
			{
				Picture p = (Picture) att;

				p.getPictFromDisk(new Picture.OnImageLoadedListener()
				{
					@Override
					public void OnImageLoaded(Bitmap bmp)
					{
						bmps.add(bmp);

						// The view is rechecked here in case it was given another message before
						// loading finished, and the first bitmap must be present and not recycled
						// before the mosaic is made.
						if ((bmps.size() == attachments.size() || bmps.size() == ATTACH_COUNT_LIMIT) && isStillNeed(msgId) &&
								(bmps.size() <= 0 || (bmps.get(0) != null && !bmps.get(0).isRecycled())))
						{
							Bitmap mosaicBmp = ImageUtils.createMosaic(bmps);
							setImageBitmap(mosaicBmp);

							// Clears any click handler and audio drawing mode so the mosaic shows
							// as a plain image.
							setSource(null);

							if(attachments.size()> ATTACH_COUNT_LIMIT){
								setCornerSign(getCorverMoreResId(), Gravity.BOTTOM | Gravity.RIGHT);
							}
							else {
								resetCornerSign();
							}
							
							if (mOnPostUpdateViewListener != null)
							{
								mOnPostUpdateViewListener.OnPostUpdateView(msgId, mosaicBmp, attachments.size()>ATTACH_COUNT_LIMIT);
							}
						}
					}
				});
			}
			else if(att.getType() == Attachment.AttachmentType.AUDIO)
			{
				// Non-picture types set the source at once; as the loop continues, a later
				// attachment within the limit replaces an earlier one.
				if(isStillNeed(msgId)){
					setSource(att);
				}
			}
			else if(att.getType() == Attachment.AttachmentType.VIDEO)
			{
				if(isStillNeed(msgId)){
					setSource(att);
				}
			}
			else if(att.getType() == Attachment.AttachmentType.FREE)
			{
				if(isStillNeed(msgId)){
					setSource(att);
				}
			}
		}
	}
	
	/**
	 * Shows a ready bitmap directly. The listener is cleared so nothing reports for this call, and
	 * claiming the id makes earlier pending loads for this view fail isStillNeed.
	 */
	public void showAttachment(Bitmap bmp,  MessageThumbnail msg) throws JSONException{
	
		mOnPostUpdateViewListener = null;

		beginProcessing(msg.getMsgId());
		
		setImageBitmap(bmp);
		
		setSource(null);
	}
	
	/**
	 * Resolves attachments from up to three places in turn: the thumbnail's own list, the local
	 * attachment store, then the message store, with a loading placeholder shown meanwhile.
	 */
	public void showAttachment(final Context context, final String myUserLogin, final MessageThumbnail msg, final OnPostUpdateViewListener onPostUpdateViewListener) throws JSONException
	{
		mOnPostUpdateViewListener = onPostUpdateViewListener;

		final String thisThreadMessageId = msg.getMsgId();
		final String thisThreadMessageId_ = thisThreadMessageId;
		
		beginProcessing(thisThreadMessageId);
		
		if (msg.getAttachments() != null && msg.getAttachments().size()>0)
		{
			// Only valid attachments are kept, and this filtered list is also what the mosaic's
			// completion count uses.
			final List<Attachment> attachments = new ArrayList<Attachment>();
			for(Attachment attach : msg.getAttachments()){
				if(attach.isValid()){
					attachments.add(attach);
				}
			}
			
			//先显示底片
			setImageResource(getImageLoadingResId());
			
			tryShowAttachmentsIfOnScreen(attachments, thisThreadMessageId_, mOnPostUpdateViewListener);
		}
		else
		{
			final String msgId = msg.getMsgId();

			//先显示底片
			setImageResource(getImageLoadingResId());
			
			// Only the first cached entry's validity is checked to decide whether the cache can be
			// used as a whole.
			List<Attachment> attachments = AttachmentStore.getInstance().findAttachmentsByMessageId(msgId);

			if (attachments != null && attachments.size()!=0 && attachments.get(0).isValid())
			{
				tryShowAttachmentsIfOnScreen(attachments, thisThreadMessageId_, mOnPostUpdateViewListener);

			}
			else
			{
				if (attachments != null && attachments.size()!=0 && !attachments.get(0).isValid())
				{
					// An invalid first entry causes the message's cached attachments to be cleared
					// before fetching again.
					AttachmentStore.getInstance().clearAttachments(msgId);
				}

				final MessageStore store = TheApp.getInstance().getStoreFactory().getMessageStoreInstance();
				// With no message store the loading placeholder simply stays.
				if(store != null){
					store.getMessage(context, null, msgId, myUserLogin, null, "T", new MessageStore.OnMessageLoadedListener(){
						@Override
						public void OnMessageLoaded(boolean isOk, MessageMIME mime, boolean isDownLoaded)
						{
							// The load must succeed, give a MIME object and still match this view
							// before anything is shown.
							if(isOk && mime != null && isStillNeed(msgId)){
								List<Attachment> attachments = mime.getAttachments();
								if (attachments != null && attachments.size()>0)
								{
									tryShowAttachmentsIfOnScreen(attachments, thisThreadMessageId_, mOnPostUpdateViewListener);
								}
								else
								{
									// When the parsed message has no attachment list yet, the MIME
									// object is asked for one; that callback does no check of its
									// own, but tryShowAttachmentsIfOnScreen starts with
									// isStillNeed.
									mime.getAttachment(myUserLogin, msgId, new MessageMIME.OnAttachmentReadyListener(){
										@Override
										public void OnAttachmentReady(final List<Attachment> attachments)
										{
											tryShowAttachmentsIfOnScreen(attachments, thisThreadMessageId_, mOnPostUpdateViewListener);
										}

									});
								}
							}
						}
					});
				}

			}
		}
	}
	//////////////////////////////////////////////////////////////////////////////
	
	protected abstract int getImageLoadingResId();

	/**
	 * Icon for the corner sign shown when a message has more attachments than the limit.
	 */
	protected abstract int getCorverMoreResId();

	protected abstract int getAudioAttachmentPlayResId(ImgType imgType);

	protected abstract int getAudioAttachmentStopResId(ImgType imgType);

	protected abstract int getVideoAttachmentPlayResId(ImgType imgType);
	
	/**
	 * Takes the file path so the icon can depend on the kind of file.
	 */
	protected abstract int getFreeAttachmentPlayResId(String path);

	public void setSource(final Attachment att)
	{
		// Stored before branching; onDraw and play both read it to choose their behaviour.
		mAttachment = att;
		
		if(att == null){
			setOnClickListener(null);
			setClickable(false);
		}else if(att.getType() == Attachment.AttachmentType.AUDIO){
			
			// When the shared player is already playing this very file, for example after the view
			// was rebound mid-playback, progress and completion are hooked up again and the stop
			// icon is shown.
			if (AudioPlayer.isPlaying(mAttachment.getAbsolutePath()))
			{
				LogUtils.e(LOG_TAG, "AttachmentView setSource PLAYING");
				AudioPlayer.getInstance().setOnProgressListener(new AudioPlayer.OnProgressListener(){
					@Override
					public void OnProgress(String filename, long pos, long duration)
					{
						// The file name is compared so progress from a different file never moves
						// this view's arc.
						if(filename != null && mAttachment != null && filename.equals(mAttachment.getAbsolutePath())){
							// Progress as a fraction: 15000 ms of 60000 ms gives 0.25, a quarter
							// circle.
							setPercent( (float)pos / (float)duration );
						}
					}
				});
				AudioPlayer.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						AbstractAttachmentView.this.setImageResource(getCustomAudioPlayImgResId());
						mPercent = 0;
						setPercent(0);
					}
				});
				
				setImageResource(getAudioAttachmentStopResId(mImgType));
			}
			else
			{
				setImageResource(getCustomAudioPlayImgResId());
			}
			
			// Audio and video share one click handler, which calls play.
			setOnClickListener(onClickAudioVideo);
		}else if(att.getType() == Attachment.AttachmentType.VIDEO){
			setImageResource(getVideoAttachmentPlayResId(mImgType));
			setOnClickListener(onClickAudioVideo);
		}else if(att.getType() == Attachment.AttachmentType.FREE){
			setImageResource(getFreeAttachmentPlayResId(mAttachment.getAbsolutePath()));
			setOnClickListener(onClickFreeAttach);
		}
	}
	
	/**
	 * Paints for the progress arc and the background circle drawn in audio mode.
	 */
	protected Paint mPaint;
	protected Paint mPaintWhite;
	/**
	 * Current source; null when the view shows a picture mosaic or nothing clickable.
	 */
	protected Attachment mAttachment;

	////////////////////////////////////////////////////////////////////////////
	private ArrayList<View> mClickableViews = new ArrayList<View>();

	/**
	 * The given view then mirrors this view's click listener, starting from the next
	 * setOnClickListener call.
	 */
	public void addClickable(View view)
	{
		mClickableViews.add(view);
	}

	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		// Forwarding here means clearing with null also clears every registered view.
		for (View v : mClickableViews)
		{
			v.setOnClickListener(listener);
		}

		super.setOnClickListener(listener);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////

	
	@SuppressWarnings("unused")
	public Attachment getAttachment()
	{
		return mAttachment;
	}

	private OnClickListener onClickAudioVideo = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			  TheApp.getInstance().playSound();
			  play(null);
		}
	};
	
	/**
	 * Plays the click sound, then opens the file through a chooser; an IOException is only
	 * printed.
	 */
	private OnClickListener onClickFreeAttach = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			TheApp.getInstance().playSound();
			try {
				openFile(AbstractAttachmentView.this.getContext(), mAttachment.getFile());
			} catch (IOException e) {e.printStackTrace();}
		}
	};

	public static void openFile(Context context, File url) throws IOException
	{ 
		 
		 File file = url;
		 
	     // Create URI
	     Uri uri = Uri.fromFile(file);
	 
	     Intent intent = new Intent(Intent.ACTION_VIEW);
	     String filename = url.toString().toLowerCase(); 
	     
	     // Check what kind of file you are trying to open, by comparing the
	     // url with extensions.
	     // When the if condition is matched, the correct intent
	     // (mime) type is set,
	     // so Android knew what application to use to open the file
	     if (filename.contains(".doc")
	    		 || filename.contains(".docx")) 
	     {
	    	 // Word document
	         intent.setDataAndType(uri, "application/msword");
	     } 
	     else if (filename.contains(".pdf")) 
	     {
	    	 // PDF file
	    	 intent.setDataAndType(uri, "application/pdf");
	     } 
	     else if (filename.contains(".ppt")
	    		 || filename.contains(".pptx")) 
	     {
	    	 // Power Point file
	    	 intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
	     } 
	     else if (filename.contains(".xls")
	    		 || filename.contains(".xlsx")) 
	     {
	    	 // Excel file
	    	 intent.setDataAndType(uri, "application/vnd.ms-excel");
	     } 
	     else if (filename.contains(".zip")
	    		 || filename.contains(".rar")) 
	     {
	    	 // ZIP/RAR archive
	         intent.setDataAndType(uri, "application/zip");
	     } 
	     else if (filename.contains(".rtf")) 
	     {
	    	 // RTF file
	    	 intent.setDataAndType(uri, "application/rtf");
	     } 
	     else if (filename.contains(".wav")
	    		 || filename.contains(".mp3")) 
	     {
	    	 // WAV audio file
	    	 intent.setDataAndType(uri, "audio/x-wav");
	     } 
	     else if (filename.contains(".gif")) 
	     { 
	    	 // GIF file
	    	 intent.setDataAndType(uri, "image/gif");
	     }
	     else if (filename.contains(".jpg")
	    		 || filename.contains(".jpeg")
	    		 || filename.contains(".png")
	    		 || filename.contains(".bmp")) 
	     {
	    	 // JPG file
	    	 intent.setDataAndType(uri, "image/jpeg");
	     } 
	     else if (filename.contains(".txt")) 
	     {
	    	 // Text file
	    	 intent.setDataAndType(uri, "text/plain");
	     } 
	     else if (filename.contains(".3gp")
	    		 || filename.contains(".mpg")
	    		 || filename.contains(".mpeg")
	    		 || filename.contains(".mpe")
	    		 || filename.contains(".mp4")
	    		 || filename.contains(".avi")
	    		 || filename.contains(".mov")) 
	     {
	    	 // Video files
	    	 intent.setDataAndType(uri, "video/*");
	     } 
	     else
	     {
	    	  //unknown extensions: Android will show a chooser dialog to pick
	    	  //a suitable application available on the system
	    	  intent.setDataAndType(uri, "*/*");
	     }
	 
	     // The flag is added to the viewing intent before it is wrapped in the chooser.
	     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     context.startActivity(Intent.createChooser(intent, 
	    		 TheApp.getResourceManager().getOpenFileTitle(context, url.getName())));
	}
	
	/**
	 * For audio, toggles playback of this file on the shared player; for video, hands the file to
	 * an external player. onFinish is posted to the view's queue when audio stops, finishes or
	 * fails to load.
	 */
	public void play(final Runnable onFinish)
	{
		if(mAttachment != null && mAttachment.getType() == Attachment.AttachmentType.AUDIO){
			
			if(AudioPlayer.isPlaying(mAttachment.getAbsolutePath())){
				AudioPlayer.getInstance().stop();
				AudioPlayer.getInstance().release();
				setImageResource(getCustomAudioPlayImgResId());
				// setPercent only ever raises mPercent, so it is zeroed directly first;
				// setPercent(0) then just triggers a redraw.
				mPercent = 0;
				setPercent(0);
				
				if(onFinish != null){
					AbstractAttachmentView.this.post(onFinish);
				}
				
			}else{
				mPercent = 0;
				setPercent(0);
				
				boolean loaded = false;
				try
				{
					// Load errors are logged and playback is not started.
					AudioPlayer.getInstance().load(mAttachment.getAbsolutePath());
					loaded = true;
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (SecurityException e)
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				
				if (!loaded)
				{
					if(onFinish != null){
						AbstractAttachmentView.this.post(onFinish);
					}
					return;
				}
				
				// Listeners are attached only after a successful load and before play starts, so
				// the first progress update reaches this view.
				AudioPlayer.getInstance().setOnProgressListener(new AudioPlayer.OnProgressListener(){
					@Override
					public void OnProgress(String filename, long pos, long duration)
					{
						if(filename != null && mAttachment != null && filename.equals(mAttachment.getAbsolutePath())){
							setPercent( (float)pos / (float)duration );
						}
					}
				});
				AudioPlayer.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						AbstractAttachmentView.this.setImageResource(getCustomAudioPlayImgResId());
						mPercent = 0;
						setPercent(0);
						
						if(onFinish != null){
							AbstractAttachmentView.this.post(onFinish);
						}
					}
				});
				
				setImageResource( getAudioAttachmentStopResId(mImgType));
				// Reattached so the next tap on the stop icon comes back here and stops playback.
				setOnClickListener(onClickAudioVideo);
				AudioPlayer.getInstance().play();
			}
		}
		else if(mAttachment != null && mAttachment.getType() == Attachment.AttachmentType.VIDEO)
		{
			// setDataAndType replaces the data given to the constructor and adds the generic video
			// type.
			Intent tostart = new Intent(Intent.ACTION_VIEW, Uri.fromFile(mAttachment.getFile()));
			tostart.setDataAndType(Uri.fromFile(mAttachment.getFile()), "video/*");
			
			// startActivity is reached only when some activity can handle the intent, since with
			// none it would throw; otherwise a toast explains.
			List<ResolveInfo> infos = getContext().getPackageManager().queryIntentActivities(tostart, 0);
			if(infos.size()>0)
			{
				getContext().startActivity(tostart);
			}
			else
			{
				Toast.makeText(getContext(), R.string.no_app_for_play_video, Toast.LENGTH_LONG).show();
			}
			
			post(onFinish);
		}
	}

	/**
	 * Stays null until setImgType is called.
	 */
	private ImgType mImgType = null;

	public void setImgType(ImgType imgType){
		mImgType = imgType;
	}

	/**
	 * Progress fraction drawn as the arc, 0 to 1.
	 */
	protected float mPercent;
	
	/**
	 * Raises only: 0.4 followed by 0.3 keeps 0.4. A redraw is requested either way.
	 */
	private void setPercent(float value){
		if(value > mPercent){
			mPercent = value;
		}
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Audio mode draws everything itself and skips the ImageView drawing: white circle,
		// progress wedge from twelve o'clock clockwise, then the icon on top.
		if(mAttachment != null && mAttachment.getType() == Attachment.AttachmentType.AUDIO){
			
			int w = getWidth() - getPaddingLeft() - getPaddingRight();
			int h = getHeight() - getPaddingTop() - getPaddingBottom();
			
			// Half the shorter content side: 100 by 80 gives 40, a centred 80 by 80 square.
			int max_radius = Math.min(w, h)/2;
			
			RectF rect = new RectF(getPaddingLeft() + w/2 - max_radius, 
					getPaddingTop() + h/2 - max_radius, 
					getPaddingLeft() + w/2 + max_radius, 
					getPaddingTop() + h/2 + max_radius);
			
			if(rect.width() > w || rect.height() > h){
				float newWidth = Math.min(rect.width(), w);
				float newHeight = Math.min(rect.height(), h);
				
				float newDim = Math.min(newWidth, newHeight);
				
				rect.left = getPaddingLeft() + w/2 - newDim/2;
				rect.top = getPaddingTop() + h/2 - newDim/2;
				rect.right = getPaddingLeft() + w - rect.left;
				rect.top = getPaddingTop() + h - rect.top;
			}
			
			// Insets the wedge 4 px on every side so a white rim of the circle stays visible
			// around it.
			final float divider = 4.0f;
			
			canvas.drawCircle(rect.centerX(), rect.centerY(), max_radius, mPaintWhite);
			canvas.drawArc(
					new RectF(rect.left+divider, rect.top+divider, rect.right-divider, rect.bottom-divider),
					-90, mPercent *360, 
					true, mPaint);
			
			Drawable dr = getDrawable();
			
			if (dr != null)
			{
				// The icon is stretched to the same square as the circle.
				dr.setBounds((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
				dr.draw(canvas);
			}
		}else{
			
			super.onDraw(canvas);
		}
	}
}
