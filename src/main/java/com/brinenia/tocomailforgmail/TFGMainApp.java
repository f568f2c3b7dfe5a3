/*
 * Abstract application base that sets up shared app state and bridges the common library to this
 * app's store, idle connection, sounds and popups. onCreate must run first: it stores the
 * instance, which every static helper here reaches through getStaticApplicationContext. Account
 * passwords live in the default shared preferences under pwd_ plus the email, encoded on save and
 * decoded on read. Subclasses supply showAbout and assign mResourceManager, which RM casts to
 * ResourceManagerMain.
 */
package com.brinenia.tocomailforgmail;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.StoreFactory;
import com.brinenia.tocoboxcommon.ui.macmenu.IMenuResources;
import com.brinenia.tocoboxcommon.ui.macmenu.MenuResources;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.localstore.IMAPIdleConnector;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.ui.PopupMessage;
import com.brinenia.tocomailforgmail.ui.SoundManager;

public abstract class TFGMainApp extends TheApp {
	public static final String LOG_TAG_IDLECONNECTION = "WebSocket";

	private static final String LOG_TAG = "TFGMainApp";

	@Override
	public long get_DISCONNECT_TIMEOUT() {
		return 30000;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before anything below, since the log call and the init calls reach the context
		// through s_instance; calling getStaticApplicationContext earlier would throw a
		// NullPointerException.
		s_instance = this;
		LogUtils.e(LOG_TAG, "isTablet()=" + DinamicDimensions.isTablet(getStaticApplicationContext()));

		TheApp.init(getStaticApplicationContext());

		Resources res = getStaticApplicationContext().getResources();
		// Passes the border margin, truncated to whole pixels, and the mailbox icon's intrinsic
		// width.
		DinamicDimensions.init(
				(int) res.getDimension(com.brinenia.tfgmain.R.dimen.border_margin),
				res.getDrawable(com.brinenia.tfgmain.R.drawable.user_mailbox_icon).getIntrinsicWidth());
	}

	@Override
	protected void soundInit() {
		// The sound manager is static and built only once, so repeated calls keep the existing
		// one.
		if (sSoundManager == null) {
			// Create the sound manager
			sSoundManager = SoundManager.create(getStaticApplicationContext(),
					com.brinenia.tfgmain.R.raw.buttontap,
					com.brinenia.tfgmain.R.raw.sentemail,
					com.brinenia.tfgmain.R.raw.newmail,
					com.brinenia.tfgmain.R.raw.sword_swipe_normal,
					com.brinenia.tfgmain.R.raw.sword_delete);
		}
	}

	public static TFGMainApp getInstance() {
		return ((TFGMainApp) s_instance);
	}

	/**
	 * return current application context.
	 *
	 * @return the application context
	 */
	public static Context getStaticApplicationContext() {
		return (s_instance.getApplicationContext());
	}


	/**
	 * The cast throws ClassCastException if a subclass assigned a manager of another type.
	 */
	public static ResourceManagerMain RM() {
		return (ResourceManagerMain) mResourceManager;
	}


	/**
	 * save password encoded into prefs
	 *
	 * @param sEmail
	 * @param sPass
	 */
	public static void savePwd(String sEmail, String sPass) {
		// The password goes through TextUtils.encode with argument 0; getPwd reads it back with
		// decode and the same argument.
		SharedPreferences pref_config = PreferenceManager
				.getDefaultSharedPreferences(getStaticApplicationContext());
		pref_config
				.edit()
				.putString("pwd_" + sEmail,
						TextUtils.encode(sPass, 0))
				.commit();

		LogUtils.i(LOG_TAG, "savePwd(" + sEmail + ")");
	}

	/**
	 * read saved password
	 *
	 * @param sEmail
	 * @return the decoded password
	 */
	public static String getPwd(String sEmail) {
		SharedPreferences pref_config = PreferenceManager
				.getDefaultSharedPreferences(getStaticApplicationContext());

		return TextUtils.decode(pref_config.getString("pwd_" + sEmail, null),
				0);
	}

	/**
	 * remove password from prefs
	 *
	 * @param sEmail
	 */
	public static void removePwd(String sEmail) {
		SharedPreferences pref_config = PreferenceManager
				.getDefaultSharedPreferences(getStaticApplicationContext());
		// Removes the key, so a later getPwd finds no stored value.
		pref_config.edit().remove("pwd_" + sEmail).commit();

		LogUtils.i(LOG_TAG, "removePwd(" + sEmail + ")");
	}

	public abstract void showAbout(Activity context);

	@Override
	public StoreFactory getStoreFactory() {
		return (MyStoreFactory.getInstance());
	}

	@Override
	public IMenuResources getMenuResources() {
		return (new MenuResources());
	}

	@Override
	public void IdleConnectorDestroy() {
		// Destroys the connector only when one exists; otherwise nothing happens.
		if (IMAPIdleConnector.getInstance() != null) {
			LogUtils.e("LifeCycle", "sIdle.destroy();");
			IMAPIdleConnector.getInstance().destroy();
		}
	}

	@Override
	public void IdleConnectorResume() {
		LogUtils.i("LifeCycle", "resumeIdle();");
		// With no connector yet, asking the store for its idle connector is expected to create
		// one, so the instance is checked again before connecting and updating the store from the
		// network.
		if (IMAPIdleConnector.getInstance() == null) {
			LogUtils.i("LifeCycle", "resumeIdle(); 1");
			MessageStore store = MyStoreFactory
					.getInstance().getMessageStoreInstance();

			if (store != null) {
				LogUtils.i("LifeCycle", "resumeIdle(); 2");
				store.getIdleConnector();
				if (IMAPIdleConnector.getInstance() != null) {
					LogUtils.i("LifeCycle", "resumeIdle(); 3");
					IMAPIdleConnector.getInstance().connect();
					LogUtils.i("LifeCycle", "reCreate sIdle.connect();");
					if (store != null)
						store.UpdateFromNetwork(null);
				}
				LogUtils.i("LifeCycle", "resumeIdle(); 4");
			}
			LogUtils.i("LifeCycle", "resumeIdle(); 5");
		} else {

			// An existing but disconnected connector is reconnected and the store refreshed; a
			// connected one is left as is.
			if (IMAPIdleConnector.getInstance().isConnected() == false) {
				LogUtils.i("LifeCycle", "resumeIdle(); 6");
				IMAPIdleConnector.getInstance().connect();

				MessageStore store = MyStoreFactory
						.getInstance().getMessageStoreInstance();
				if (store != null)
					store.UpdateFromNetwork(null);

				LogUtils.i("LifeCycle", "reConnect sIdle.connect();");
			}

		}

		LogUtils.i("LifeCycle", "resumeIdle(); 7");

	}

	@Override
	public void killAllStoreInstances() {
		MyStoreFactory.reset();
	}

	@Override
	public void relogin() {
	}


	// This Handler can be used to post() Runnables to the application thread
	public static Handler mHandler = new Handler();


	@Override
	public void ShowMessage(Context context, int strResId) {
		PopupMessage.ShowMessage(context, strResId);
	}


	/**
	 * Fixed strings reported as the user agent's branch and app parts.
	 */
	@Override
	public String getUserAgentBranch() {
		return "default";
	}

	@Override
	public String getUserAgentApp() {
		return "tfg";
	}

	/**
	 * Routes the library's log messages to debug level under this class's tag.
	 */
	@Override
	public void Log(String msg) {
		LogUtils.d(LOG_TAG, msg);
	}

	/**
	 * Returns true in every case, so the paid marker stays hidden.
	 */
	@Override
	public boolean isPaidMarkerInvisible() {
		return true;
	}


}
