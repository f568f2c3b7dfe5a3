/*
 * Records audio into a temporary WAV file beside the requested output and, once stopped, encodes
 * it into the requested file on a background AsyncTask. The constructor fixes both paths and
 * points the ExtAudioRecorder at the WAV, and callers then drive it through prepare, start and
 * stop. stop launches LameEncodeTask, which initializes the encoder, encodes, cleans up, and
 * deletes the WAV only on success. It then logs the outcome on the main thread.
 */
package com.brinenia.tocoboxcommon.audio;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.brinenia.tocoboxcommon.audio.lame.Encoder;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioRecorder {

	public static void init( Application app ){
	}

	private static final int LAME_ERROR_FILE_CREATE = -3;	
	private static final int LAME_ERROR_FILE_TYPE = -4;
	private static final int LAME_ERROR_ENCODE_IO = -5;
	private static final int LAME_ERROR_DECODE_IO = -6;
	private static final int LAME_ERROR_INIT_DECODER = -7;
	private static final int REQUEST_CODE_OPEN_FILE = 12768; 
	private static final int REQUEST_CODE_SAVE_FILE = 12769;
	private static final int LAME_CONFIG_STEREO = 2;
	private static final int lamePreset = 3;

	private ExtAudioRecorder mRecorder;
	private File mResultFile;
	
	/**
	 * Swaps the last extension for "wav", so "/sdcard/a.mp3" becomes "/sdcard/a.wav". Only the
	 * file name's extension is replaced: "/mp3/a.mp3" becomes "/mp3/a.wav". A name with no dot
	 * gets ".wav" appended.
	 */
	private File getTmpFile(){
		String path = mResultFile.getPath();
		int dot = path.lastIndexOf('.');
		String filePath = ( dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path ) + ".wav";
		return new File(filePath);
	}
	
	public AudioRecorder( String filename ){
		mResultFile = new File(filename);
		mRecorder = ExtAudioRecorder.getInstanse(false);
		mRecorder.setOutputFile( getTmpFile().getAbsolutePath() );
		LogUtils.e("AudioRecorder", "AudioRecorder onSuccess tmpFile=" + getTmpFile().getAbsolutePath() );
	}
	
	public void prepare() throws IllegalStateException, IOException{
		mRecorder.prepare();		
	}
	
	public void start(){
		mRecorder.start();
	}
	
	@SuppressWarnings("UnusedParameters")
	public void stop( Context context ){
		mRecorder.stop();
		// The recorder is stopped first so the WAV is complete before the encoder reads it.
		// AsyncTask.execute must be called from the main thread.
		new LameEncodeTask().execute( getTmpFile().getAbsolutePath(), mResultFile.getAbsolutePath() );
	}
	
	public void release(){
		mRecorder.release();		
	}
	
	private class LameEncodeTask extends AsyncTask<String, Void, Void> {

		private Encoder lame;
		private File input, output;
		/**
		 * Written in doInBackground and read in onPostExecute; zero means nothing has failed so
		 * far.
		 */
		private  int errorCode = 0;

		public LameEncodeTask(){}
		
		@Override
		protected void onPreExecute() {}

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground( String... params ) 
		{								
			input = new File( params[0] );
			output = new File( params[1] );
			lame = new Encoder( input, output );
			try {				
				lame.initialize();
				lame.setPreset( lamePreset );
			} catch (FileNotFoundException e) {
				errorCode = LAME_ERROR_FILE_CREATE;
				e.printStackTrace();
			} catch (IOException e) {
				errorCode = LAME_ERROR_FILE_TYPE;
				e.printStackTrace();
			}
	        // Encoding is skipped when initializing the encoder or setting its preset failed.
	        if( errorCode == 0 )
				try {
					lame.encode();
				} catch (IOException e) {
					errorCode = LAME_ERROR_ENCODE_IO;
					e.printStackTrace();
				}
			// Cleanup always runs; the temporary recording is deleted only after a successful
			// encode, so the raw recording is kept on error.
			lame.cleanup();	
			if( errorCode == 0 )
				input.delete();
			return null;
		}	
		
		@Override
        protected void onPostExecute(Void result) 
        {
			// Runs on the main thread after doInBackground. That method only ever sets the three
			// codes listed here or 0, so a case such as LAME_ERROR_DECODE_IO never occurs.
			switch( errorCode ){
				case LAME_ERROR_FILE_CREATE:{
					LogUtils.e("AudioRecorder", "LameEncodeTask error_file_create");
					break;
				}
				case LAME_ERROR_FILE_TYPE:
					LogUtils.e("AudioRecorder", "LameEncodeTask error_file_type");
					break;
				case LAME_ERROR_ENCODE_IO:
					LogUtils.e("AudioRecorder", "LameEncodeTask error_encode_io");
					break;
				case 0:
					LogUtils.e("AudioRecorder", "LameEncodeTask success");
					break;
			}
        }		
	}
}
