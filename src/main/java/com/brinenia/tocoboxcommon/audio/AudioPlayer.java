/*
 * Wraps a bound AudioPlayerService in a single process-wide instance so callers can load a file
 * path, play, pause and stop it, and be told about progress and completion. The constructor starts
 * an asynchronous bind. Until onServiceConnected sets mBound, the control methods do nothing and
 * the queries return false or 0. Callers register listeners, call load to record the file, then
 * call play, which rebuilds the service's player and starts a 200 ms progress loop on a Handler.
 * Completion listeners are fired once and then cleared, either by the next load or by stop,
 * including the stop triggered when playback ends.
 */
package com.brinenia.tocoboxcommon.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.LimitedQueue;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.IOException;
import java.util.Iterator;

public class AudioPlayer {

	public interface OnProgressListener{
		void OnProgress(String filename, long currentPosition, long duration);
	}
	
	private static final String LOG_TAG = "AudioLog";
	private boolean mBound = false;

	private static AudioPlayer s_instance = null;
	private String mFilename;
	private static final int PROGRESS_UPDATE_PERIOD = 200;
	/**
	 * Created with no Looper argument, so it uses the Looper of the thread that first calls
	 * getInstance, and m_progressTask runs on that thread.
	 */
	private final Handler m_handler = new Handler();
	@SuppressWarnings("WeakerAccess")
	private AudioPlayerService mService;
	/**
	 * Polls the service while it plays and reposts itself every PROGRESS_UPDATE_PERIOD ms. The
	 * first check that finds playback stopped ends the loop without reposting, so pause and stop
	 * need no explicit cancel.
	 */
	private final Runnable m_progressTask = new Runnable() {
		@Override
		public void run() {
			if( isPlayingPrivate() ) {
				Iterator<OnProgressListener> iter = mOnProgressListener.iterator();
				while (iter.hasNext())
					iter.next().OnProgress(mFilename, mService.getCurrentPosition(), mService.getDuration() );
				m_handler.postDelayed(this, PROGRESS_UPDATE_PERIOD);
			}
		}
	};
	private LimitedQueue<OnProgressListener> mOnProgressListener = new LimitedQueue<OnProgressListener>(20){
		@Override
		public void recycle(OnProgressListener obj) {}   	
    };
	/**
	 * Holds one-shot completion callbacks, which RunOnCompletionListener invokes and then clears.
	 */
	private LimitedQueue<MediaPlayer.OnCompletionListener> mExternalOnCompletionListener = new LimitedQueue<MediaPlayer.OnCompletionListener>(20){
		@Override
		public void recycle(MediaPlayer.OnCompletionListener obj) {}   	
    };

    public void setOnProgressListener(OnProgressListener listener){
		mOnProgressListener.put( listener );		
	}

    /**
     * bindService returns before the connection exists, and mBound is set only later in
     * mConnection, so calls made right after the first getInstance see an unbound player.
     */
    private AudioPlayer(){
        if( !mBound ){
            LogUtils.i(LOG_TAG, "BINDING");
            Intent intent = new Intent(TheApp.getStaticApplicationContext(), AudioPlayerService.class);
            TheApp.getStaticApplicationContext().bindService(intent, mConnection , Context.BIND_AUTO_CREATE );
        }        
    }

	public static AudioPlayer getInstance(){
		if( s_instance == null )
			s_instance = new AudioPlayer();
        else if( s_instance.mBound ) {
        }
        return s_instance;
	}

	/**
	 * Each queued listener receives null instead of a MediaPlayer, so listeners must not use that
	 * argument. Clearing afterwards makes each registration fire at most once.
	 */
	private void RunOnCompletionListener(){
		Iterator<MediaPlayer.OnCompletionListener> iter = mExternalOnCompletionListener.iterator();
		while (iter.hasNext())
			iter.next().onCompletion(null);
		mExternalOnCompletionListener.clear();
	}

	public void setOnCompletionListener( MediaPlayer.OnCompletionListener listener ){
		mExternalOnCompletionListener.put(listener);
	}
	
	/**
	 * Only records the file and routes the service's completion event to stop(); the data source
	 * itself is set in play. Listeners left from the previous file fire first. The whole call is
	 * ignored while unbound.
	 */
	public synchronized void load(String filename) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if( mBound ) {
			RunOnCompletionListener();
			mFilename = filename;
			mService.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
        }
	}

	public static boolean isPlaying(){
		return s_instance == null? false : s_instance.isPlayingPrivate();
	}

	public static boolean isPlaying(String filename) {
		return s_instance == null? false : s_instance.isPlayingPrivate(filename);
	}

	private synchronized boolean isPlayingPrivate(){
		return !mBound ? false : mService.isPlaying();
	}	

	private synchronized boolean isPlayingPrivate(String filename){
		return !mBound ? false : mService.isPlaying(filename);
	}

	public synchronized long getDuration(){
		return !mBound ? 0 : mService.getDuration();
	}

	public synchronized long getCurrentPosition(){
		return !mBound ? 0 : mService.getCurrentPosition();
	}
	
	/**
	 * The player is rebuilt on every call. Stopping a playing service releases its MediaPlayer,
	 * reset returns a surviving one to idle, and setDataSource then creates or reuses the player
	 * before prepare. Load failures are dropped and start is still attempted.
	 */
	public synchronized void play() {
		if( mBound ) {
			if( isPlayingPrivate() )
				mService.stop();
			mService.reset();
			try {
				mService.setDataSource(mFilename);
				mService.prepare();
			} catch (IllegalArgumentException e) {
			} catch (RuntimeException | IOException e) {
			}
			try{
				if (mBound)
					mService.start();
				// Removing pending callbacks before the direct run keeps a single progress loop
				// alive when play is called repeatedly.
				m_handler.removeCallbacks(m_progressTask);
				m_progressTask.run();
			} catch( IllegalStateException e){}
		}
	}
	
	public synchronized void pause() {
		try{
			if (mBound)
				mService.pause();
		} catch( IllegalStateException e){}
	}

	/**
	 * Completion listeners fire before the service stops, so they run even when playback never
	 * started.
	 */
	public synchronized void stop() {
		RunOnCompletionListener();
		try{
			if (mBound)
				mService.stop();
		} catch( IllegalStateException e){}
	}

	public void release() {}

	/**
	 * Its callbacks are the only place where mService is assigned and mBound changes.
	 */
	@SuppressWarnings("NullableProblems")
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to AudioPlayerService: cast the IBinder and get the service instance
			AudioPlayerService.AudioPlayerServiceBinder binder = (AudioPlayerService.AudioPlayerServiceBinder) service;
			mService = (AudioPlayerService) binder.getService();
			mBound = true;
			LogUtils.i(LOG_TAG, "BIND ok");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// mService keeps its old reference here; only mBound guards later calls.
			mBound = false;
			LogUtils.i(LOG_TAG, "UNBIND ok");
		}
	};
}
