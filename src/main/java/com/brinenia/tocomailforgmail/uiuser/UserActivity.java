/*
 * Runs a signed-in user's screen as a pager of three fragments (profile, contacts and mailbox) and
 * opens on the mailbox page. Launch extras supply the login, id, logout mode and UI level, and the
 * public getters expose them. The fragments array is shared state: the page adapter and saveMe
 * fill it, and page selection, restore, pause, resume and result handling read it to tell each
 * page when it is shown, hidden or dimmed. Pausing flushes the message, attachment, contact and
 * profile stores. Logout runs as a background task and finishes the activity when it is done.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.audio.AudioPlayer;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.ui.NonRightSwipeableViewPager;
import com.brinenia.tocoboxcommon.ui.animation.SlidePageTransformer;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DebugMonitor;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.EMailActivityWrite;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.BrineniaPrefs;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.localstore.ProfileStore;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

import java.io.File;

public class UserActivity extends BrineniaActivity {
	/**
	 * Falls back to standard when the launch intent has no UiLevel extra.
	 */
	private User.uiLevel mUiLevel;

	/**
	 * Taken from the LogoutAsTotal extra, false when that extra is absent, and read back only
	 * through isSelfLogin.
	 */
	private boolean mLogoutAsTotal;
	private String mUserId;
	private String mUserLogin;
	/**
	 * Reads the profile store each time it is called, so it works only after onCreate has set
	 * mProfileStore.
	 */
	public final String getUsername () {
		return mProfileStore.getUserName ();
	}	

	public final String getUserLogin () {
		return mUserLogin;
	}
	public final String getUserId_2 () {
		return mUserId;
	}
	public boolean isSelfLogin () {
		return mLogoutAsTotal;
	}
	public User.uiLevel getUiLevel () {
		return mUiLevel;
	}
	private static final String LOG_TAG = "UserActivity";

	/**
	 * Indexed by page position. A slot stays null until PageAdapter.getItem creates that page or
	 * saveMe stores one.
	 */
	private UserFragment[] fragments = new UserFragment[PAGE_NAME_IDs.length];

	private NonRightSwipeableViewPager mViewPager;
	public static final int    REQUEST_ID=18;
	/**
	 * The order fixes page positions as 0 profile, 1 contacts and 2 mailbox, which matches the
	 * switch in getItem and the onTo handlers.
	 */
	public static final int[] PAGE_NAME_IDs = { R.string.userpage_profile,
			R.string.userpage_contacts, R.string.userpage_mailbox };

	private static final int DEFAULT_PAGE = 2;

	/**
	 * Static, so the titles are loaded from resources once in the first onCreate and reused by
	 * later instances.
	 */
	public static String[] pageNames = null;


	protected MessageStore mMessageStore;
	protected ProfileStore mProfileStore;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TFGMainApp.RM().get_layout_activity_user());
		LogUtils.e(LOG_TAG,"TOKEN="+(TokenManager.getInstance().getAuthToken() != null ? "set" : "null"));
		mUserLogin = getIntent().getStringExtra("user_login");
		mUserId = getIntent().getStringExtra("userId");
		mLogoutAsTotal = getIntent().getBooleanExtra("LogoutAsTotal", false);
	
		String uiLevelName = getIntent().getStringExtra("UiLevel");
		// valueOf throws on a name that is not in the enum; StartWithoutAuthing writes name(),
		// which always matches.
		mUiLevel = uiLevelName != null ? User.uiLevel.valueOf(uiLevelName) : User.uiLevel.standard;

		mMessageStore = MyStoreFactory.getMessageStoreInstance(this, getUserLogin(), MessageStore.MessageListType.UserMessageList);
		mProfileStore = MyStoreFactory.getProfileStoreInstance();

		SlidePageTransformer.setCurOrient(getResources().getConfiguration().orientation);
		if (pageNames == null) {
			pageNames = new String[PAGE_NAME_IDs.length];
			for (int i = 0; i < PAGE_NAME_IDs.length; i++) {
				pageNames[i] = getResources().getString(PAGE_NAME_IDs[i]);
			}
		}
		mViewPager = (NonRightSwipeableViewPager) findViewById(TFGMainApp.RM().get_id_pager());
		mViewPager.setPageCount(PAGE_NAME_IDs.length);

		// Page transforms are set only on Honeycomb or later. Both branches use an offscreen limit
		// of 3, which keeps all three pages alive.
		if (TFGMainApp.isHoneycombOrLater()) {
			mViewPager.setPageTransformer(false, new SlidePageTransformer());
			mViewPager.setOffscreenPageLimit(3);
		} else {
			mViewPager.setOffscreenPageLimit(3);
		}

		mViewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The flag starts false, so the first selection plays no swipe sound and every
				// later one does.
				if (mIsNeedSoundSwipe)
					TFGMainApp.getInstance().playSoundSwipe();
				mIsNeedSoundSwipe = true;

				// Each case shows the selected page and hides only its adjacent pages. For
				// example, selecting 2 shows fragment 2 and hides fragment 1 but makes no call on
				// fragment 0.
				if (position == 0) {
					if (fragments[0] != null)
						fragments[0].onShow();
					if (fragments[1] != null)
						fragments[1].onHide();
				}
				if (position == 1) {
					if (fragments[1] != null)
						fragments[1].onShow();
					if (fragments[2] != null)
						fragments[2].onHide();
					if (fragments[0] != null)
						fragments[0].onHide();
				}
				if (position == 2) {
					if (fragments[2] != null)
						fragments[2].onShow();
					if (fragments[1] != null)
						fragments[1].onHide();
				}

				// Dims every created page except the selected one. With position 1, pages 0 and 2
				// get setDark(true) and page 1 gets setDark(false).
				for (int i = 0; i < fragments.length; i++) {
					LogUtils.e(LOG_TAG,"onPageSelected i="+i);
					if (fragments[i] != null) {
						LogUtils.e(LOG_TAG,"onPageSelected setDark");
						fragments[i].setDark(i != position);
					}

				}

			}
		});
		// This first selection still sees mIsNeedSoundSwipe as false, so it opens silently.
		mViewPager.setCurrentItem(DEFAULT_PAGE);

		LogUtils.e("LifeCycle", "onCreate");

		// Called only to create the player early; the return value is dropped.
		AudioPlayer.getInstance();

	}
	/**
	 * Does nothing until the contacts page exists. The cast depends on slot 1 holding a
	 * UserFragmentContacts, as getItem places there.
	 */
	public void ShowMessaging (String login) {
	  UserFragment f = fragments[1];
	  if (f!=null) {
		    onToContacts(null);
		  ((UserFragmentContacts)f).ShowMessaging(login);
	  }

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Posting moves the dimming to a later main-thread message, so it runs after the restore
		// has returned.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				int curPage = mViewPager.getCurrentItem();

				for (int i = 0; i < fragments.length; i++) {
					LogUtils.e(LOG_TAG,"onRestoreInstanceState i="+i);
					if (fragments[i] != null) {
						LogUtils.e(LOG_TAG,"onRestoreInstanceState setDark");
						fragments[i].setDark(i != curPage);
					}
						
				}
			}
		});
	}
	/**
	 * Stores a fragment in its position slot without going through getItem; i must be 0 to 2.
	 */
	public void saveMe(int i, UserFragment target) {
		fragments[i] = target;

	}

	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	}
	private boolean mIsNeedSoundSwipe = false;



	/**
	 * Click events are forwarded only while the contacts page is current.
	 */
	public void onBubbleClick(View v) {
		if (mViewPager.getCurrentItem()==1 && fragments[1] != null) {
			((UserFragmentContacts)fragments[1]).onBubbleClick(v);

		}
	}
	/**
	 * Scrolls smoothly; the page-change listener then does the show, hide and dimming for the new
	 * page.
	 */
	public void onToContacts(View v) {
		LogUtils.e(LOG_TAG,"onToContacts");
		mViewPager.setCurrentItem(1, true);
	}
	public void onToProfile(View v) {
		LogUtils.e(LOG_TAG,"onToProfile");
		mViewPager.setCurrentItem(0, true);
	}
	public void onToMail(View v) {
		LogUtils.e(LOG_TAG,"onToMail");
		mViewPager.setCurrentItem(2, true);
	}

	/**
	 * The progress dialog stays up until onPostExecute hides it.
	 */
	public void onLogout(View v) {
		TheApp.getInstance().playSound();
		showProgress(PLEASE_WAIT_DIALOG);
		// Logout runs off the main thread, and only after it completes does the activity finish,
		// which returns control to the activity that started it with REQUEST_ID.
		new AsyncBrineniaTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				LogUtils.e(LOG_TAG,"Logout");
				TokenManager.getInstance().Logout(UserActivity.this);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hideProgress(PLEASE_WAIT_DIALOG);
				UserActivity.this.finish();
			}
		}.FileworkExecute();

	}
	public class PageAdapter extends FragmentStatePagerAdapter {
		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Any index other than 1 or 2 falls through to the profile page. Each call builds a
			// new fragment with empty arguments and overwrites its slot, so the array holds the
			// latest instance.
			switch (i) {
			case 1:
				fragments[1] = new UserFragmentContacts();
				Bundle args1 = new Bundle();
				fragments[1].setArguments(args1);
				return fragments[1];
			case 2:

				fragments[2] = new UserFragmentMailbox();
				Bundle args2 = new Bundle();
				fragments[2].setArguments(args2);
				return fragments[2];
			default:
				fragments[0] = new UserFragmentProfile();
				Bundle args0 = new Bundle();
				fragments[0].setArguments(args0);
				return fragments[0];
			}

		}

		@Override
		public int getCount() {
			return PAGE_NAME_IDs.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// pageNames is filled in onCreate before the adapter is set, so it is not null here.
			return pageNames[position];
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.e(LOG_TAG,"onActivityResult requestCode="+requestCode+" resultCode="+resultCode);
		// The result goes only to the current page's fragment, and then to the superclass.
		if (fragments[mViewPager.getCurrentItem()]!=null)
			fragments[mViewPager.getCurrentItem()].onActivityResult(requestCode,resultCode,data);
		super.onActivityResult(requestCode,resultCode,data);
	}

	/**
	 * UiLevel must be non-null because name() is called on it. The result comes back under
	 * REQUEST_ID.
	 */
	public static void StartWithoutAuthing (Activity context, boolean logoutAsTotal, String userId, String userLogin, User.uiLevel UiLevel) {
		Intent userActivity = new Intent(context, UserActivity.class);
		userActivity.putExtra("user_login", userLogin);
		userActivity.putExtra("userId", userId);
		userActivity.putExtra("UiLevel", UiLevel.name ());
		userActivity.putExtra("LogoutAsTotal", logoutAsTotal);
		context.startActivityForResult(userActivity, REQUEST_ID);
	}



	@Override
	public void onPause() {
		super.onPause();

		// Hides only the current page, mirroring onResume, which shows it again.
		if (fragments[mViewPager.getCurrentItem()]!=null)
			fragments[mViewPager.getCurrentItem()].onHide();

		// Flushes each store that its factory or singleton returns and skips any that are null.
		MessageStore message = MyStoreFactory.getInstance().getMessageStoreInstance();
		if (message != null) {
			message.flush(TFGMainApp.getStaticApplicationContext());
		}
		AttachmentStore attach = AttachmentStore.getInstance();
		if (attach != null) {
			attach.flush(TFGMainApp.getStaticApplicationContext());
		}

		ContactStore contact = MyStoreFactory.getContactStoreInstance();
		if (contact != null) {
			contact.flush(TFGMainApp.getStaticApplicationContext());
		}

		ProfileStore profile = MyStoreFactory.getProfileStoreInstance();
		if (profile != null) {
			profile.flush(TFGMainApp.getStaticApplicationContext());
		}


	}

	@Override
	public void onResume() {
		super.onResume();

		if (fragments[mViewPager.getCurrentItem()]!=null)
			fragments[mViewPager.getCurrentItem()].onShow();
	}

	
	public void onHelp (View v) {
		TheApp.getInstance ().playSound ();
		for (UserFragment f : fragments) {
			BrineniaPrefs.getInstance().setUserHelp(getUserLogin(), f.getClass().getSimpleName(), true);	
		}
		mViewPager.setCurrentItem(DEFAULT_PAGE);
	}

	public void onFeedback (View v) {
		onFeedback(this, getUserId_2(), mUserLogin, getUsername());
	}
	/**
	 * Static so that other screens can send feedback without this activity.
	 */
	public static void onFeedback (Activity context, String user_id, String user_login, String username) {
		TheApp.getInstance ().playSound ();
		DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "Feedback...");
		String path = DebugMonitor.getLogPath();
		// File.list returns null if the path is not a directory or cannot be read.
		String[] logs = new File(path).list();
		if (logs != null) {
			for (int i = 0; i < logs.length; i++) {
				LogUtils.i(LOG_TAG, "LOG: " + logs[i]);
				DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "Feedback... " + logs[i]);
				// Replaces each bare file name in place with its absolute path, so logs ends up
				// holding full paths for attaching.
				logs[i] = new File(path, logs[i]).getAbsolutePath();
			}
			DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "Feedback logs count " + logs.length);

		} else {
			DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "Feedback - logs not found");
		}

		// Passes logs as null when none were found. The UI level is always standard, and the body
		// is two newlines followed by the username.
		EMailActivityWrite.showFeedback (context, user_id, user_login, User.uiLevel.standard,
				"support@mail.example", "Feedback", "\n\n" + username, logs);
	}

	public void onAbout (View v) {
		TheApp.getInstance().playSound();
		TFGMainApp.getInstance ().showAbout(this);
	}


}
