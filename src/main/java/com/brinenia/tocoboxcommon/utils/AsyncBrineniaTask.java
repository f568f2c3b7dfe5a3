/*
 * Adds named launch methods to AsyncTask that run each task on one of six shared static thread
 * pools, chosen by the kind of work, so that downloads, queries, file work and background jobs
 * each get their own threads. Every pool is created once, when the class loads, and is shared by
 * all subclasses. When TheApp reports a platform older than API 11, each method falls back to the
 * plain execute call.
 */
package com.brinenia.tocoboxcommon.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.brinenia.tocoboxcommon.TheApp;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * дополнение к
 * {@link AsyncTask}
 */
public abstract class AsyncBrineniaTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected static class BrineniaExecutor extends ThreadPoolExecutor {
		/**
		 * Two core threads by default.
		 */
		protected BrineniaExecutor() {
			this(2);
		}

		protected BrineniaExecutor(int corePoolSize) {
			// для параллельного скачивания несколько тредов
			super(corePoolSize, Integer.MAX_VALUE, 3, TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(100));
		}

		protected BrineniaExecutor(int corePoolSize, int priority) {
			this(corePoolSize);

			// Replaces the default factory, so this pool's threads are plain threads started at
			// the given Java priority.
			setThreadFactory(new ProcessPriorityThreadFactory(priority));
		}
	}

	private static final class ProcessPriorityThreadFactory implements ThreadFactory {
		private final int threadPriority;

		public ProcessPriorityThreadFactory(int threadPriority) {
			this.threadPriority = threadPriority;
		}

		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			thread.setPriority(threadPriority);
			return thread;
		}
	}

	private static final BrineniaExecutor NETWORK_DOWNLOAD_EXECUTOR = new BrineniaExecutor();
	/**
	 * A single core thread, so network queries run one at a time until 100 of them are waiting.
	 */
	private static final BrineniaExecutor NETWORK_QUERY_EXECUTOR = new BrineniaExecutor(1);
	private static final BrineniaExecutor FILEWORK_EXECUTOR = new BrineniaExecutor();
	private static final BrineniaExecutor FILEWORK_LONG_EXECUTOR = new BrineniaExecutor();
	// длинный, с максимальным приоритетом
	private static final BrineniaExecutor BACKGROUND_LONG_EXECUTOR = new BrineniaExecutor(2, Thread.MAX_PRIORITY);
	// быстрый и самый приоритетный
	private static final BrineniaExecutor BACKGROUND_QUICK_EXECUTOR = new BrineniaExecutor(2, Thread.MAX_PRIORITY);

	/**
	 * для долгой работы с файлами
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AsyncTask<Params, Progress, Result> FileworkLongExecute(Params... params) {
		// executeOnExecutor exists only from API 11 onward, so older platforms get the default
		// execute.
		return (TheApp.isHoneycomb11OrLater()) ? super.executeOnExecutor(
			FILEWORK_LONG_EXECUTOR, params) : super.execute(params);
	}

	/**
	 * для работы с файлами
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AsyncTask<Params, Progress, Result> FileworkExecute(Params... params) {
		return (TheApp.isHoneycomb11OrLater()) ? super.executeOnExecutor(
			FILEWORK_EXECUTOR, params) : super.execute(params);
	}

	/**
	 * для работы с сетью
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AsyncTask<Params, Progress, Result> NetworkQueryExecute(Params... params) {
		return (TheApp.isHoneycomb11OrLater()) ? super.executeOnExecutor(
			NETWORK_QUERY_EXECUTOR, params) : super.execute(params);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AsyncTask<Params, Progress, Result> NetworkDownloadExecute(Params... params) {
		return (TheApp.isHoneycomb11OrLater()) ? super.executeOnExecutor(
			NETWORK_DOWNLOAD_EXECUTOR, params) : super.execute(params);
	}

	/**
	 * Для долгого фонового исполнения (BACKGROUND)
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AsyncTask<Params, Progress, Result> BackgroundLongExecute(Params... params) {
		return (TheApp.isHoneycomb11OrLater()) ? super.executeOnExecutor(
			BACKGROUND_LONG_EXECUTOR, params) : super.execute(params);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AsyncTask<Params, Progress, Result> BackgroundQuickExecute(Params... params) {
		return (TheApp.isHoneycomb11OrLater()) ? super.executeOnExecutor(
			BACKGROUND_QUICK_EXECUTOR, params) : super.execute(params);
	}

}
