/*
 * Shows the signed-in user's mailbox as a swipeable list and opens, searches, deletes and
 * refreshes messages from it. onCreateView wires every gesture and button to the activity's
 * message store, takes the static mAdapter from that store and starts a self-repeating five-minute
 * network refresh. Typing in the search box feeds a background SearchRunnable that waits for a
 * pause before posting a server search back to the UI thread. onShow and onHide start and stop the
 * refresh chain and the shake detector through the shared isOnScreen flag. onDestroy unregisters
 * and nulls the adapter, which also ends any running search thread.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.markupartist.android.widget.PullToRefreshListView;
import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.sound.SoundPrefs;
import com.brinenia.tocoboxcommon.ui.HelpLayer;
import com.brinenia.tocoboxcommon.ui.OnLoadMoreListener;
import com.brinenia.tocoboxcommon.ui.SideSwipeListView;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.ShakeDetector;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.EMailActivityRead;
import com.brinenia.tocomailforgmail.EMailActivityWrite;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.BrineniaPrefs;
import com.brinenia.tocomailforgmail.drawer.DrawerSenderActivity;
import com.brinenia.tocomailforgmail.localstore.MessageAdapter;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class UserFragmentMailbox extends UserFragment {

	/**
	 * Five minutes in milliseconds (1000*60*5 = 300000). It is both the period that mDoUpdate
	 * reschedules itself with and the staleness threshold that onShow checks.
	 */
	private static final long UPDATE_TIMEOUT = 1000*60*5;

	/**
	 * Debounce in milliseconds. SearchRunnable sleeps this long per loop and only searches once no
	 * OnSearch call has come within this time.
	 */
	private static final long SEARCH_DELAY = 2000;

	private final static String LOG_TAG = "UserFragmentMailbox";

	public final static int FRAGMENT_ID = 2;

	/**
	 * Static, so it is shared by instances of this fragment and read from the search thread.
	 * onDestroy sets it to null, which makes a running SearchRunnable read a null filter and exit.
	 */
	protected static MessageAdapter mAdapter;

	private SideSwipeListView mListMailbox;

	private TextView btnNewEmail, btnToContacts, btnToMail, btnSearchCancel;

	private UserActivity mMyActivity;

	private EmailReadFragment mEmailReadFragment;

	/**
	 * True when the inflated layout contains the reading pane. It decides whether emails open in
	 * mEmailReadFragment or in a separate activity, and whether in-place messaging may be tried.
	 */
	private boolean mIsFragmented = false;

	private EditText mSearchEdit;

	private View mSearchEditLayout, mSearchClicker, progressSearch, mTitleLayout, rootView, mDarker;

	private ShakeDetector mShaker;

	/**
	 * Gate for the refresh chain: mDoUpdate refreshes and reposts itself only while this is true,
	 * so clearing it ends the chain. OnSearchCancel also uses it to pick which of the contacts or
	 * mail buttons to show.
	 */
	private boolean isOnScreen = true;

	/**
	 * Time of the last periodic refresh. onShow compares it with UPDATE_TIMEOUT to choose between
	 * refreshing at once and only rescheduling.
	 */
	private long mLastUpdateTime = System.currentTimeMillis();
	private Handler mUpdater = new Handler();
	/**
	 * Each run refreshes from the network, then posts itself again after UPDATE_TIMEOUT on
	 * mUpdater. The chain stops once isOnScreen is false or removeCallbacks drops the pending
	 * post.
	 */
	private Runnable mDoUpdate = new Runnable() {
		@Override
		public void run() {
			LogUtils.e(LOG_TAG, "run isOnScreen="+isOnScreen);
			if (isOnScreen) {
				LogUtils.e(LOG_TAG, "UPDATE!!!");
				mLastUpdateTime = System.currentTimeMillis();
				UpdateFromNetwork();
				mUpdater.postDelayed(mDoUpdate, UPDATE_TIMEOUT);
			}
		}
	};

	/**
	 * Polls every SEARCH_DELAY and posts startSearch to the UI thread only when the adapter's
	 * filter differs from the last one searched and typing has paused. Example: OnSearch at t=0
	 * starts the thread and "abcd" is typed at t=1500. At t=2000 the gap is 500 ms, so it skips;
	 * at t=4000 the gap is 2500 ms, so it searches "abcd".
	 */
	private class SearchRunnable implements Runnable {
		/**
		 * Filter last handed to startSearch, so the same query is not sent again on every poll.
		 */
		private String mLastText = null;

		/**
		 * Set by interrupt(). The loop tests it only between sleeps, so after a cancel the thread
		 * may wake once more before it exits.
		 */
		private boolean isInterrupted = false;

		protected boolean isInterrupted() {
			return isInterrupted;
		}

		protected void interrupt() {
			isInterrupted = true;
		}

		@Override
		public void run() {
			if (isInterrupted())
				return;
			while (!isInterrupted()) {
				try {
					Thread.sleep(SEARCH_DELAY);
				} catch (InterruptedException e) {
				}
				LogUtils.d(LOG_TAG, "SearchRunnable while");

				final MessageAdapter adapter = mAdapter;
				final String filter = adapter == null ? null : adapter.getFilter();

				// A null filter, from a cancelled search or a destroyed fragment, ends the thread
				// even if interrupt() was never called.
				if (filter == null)
					break;

				if (mLastText != null && mLastText.equals(filter)) {
					continue;
				}

				// only search once typing has paused for longer than SEARCH_DELAY
				if (System.currentTimeMillis() - mLastSearchRequest > SEARCH_DELAY) {
					mLastText = filter;
					mMyActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Reads the filter again on the UI thread, so the newest text is
							// searched, not the value checked on the background thread.
							startSearch(mAdapter.getFilter());
						}
					});
				}
			}
			// Clears the shared reference only if OnSearch has not already replaced it with a
			// newer runnable.
			if (mSearchRunnable == this)
				mSearchRunnable = null;
		}
	}

	private SearchRunnable mSearchRunnable;
	/**
	 * Stamped by every OnSearch call and compared with the current time by SearchRunnable to
	 * detect a pause in typing.
	 */
	private long mLastSearchRequest = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(TFGMainApp.RM().get_layout_user_fragment_mailbox(),
				container, false);

		mMyActivity = (UserActivity) getActivity();

		FontManager.fontToAllTextView(rootView);

		mDarker = rootView.findViewById(TFGMainApp.RM().get_id_darker());

		progressSearch = rootView.findViewById(TFGMainApp.RM()
				.get_id_progressSearch());
		mEmailReadFragment = (EmailReadFragment) getFragmentManager()
				.findFragmentById(TFGMainApp.RM().get_id_fragment_mail());

		// The presence of the reading-pane view in this layout alone decides two-pane mode.
		mIsFragmented =  (rootView.findViewById(TFGMainApp.RM().get_id_fragment_mail())==null) ? false : true;
		
		mListMailbox = (SideSwipeListView) rootView.findViewById(TFGMainApp.RM().get_id_listMailbox());

		mListMailbox.setSideSwipes(true, false);
		mListMailbox.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void OnLoadMore() {
				// Asks the adapter for more rows and tells the list when loading has finished.
				mAdapter.LoadMore(new Runnable() {

					@Override
					public void run() {
						mListMailbox.OnLoadMoreComplete();
					}
				});				
			}
		});


		mListMailbox.setSoundCoordinator(new PullToRefreshListView.SoundCoordinator() {

			@Override
			public boolean isSoundsEnabled() {
				// Looked up on each call, so a change to the user's sound preference applies at
				// once.
				return new SoundPrefs().getUserSound(TokenManager.getInstance().getUserLogin());
			}
		});

		mListMailbox
		.setOnSideSwipeListener(new SideSwipeListView.OnSideSwipeListener() {

			@Override
			public void onSideSwipe(int position, long id,
					SideSwipeListView.SwipeState swipeState) {
				// Only a left swipe acts. It moves the row's message to trash by its message id,
				// looked up through the row id rather than the position, and a shake can undo it.
				if (swipeState == SideSwipeListView.SwipeState.SWIPED_LEFT) {
					// Delete
					TheApp.getInstance().playSound();
					try {
						MyStoreFactory
						.getInstance()
						.getMessageStoreInstance()
						.UserMoveMessageToTrash(
								((MessageThumbnail) mAdapter.getItem((int) id))
								.getMsgId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					TFGMainApp.getInstance().playSoundDelete();
				}
			}
		});

		mListMailbox.setCategorizedViews(
				rootView.findViewById(TFGMainApp.RM().get_id_listHeader()),
				(TextView) rootView.findViewById(TFGMainApp.RM().get_id_date()));

		mListMailbox.setTextColor(TheApp.getStaticApplicationContext().getResources().getColor(R.color.brinenia_white));

		btnToContacts = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_btnToContacts());
		btnToMail = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_btnToMail());

		mSearchEdit = (EditText) rootView.findViewById(TFGMainApp.RM().get_id_search_edit());

		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Searching starts at three characters. Shorter text, including deleting back
				// below three, does not call OnSearch, so the previous filter stays.
				if (s.toString() != null && s.toString().length() >= 3) {
					OnSearch(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnSearchCancel = (TextView) rootView.findViewById(TFGMainApp.RM()
				.get_id_btnSearchCancel());
		btnSearchCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TheApp.getInstance().playSound();
				OnSearchCancel();
			}
		});

		mSearchEditLayout = rootView.findViewById(TFGMainApp.RM()
				.get_id_search_edit_layout());
		mSearchClicker = rootView.findViewById(TFGMainApp.RM()
				.get_id_search_clicker());
		mTitleLayout = rootView.findViewById(TFGMainApp.RM()
				.get_id_title_layout());

		mSearchClicker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TheApp.getInstance().playSound();
				// The clicker toggles search: if the field is visible it cancels, otherwise it
				// hides the title and navigation buttons and shows the field with the keyboard.
				if (mSearchEditLayout.getVisibility() == View.VISIBLE) {
					OnSearchCancel();
				} else {
					btnToContacts.setVisibility(View.GONE);
					btnToMail.setVisibility(View.GONE);
					mTitleLayout.setVisibility(View.GONE);
					mSearchEditLayout.setVisibility(View.VISIBLE);

					BrineniaActivity activity = (BrineniaActivity) getActivity();
					activity.showKeyboard(mSearchEdit);
				}
			}
		});

		// first initialize internal stores
		MyStoreFactory
		.getContactUserStoreInstance(
				TFGMainApp.getStaticApplicationContext(),
				mMyActivity.getUserLogin());

		// The adapter belongs to the activity's message store, so updateAdapters on the store
		// refreshes this list. onDestroy removes it from the store again.
		mAdapter = ((MessageAdapter) mMyActivity.mMessageStore.getMessageAdapter(mMyActivity));

		mAdapter.setAvatarOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Avatar views carry a login in their tag. A tap opens messaging in place if
				// possible, otherwise deactivates the adapter and starts MessagingActivity.
				Object o = v.getTag();
				if (o != null) {
					TheApp.getInstance().playSound();
					String login = (String) o;
					if (!tryShowMessagingFragment(login)) {
						mAdapter.setActive(false);
						MessagingActivity.show(getActivity(),
								mMyActivity.getUserId_2(),
								mMyActivity.getUserLogin(),
								mMyActivity.getUsername(),
								mMyActivity.getUiLevel(),
								login);
					}
				}
			}
		});

		mListMailbox.setAdapter(mAdapter);

		mListMailbox
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.i(LOG_TAG, "position=" + position + " id=" + id
						+ " size=" + mAdapter.getCount());
				TheApp.getInstance().playSound();
				// Rows are either threads or single emails. A thread opens messaging for its login
				// set, while an email is marked selected and loaded.
				if (mAdapter.isThread((int) id)) {
					MessageThumbnail msg = (MessageThumbnail) mAdapter
							.getItem((int) id);
					if (msg != null) {
						try {
							String loginSet = msg.getLoginSetAsString();
							if (!tryShowMessagingFragment(loginSet)) {								
								mAdapter.setActive(false);
								MessagingActivity.show(getActivity(),
										mMyActivity.getUserId_2(),
										mMyActivity.getUserLogin(),
										mMyActivity.getUsername(),
										mMyActivity.getUiLevel(),
										loginSet);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					mAdapter.setSelected((int) id);
					LoadEmail((int) id);
				}
			}
		});

		// Pull-to-refresh uses the same store update as the timer, passing this list view to the
		// store.
		mListMailbox.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mMyActivity.mMessageStore
				.UpdateFromNetwork(mListMailbox);
			}
		});

		btnNewEmail = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_btnNewEmail());
		btnNewEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TheApp.getInstance().playSound();
				ShowNewMessageActivity(mMyActivity.getUserId_2(), mMyActivity.getUserLogin(), mMyActivity.getUiLevel());
			}
		});

		// In two-pane mode the reading pane starts hidden and the list highlights the selected
		// row. ShowUserMessage reveals the pane when an email opens.
		if (mIsFragmented) {
			mAdapter.setShowSelected(true);
			getFragmentManager().beginTransaction()
			.hide(mEmailReadFragment).commit();
		} else {
			mAdapter.setShowSelected(false);
		}

		final Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

		mShaker = new ShakeDetector(getActivity());
		// A shake undoes the latest move to trash. The 100 ms vibration happens only when the
		// store reports that an undo took place.
		mShaker.setOnShakeListener(new ShakeDetector.OnShakeListener() {

			@Override
			public void onShake() {
				LogUtils.e(LOG_TAG, "ShakeDetector::onShake()");
				if (mMyActivity.mMessageStore.UndoUserMoveMessageToTrash()) {
					vibe.vibrate(100);
				}
			}
		});
		mShaker.resume();

		// The first periodic refresh comes UPDATE_TIMEOUT after creation, not immediately.
		mLastUpdateTime = System.currentTimeMillis();
		LogUtils.e(LOG_TAG, "onCreate postDelayed");
		mUpdater.postDelayed(mDoUpdate, UPDATE_TIMEOUT);

		tryShowHelp();

		return rootView;
	}
	
	/**
	 * Returns true only in two-pane mode, when the login set splits into exactly two addresses and
	 * the one other than the user's own login is a known contact. In that case the activity shows
	 * messaging itself. Otherwise it returns false and callers fall back to MessagingActivity.
	 */
	private boolean tryShowMessagingFragment(String loginSet) {
		boolean result = false;
		
		if ( !mIsFragmented || TextUtils.splitEmails(loginSet).size() != 2) {
	        return result;	
		}
		
		ArrayList<String> logins = TextUtils.splitEmails(loginSet);
		String myLogin = ((UserActivity)getActivity()).getUserLogin();
		String login;
		// Picks the other party: if the first entry is the user's login it takes the second, else
		// the first. Example: user a@x with a set of {b@y, a@x} gives b@y.
		if( myLogin.equals(logins.get(0))) {
			login = logins.get(1);
		} else {
			login = logins.get(0);
		}
		
		Contact contact = 
				MyStoreFactory.getContactStoreInstance()
							  .findContactByLogin(login);
	
		if(contact!=null) {
			mMyActivity.ShowMessaging(login);
			result = true;
		}
		
		
		return result;
	}

	/**
	 * Stores the filter in the adapter, where SearchRunnable reads it, and turns off load-more
	 * while searching. It starts a search thread only if none is running, then stamps the request
	 * time used by the debounce.
	 */
	private void OnSearch(final String text) {
		mAdapter.setFilter(text);
		if (text == null)
			OnSearchCancel();

		mListMailbox.setEnabledLoadMore(false);

		// A cancelled runnable may still be sleeping, so a new one is started rather than reusing
		// it.
		if (mSearchRunnable == null || mSearchRunnable.isInterrupted()) {
			mSearchRunnable = new SearchRunnable();

			Thread searchThread = new Thread(mSearchRunnable,
					"SearchRunnable");
			searchThread.start();

		}
		mLastSearchRequest = System.currentTimeMillis();
	}

	private void startSearch(final String filter) {
		LogUtils.d(LOG_TAG, "startSearch(" + filter + ");");
		// Refreshes the adapters first. A non-null filter is then sent to the server, with the
		// progress view shown until its callback hides it.
		mMyActivity.mMessageStore.updateAdapters();
		if (filter != null) {
			progressSearch.setVisibility(View.VISIBLE);
			mMyActivity.mMessageStore.searchInServer(filter,
					new Runnable() {

				@Override
				public void run() {
					progressSearch.setVisibility(View.GONE);
				}
			});
		} else {
			progressSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops the search thread, restores the header to match isOnScreen, clears the text and the
	 * filter and turns load-more back on.
	 */
	private void OnSearchCancel() {
		if (mSearchRunnable != null)
			mSearchRunnable.interrupt();

		btnToContacts.setVisibility(isOnScreen ? View.VISIBLE : View.GONE);
		btnToMail.setVisibility(isOnScreen ? View.GONE : View.VISIBLE);

		mTitleLayout.setVisibility(View.VISIBLE);
		mSearchEditLayout.setVisibility(View.GONE);

		// setText("") fires onTextChanged with length 0, which is below the three-character
		// threshold, so no new search starts.
		mSearchEdit.setText("");

		if (mAdapter != null) {
			String filter = mAdapter.getFilter();
			mAdapter.setFilter(null);
			// The adapters are refreshed only if a non-empty filter was active, so cancelling with
			// nothing typed costs no update.
			if (filter != null && filter.length() != 0) {
				mMyActivity.mMessageStore.updateAdapters();

			}
		}

		BrineniaActivity activity = (BrineniaActivity) getActivity();
		activity.hideKeyboard(mSearchEdit);
		progressSearch.setVisibility(View.GONE);
		mListMailbox.setEnabledLoadMore(true);

	}

	private void tryShowHelp(){
		// Shown once per user and per fragment class, because the preference is cleared before the
		// overlay is built. The overlay is posted, so it runs after the current call returns.
		if(BrineniaPrefs.getInstance().getUserHelp(mMyActivity.getUserLogin(), this.getClass().getSimpleName())){
			BrineniaPrefs.getInstance().setUserHelp(mMyActivity.getUserLogin(), this.getClass().getSimpleName(), false);					
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					HelpLayer help = HelpLayer.create(getActivity());
					final int screenHeight = DinamicDimensions.getCurrentDisplayHeight(getActivity());
					final int[] location = new int[2];

					BrineniaActivity.getLocationInParent(btnNewEmail, rootView, location);

					// Anchored at the centre of the new-email button: its position in rootView
					// plus half its width and height.
					help.addItem(getActivity(), R.drawable.help_mailbox_new_email, R.string.help_create_new_email,
							location[0] + btnNewEmail.getWidth()/2,
							location[1] + btnNewEmail.getHeight()/2,
							0.86f, 0.02f);

					help.addItem(getActivity(), R.drawable.help_mailbox_to_next, R.string.help_swipe_to_contacts,
							0, screenHeight * 7/8, 0.f, 0.5f);

					help.addItem(getActivity(), R.drawable.help_toleft, R.string.btnDelete,
							0, screenHeight * 2/3, 0.f, 0.5f);

					BrineniaActivity.getLocationInParent(mListMailbox, rootView, location);

					Resources res = getActivity().getResources();
					// hpix is the border margin plus half the email icon height. Example: margin
					// 10 px and icon 40 px give hpix 30, so the point is (40, listTop + 45).
					int hpix = (int)(res.getDimension(R.dimen.border_margin) + res.getDimension(R.dimen.email_icon_height)/2f);

					if(TheApp.isLandscapeOrientation()){
						help.addItem(getActivity(), R.drawable.help_mailbox_send_message, R.string.help_send_message,
								(int)res.getDimension(R.dimen.border_margin) + hpix,
								(int)(location[1] + hpix*1.5f),
								0.014f, 0.606f);                                    
					} else {
						help.addItem(getActivity(), R.drawable.help_mailbox_send_message, R.string.help_send_message,
								(int)res.getDimension(R.dimen.border_margin) + hpix,
								(int)(location[1] + hpix*1.5f),
								0.28f, 0.014f);
					}					

					help.Show();
				}
			});
		}		
	}

	@Override
	public void UpdateFromNetwork() {
		LogUtils.i(LOG_TAG, "UpdateFromNetwork");

		mMyActivity.mMessageStore
		.UpdateFromNetwork(mListMailbox);
	}


	private void LoadEmail(int msgSelector) {
		LogUtils.i(LOG_TAG, "LoadEmail");

		// A null thumbnail for this row ends the load quietly.
		final MessageThumbnail msg = mAdapter.getMsgInfo(msgSelector);
		if (msg == null)
			return;
		try {
			final String msgId = msg.getMsgId();
			LogUtils.i(LOG_TAG, "LoadEmail msgId=" + msgId);
			if (msg != null) {
				// The message is updated and the store's counters and adapters are refreshed
				// before it opens. A draft then opens in an editor and any other message opens in
				// the reader.
				msg.resetUnread(true);

				mMyActivity.mMessageStore.setEdited();
				mMyActivity.mMessageStore.updateCounters();
				mMyActivity.mMessageStore.callOnDataChanged();
				mMyActivity.mMessageStore.updateAdapters();

				if (mMyActivity.mMessageStore.isMessageInDraft(msgId)) {
					ShowDraftMessage(msg);
				} else {
					ShowUserMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isOnScreen and removing callbacks ends the refresh chain. Nulling the static
		// adapter also stops a running search thread at its next poll.
		isOnScreen = false;
		mUpdater.removeCallbacks(mDoUpdate);
		mShaker.pause();
		mMyActivity.mMessageStore.removeAdapter(mAdapter);
		mAdapter = null;
	}

	@Override
	public void onShow() {
		btnToMail.setVisibility(View.GONE);
		btnToContacts.setVisibility(View.VISIBLE);

		LogUtils.e(LOG_TAG, "onShow");
		mListMailbox.setEnabled(true);
		isOnScreen = true;
		
		// Example: after six minutes hidden, 360000 > 300000, so the refresh runs now and reposts
		// itself; otherwise a full five-minute wait restarts. removeCallbacks comes first, so two
		// chains never run at once.
		if (System.currentTimeMillis() - mLastUpdateTime > UPDATE_TIMEOUT) {
			mLastUpdateTime = System.currentTimeMillis();
			mUpdater.removeCallbacks(mDoUpdate);
			mDoUpdate.run();
			LogUtils.e(LOG_TAG, "onShow run");
		} else {
			LogUtils.e(LOG_TAG, "onResume postDelayed");
			mUpdater.removeCallbacks(mDoUpdate);
			mUpdater.postDelayed(mDoUpdate, UPDATE_TIMEOUT);
		}

		if (mAdapter != null) {
			mAdapter.setActive(true);
		}
		// Refreshes the store's adapters once more, 400 ms after showing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mMyActivity.mMessageStore.updateAdapters();
			}
		}, 400);

		mShaker.resume();
		tryShowHelp();
	}

	@Override
	public void onHide() {
		LogUtils.e(LOG_TAG, "onHide");

		btnToMail.setVisibility(View.VISIBLE);
		btnToContacts.setVisibility(View.GONE);

		// Must be false before OnSearchCancel runs, so that it leaves the mail button visible and
		// the contacts button hidden, matching the two lines above.
		isOnScreen = false;

		OnSearchCancel();	
		
		LogUtils.e(LOG_TAG, "onHide removeCallbacks");
		// Even a run already dispatched would not repost, because isOnScreen is now false.
		mUpdater.removeCallbacks(mDoUpdate);

		mListMailbox.setEnabled(false);
		mShaker.pause();
	}

	private void ShowDraftMessage(MessageThumbnail msg) throws JSONException {
		// The standard UI level drafts in EMailActivityWrite; every other level uses
		// DrawerSenderActivity.
		if (mMyActivity.getUiLevel() == User.uiLevel.standard) {
			EMailActivityWrite.ShowDraftMessage((UserActivity) getActivity(), mMyActivity.getUserLogin(),
					mMyActivity.getUiLevel(), msg.getMsgId());
		} else {
			DrawerSenderActivity.ShowDraftMessage(getActivity(), mMyActivity.getUserId_2(), mMyActivity.getUserLogin(),
					mMyActivity.getUiLevel(), msg.getMsgId());
		}
	}

	private void ShowUserMessage(MessageThumbnail msg) throws JSONException {
		if (mIsFragmented) {
			getFragmentManager().beginTransaction()
			.show(mEmailReadFragment).commit();

			mEmailReadFragment.ShowUserMessage(null, msg.getMsgId(),
					msg.getSrvType(), mMyActivity.getUserLogin(),
					mMyActivity.getUiLevel());
		} else {
			EMailActivityRead.ShowUserMessage((UserActivity) getActivity(), null, msg.getMsgId(), msg.getSrvType(),
					mMyActivity.getUserLogin(), mMyActivity.getUiLevel());
		}
	}

	private void ShowNewMessageActivity(String userId, String login, User.uiLevel UiLevel) {
		LogUtils.e(LOG_TAG, "ShowNewMessageActivity mMyActivity.getUiLevel()="+mMyActivity.getUiLevel().name());
		// Here only the simplified level goes to DrawerSenderActivity; all other levels use
		// EMailActivityWrite.
		if (UiLevel == User.uiLevel.simplified) {

			DrawerSenderActivity.show(getActivity(), userId, login, UiLevel);
		} else {
			EMailActivityWrite.ShowWriteNewMessage(getActivity(), userId, login, UiLevel);
		}
	}

	@Override
	public void setDark(boolean isDark) {
		mDarker.setVisibility(isDark ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// RESULT_OK for request code 1012 starts a store update with no list view. In two-pane
		// mode every result is also passed on to the reading pane.
		if (requestCode == 1012 &&
		    resultCode == android.app.Activity.RESULT_OK) {
			mMyActivity.mMessageStore.UpdateFromNetwork(null);
		} 
		if (mIsFragmented && mEmailReadFragment!=null) 
			mEmailReadFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		LogUtils.e(LOG_TAG, "onResume");
		// Registers this fragment with the activity under FRAGMENT_ID on every resume.
		mMyActivity.saveMe(FRAGMENT_ID, this); 
	}
}
