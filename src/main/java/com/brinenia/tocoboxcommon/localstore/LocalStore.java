/*
 * Base for stores that keep data in memory, save it as one JSON file per store class and account,
 * and refresh it from the network. Subclasses supply saveToJSONObject, loadFromJSONObject, clear
 * and UpdateFromNetwork. LoadLocaly clears, reads the file, then starts a network refresh unless
 * the store is offline or networking is switched off; flush writes the file only when setEdited
 * was called since the last load or save. Registered adapters are refreshed through
 * updateAdapters, and isUpdatingNow with UpdateComplite lets overlapping refresh requests share
 * one running update.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;

import com.markupartist.android.widget.IOnRefreshCompleteListener;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocalStore {
	public interface OnUpdateFinishListener {
		public void OnUpdateFinish(LocalStore store);
	}
	public interface OnDataChangedListener {
		public void OnDataChanged(LocalStore store);
	}
	private static final String LOG_TAG = "LocalStore";

	/**
	 * Dirty flag: set by setEdited, cleared after every load and every save attempt.
	 */
	private boolean isEdited = false;
	private boolean mIsOffline = false;
	protected String mDefaultAccount = null;
	private ArrayList<BrineniaAdapter> mAdapters = new ArrayList<BrineniaAdapter>();
	/**
	 * Non-null exactly while an update is running; holds the listeners to notify when it ends.
	 */
	protected ArrayList<IOnRefreshCompleteListener> mRefreshThis = null;
	/**
	 * Start time of the current update in ms; while it is 0 the first isUpdatingNow call sees it
	 * as stale, which does nothing because no update is running.
	 */
	private long mTimeStartUpdate = 0;
	/**
	 * Two minutes in milliseconds (120000); this same static object is also the lock for update
	 * bookkeeping, so every store instance shares one lock.
	 */
	private static final Long UPDATE_TIMEOUT = (long) (2 * 60 * 1000);
    /**
     * Static, so one switch affects all stores.
     */
    protected static boolean isEnableNetwork = true;
	protected OnUpdateFinishListener mOnUpdateFinishListener;
	protected OnDataChangedListener mOnDataChangedListener = null;

	protected abstract JSONObject saveToJSONObject() throws JSONException,
			IOException, MessagingException;

	protected abstract void loadFromJSONObject(Context context, JSONObject json)
			throws JSONException, UnsupportedEncodingException,
			MessagingException;

	protected abstract void clear();

	public abstract void UpdateFromNetwork(
			IOnRefreshCompleteListener refreshThis);

	protected void ShowMessage(String message) {}

	protected LocalStore(String defaultAccount, boolean isOffline) {
		this(defaultAccount, null, isOffline);
	}

	public void setEdited() {
		isEdited = true;
		LogUtils.e(LOG_TAG + getClass().getSimpleName(), "SET EDITED isEdited=" + isEdited);
	}

	public final String getDefaultAccount() {
		return mDefaultAccount;
	}

	public static void setEnabledNetwork(boolean isEnable) {
		isEnableNetwork = isEnable;
	}

	public void addAdapter(BrineniaAdapter adapter) {
		mAdapters.add(adapter);
	}

	public void removeAdapter(BrineniaAdapter adapter) {
		LogUtils.e("LocalStore", "removeAdapter mAdapters.size() before = "
				+ mAdapters.size());

		if (adapter != null) {
			mAdapters.remove(adapter);

			// The adapter is closed as well as unregistered; a null adapter is ignored.
			adapter.close();
		}
	}

	public void setOnFinishUpdateListener(OnUpdateFinishListener listener) {
		mOnUpdateFinishListener = listener;
	}
	protected LocalStore(String defaultAccount,
			OnUpdateFinishListener onUpdateFinishListener, boolean isOffline) {
		mDefaultAccount = defaultAccount;
		mOnUpdateFinishListener = onUpdateFinishListener;
		mIsOffline = isOffline;
	}

	/**
	 * One-shot: the listener is dropped after it fires, so a second call does nothing until a new
	 * one is set.
	 */
	public void runOnUpdateFinishListener() {
		if (mOnUpdateFinishListener != null) {
			mOnUpdateFinishListener.OnUpdateFinish(this);
			mOnUpdateFinishListener = null;
		}
	}

	/**
	 * Reads line by line with the platform default charset and ends each line with "\n", so any
	 * non-empty result ends with a newline.
	 */
	protected static String readStreamToString(InputStream is)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}

	private String getFileName(Context context, String postfix) {
		LogUtils.i(LOG_TAG, "getClass().getSimpleName()=" + getClass().getSimpleName());
		// Dots and at signs in the postfix become underscores, e.g. class ContactUserStore with
		// postfix "ab.cd@ef" gives "ContactUserStore_ab_cd_ef.json".
		return getClass().getSimpleName() + "_"
				+ postfix.replace('@', '_').replace('.', '_') + ".json";
	}

	private String getAbsoluteFileName(Context context, String postfix) {
		return StoreUtils.getDir(context, StoreUtils.SubDirs.store.name())
				+ getFileName(context, postfix);
	}

	/**
	 * Nothing is written while no default account is set, since the account names the file.
	 */
	public void flush(Context context) {
		LogUtils.e(LOG_TAG + " " + getClass().getSimpleName(),
				"flush defaultAccount=" + mDefaultAccount);

		if (mDefaultAccount != null) {
			SaveLocaly(context, mDefaultAccount);
		}
	}

	public LocalStore LoadLocaly(Context context, String postfix) {

		if (postfix != null) {
			LogUtils.i(LOG_TAG + " " + getClass().getSimpleName(),
					"LoadLocalybegin");
			// The store is cleared even when the file is missing, so a load starts from empty.
			this.clear();

			if ((new File(getAbsoluteFileName(context, postfix))).exists()) {
				try {
					FileInputStream inputStream = new FileInputStream(
							getAbsoluteFileName(context, postfix));
					JSONObject json;
					try {
						json = new JSONObject(readStreamToString(inputStream));
					} finally {
						inputStream.close();
					}
					// Parse and I/O failures are only printed; the store keeps whatever was loaded
					// before the failure.
					loadFromJSONObject(context, json);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			} else {
				LogUtils.e(LOG_TAG + " " + getClass().getSimpleName(),
						"StoreFile "
								+ getAbsoluteFileName(context, postfix)
								+ " not exists");
			}

			// Reset after loading because clear may call setEdited, and freshly loaded data need
			// not be saved again.
			isEdited = false;
			LogUtils.i(LOG_TAG + " " + getClass().getSimpleName(),
					"LoadLocalybegin end");
			if(!mIsOffline) {
				if (isEnableNetwork) {
					// A null listener means nobody is notified when this refresh ends.
					UpdateFromNetwork(null);
				} else {
					LogUtils.e(LOG_TAG + " " + getClass().getSimpleName(),
							"LoadLocalybegin Network not avalible");
				}
			}
		}
		return this;
	}

	private void SaveLocaly(Context context, String postfix) {
		LogUtils.i(LOG_TAG + " " + getClass().getSimpleName(),
				"SaveLocaly begin isEdited=" + isEdited);
		// Unedited stores skip writing, but the flag is still cleared below even when writing
		// fails.
		if (isEdited) {
			try {
				// The JSON is built before the file is opened, so a serialization error leaves the
				// old file untouched.
				String out = saveToJSONObject().toString();
				FileOutputStream outputStream = new FileOutputStream(
						getAbsoluteFileName(context, postfix));
				try {
					outputStream.write(out.getBytes());
				} finally {
					outputStream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		}
		isEdited = false;
		LogUtils.i(LOG_TAG + " " + getClass().getSimpleName(), "SaveLocaly end");
	}

	/**
	 * Only active adapters whose takeData returns true are told to redraw; the result tells
	 * whether any was. postUpdateAdapters runs this on the UI thread.
	 */
	public boolean updateAdapters() {
		LogUtils.e("LocalStore", "updateAdapters mAdapters.size()="
				+ mAdapters.size());
		boolean needUpdate = false;
		for (BrineniaAdapter adapter : mAdapters) {
			LogUtils.i("LocalStore",
					"adapter.notifyDataSetChanged() class="
							+ adapter.getClass().getSimpleName());
			if (adapter.isActive()) {
				if (adapter.takeData(this)) {
					LogUtils.i("LocalStore",
							"adapter.notifyDataSetChanged() class="
									+ adapter.getClass().getSimpleName()
									+ " RUN notifyDataSetChanged()");
					needUpdate = true;
					adapter.notifyDataSetChanged();
				}
			}
		}
		return needUpdate;
	}

	public void postUpdateAdapters() {
		TheApp.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateAdapters();
			}
		});
	}

	/**
	 * Registers the listener and tells whether an update is already running.
	 * A stale update older than the timeout is completed first.
	 */
	public boolean isUpdatingNow(IOnRefreshCompleteListener refreshThis) {
		LogUtils.i("LocalStore", "isUpdatingNow begin");
		boolean result = false;
		synchronized (UPDATE_TIMEOUT) {
			// An update older than 120000 ms counts as finished: one started at t and queried at t
			// + 130000 has its listeners notified and its list cleared, so this call then starts a
			// new update.
			if (System.currentTimeMillis() - mTimeStartUpdate > UPDATE_TIMEOUT) {
				UpdateComplite(false);
			}
			if (mRefreshThis == null) {
				LogUtils.i("LocalStore", "isUpdatingNow 1 start");
				mRefreshThis = new ArrayList<IOnRefreshCompleteListener>();
				mTimeStartUpdate = System.currentTimeMillis();

				if (refreshThis != null && !mRefreshThis.contains(refreshThis))
					mRefreshThis.add(refreshThis);

				// false tells the caller to start the network work itself; true means it should
				// only wait, its listener queued without duplicates.
				result = false;
			} else {
				LogUtils.i("LocalStore", "isUpdatingNow 2 wait mRefreshThis.size()="
						+ mRefreshThis.size());
				if (refreshThis != null && !mRefreshThis.contains(refreshThis))
					mRefreshThis.add(refreshThis);

				result = true;
			}
		}
		return result;
	}

	/**
	 * Notifies each waiting listener once, printing and skipping any exception one throws, then
	 * ends the update by setting the list to null.
	 */
	public void UpdateComplite(boolean success) {
		synchronized (UPDATE_TIMEOUT) {
			if (mRefreshThis != null) {
				for (IOnRefreshCompleteListener r : mRefreshThis) {
					try {
						r.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mRefreshThis.clear();
				mRefreshThis = null;
			}
		}
	}

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	/**
	 * No-op when no listener is set.
	 */
	public void callOnDataChanged() {
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.OnDataChanged(this);
		}
	}
	
	public void close() {};

}
