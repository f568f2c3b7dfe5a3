/*
 * A bound service that owns one MediaPlayer for one file path and hands its controls to
 * AudioPlayer through a local Binder. setDataSource stores the path and creates or reuses the
 * player, and prepare and start follow. start also moves the service to the foreground with a
 * notification and requests audio focus before playing. stop and a permanent focus loss release
 * the player and null it. After that, getDuration, getCurrentPosition or regained focus build a
 * new one from the stored path through initMediaPlayerIfNeed. The completion listener is kept in a
 * field so that each new player receives it.
 */
package com.brinenia.tocoboxcommon.audio;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.IOException;

public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
	private static final String LOG_TAG = "AudioLog";
	static final int NOTIFICATION_ID = R.id.AUDIO_PLAYER_SERVICE_ID;
	private MediaPlayer m_player = null;
	private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
	private String mFilename;

	@Override
	public void onCreate() {
		LogUtils.i(LOG_TAG, "onCreate this=" + this);

	}
	
	@Override
	public void onDestroy() {
		LogUtils.i(LOG_TAG, "onDestroy this=" + this);
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
		if( m_player != null )
			m_player.release();

	}
	
	/**
	 * Class used for the client Binder.
	 */
	public class AudioPlayerServiceBinder extends Binder {
		/**
		 * Hands out the service object itself, so callers must be in the same process.
		 */
		AudioPlayerService getService() {
			// Return this instance of AudioPlayerService so clients can call public methods
			return AudioPlayerService.this;
		}
	}

	// Binder given to clients
	private final IBinder mBinder = new AudioPlayerServiceBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		LogUtils.i(LOG_TAG, "onStartCommand this=" + this);
		// Asks the system to restart a killed, started service with its last intent; binding alone
		// never calls this method.
		return START_REDELIVER_INTENT;
	}

	public void seekTo(int msec){
		if( m_player != null )
			m_player.seekTo(msec);
	}
	
	/**
	 * Stored as well as applied, so a player that initMediaPlayer creates later also gets it.
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
		if( m_player != null )
			m_player.setOnCompletionListener(mOnCompletionListener);
	}

	public boolean isPlaying() {
		return m_player != null && m_player.isPlaying();
	}

	/**
	 * A null filename throws NullPointerException from equals, while a null mFilename simply
	 * yields false.
	 */
	public boolean isPlaying(String filename) {
		return filename.equals( mFilename ) && isPlaying();
	}

	/**
	 * If no player exists and mFilename is set, one is created and given mFilename as its source.
	 */
	public long getDuration(){
		// After a release, this can build a fresh player from the stored path that has its source
		// set but has not been prepared.
		initMediaPlayerIfNeed();
		return m_player != null ? m_player.getDuration() : 0;
	}

	public long getCurrentPosition(){
		initMediaPlayerIfNeed();
		long result = m_player != null ? m_player.getCurrentPosition() : 0;
		LogUtils.w(LOG_TAG, "getCurrentPosition result=" + result);
		return result;
	}

	public void start() {
		//intent to stop notification
		Intent stopIntent = new Intent(getApplicationContext(), StopActivity.class);
		// Tapping the notification opens StopActivity. FLAG_UPDATE_CURRENT with request code 0
		// means repeated starts update one PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
        // Issue the notification here.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(TheApp.getResourceManager().get_drawable_notification_small_icon())
        .setLargeIcon( BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.audio_play_notification_icon))
        .setOngoing(true)
        .setContentText(getResources().getString(R.string.strNotificationPlay))
        .setAutoCancel(true)
        .setContentIntent(pi);
		// The notification is posted before focus is requested, so it appears even when focus is
		// denied and playback never starts.
		startForeground(AudioPlayerService.NOTIFICATION_ID, notificationBuilder.build());
		
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		int result = audioManager.requestAudioFocus( this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		LogUtils.e(LOG_TAG, "AudioPlayerService start() mFilename=" + mFilename + " result=" + result);

        // Only a granted request starts playback; initMediaPlayerIfNeed leaves an existing player
        // untouched.
        if( result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			initMediaPlayerIfNeed();
			LogUtils.e(LOG_TAG, "AudioPlayerService start() !!");
			m_player.start();
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		    case AudioManager.AUDIOFOCUS_GAIN:
		        // make sure a media player exists again
		    		initMediaPlayerIfNeed();
		        break;
		    // Permanent loss removes the notification and frees the player. The path stays in
		    // mFilename so a later query or focus gain can rebuild it.
		    case AudioManager.AUDIOFOCUS_LOSS:
		    	stopForeground(true);
		    	if( m_player != null ){
		    		if( m_player.isPlaying() )
		    			m_player.stop();
		    		m_player.release();
		    		m_player = null;
		    	}
		        break;
		     // A transient loss pauses but keeps the foreground notification, unlike pause().
		     case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		     case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		        // Lost focus for a short time: pause playback.
		        // The media player is not released because playback
		        // is likely to resume
		        if( isPlaying() )
		        	m_player.pause();
		        
		        break;
		}
	}

	/**
	 * Abandoning focus here stops further focus callbacks until start requests focus again.
	 */
	public void stop() {
		stopForeground(true);
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
				
		if( m_player != null ){
			m_player.stop();
			m_player.release();
			m_player = null;
		}
	}
	
	public void pause() {
		stopForeground(true);
		if( m_player != null ){
			m_player.pause();
		}
	}

	/**
	 * reset returns a used player to idle, the state in which MediaPlayer accepts a new data
	 * source.
	 */
	public void reset() {
		if( m_player != null )
			m_player.reset();
	}

	public void prepare() throws IllegalStateException, IOException {
		if( m_player != null )
			m_player.prepare();		
	}
	
	/**
	 * The mFilename check keeps a player from being built before any setDataSource call. Every
	 * exception is printed and dropped, which can leave m_player created without a source.
	 */
	private void initMediaPlayerIfNeed(){
		if( m_player == null && mFilename != null ){
			try {
				initMediaPlayer();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Reuses an existing player and sets the stored path on it. MediaPlayer throws
	 * IllegalStateException if that player is not idle, which is why play resets first.
	 */
	private void initMediaPlayer() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
		if( m_player == null ){
			m_player = new MediaPlayer();
			if( mOnCompletionListener != null )
				m_player.setOnCompletionListener(mOnCompletionListener);
		}
		m_player.setDataSource(mFilename);		
	}

    public void setDataSource(String filename) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
        LogUtils.e(LOG_TAG, getClass().getSimpleName() + " setDataSource filename=" + filename);
        mFilename = filename;
        initMediaPlayer();
	}
}
