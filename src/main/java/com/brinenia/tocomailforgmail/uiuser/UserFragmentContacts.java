/*
 * Shows the signed-in user's contacts in a pull-to-refresh list inside a UserActivity, and lets
 * the user search it, open a contact's conversation, edit a contact or send an invitation.
 * onCreateView inflates the layout, wires every listener, takes an adapter from the per-login
 * ContactStore and starts a network update. Filtering goes through the store: setFilter followed
 * by updateAdapters changes what the list shows. If the layout contains the messaging container,
 * conversations open in the embedded MessagingFragment; otherwise they open in MessagingActivity.
 * The host calls onShow and onHide as this page appears and disappears, which turns the list's
 * enabled flag on and off, and the click handlers check that flag.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.BrineniaListAdapter;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.sound.SoundPrefs;
import com.brinenia.tocoboxcommon.ui.HelpLayer;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.EMailActivityWrite;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.BrineniaPrefs;
import com.brinenia.tocomailforgmail.localstore.ContactAdapter;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.localstore.SubscribeStore;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

public class UserFragmentContacts extends UserFragment {
	public static final int FRAGMENT_ID = 1;
	private static final String LOG_TAG = "UserFragmentContacts";
	private TextView btnToContacts;
	private TextView btnToProfile; // перейти к профайлу
	private ContactStore mContactStore;
	private ContactAdapter mAdapter;
	private TextView btnNewContact;
	private View mTitleLayout;
	private View mSearchEditLayout;
	private View mSearchClicker;
	private EditText mSearchEdit;
	private TextView btnSearchCancel;
	private PullToRefreshListView mListContacts;
	/**
	 * True when the inflated layout has the messaging container view (two-pane). Every messaging
	 * path branches on it.
	 */
	private boolean mIsFragmented = false;
	/**
	 * Taken from the fragment manager, not from rootView, and used only while mIsFragmented is
	 * true.
	 */
	private MessagingFragment mMessagingFragment = null;
	private View mDarker;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(TFGMainApp.RM().get_layout_user_fragment_contacts(), container, false);
		FontManager.fontToAllTextView(rootView);
		
		mMessagingFragment = (MessagingFragment) getFragmentManager().findFragmentById(TFGMainApp.RM().get_id_fragment_messaging());
		mIsFragmented = (rootView.findViewById(TFGMainApp.RM().get_id_fragment_messaging()) != null);
		
		final String login = ((UserActivity)getActivity()).getUserLogin();
		
		LogUtils.e(LOG_TAG, "login=" + login);
		
		mDarker = rootView.findViewById(TFGMainApp.RM().get_id_darker());
		View sidePlaceHolder = rootView.findViewById(TFGMainApp.RM().get_id_sidePlaceHolder());
        // The side placeholder's width is forced to a value computed at runtime rather than taken
        // from the layout XML.
        ViewGroup.LayoutParams lp = sidePlaceHolder.getLayoutParams();
        lp.width = DinamicDimensions.CARD_SIDE_PLACEHOLDER_WIDTH;
        sidePlaceHolder.setLayoutParams(lp);

		btnNewContact = (TextView)rootView.findViewById(TFGMainApp.RM().get_id_btnNewContact());
		// Only subscribers get the new-contact button. INVISIBLE rather than GONE keeps its space
		// in the layout.
		if (SubscribeStore.isSubscribe())
		{
			btnNewContact.setVisibility(View.VISIBLE);
			btnNewContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TheApp.getInstance().playSound();
					ContactCreateActivity.Show(getActivity(), login, ((UserActivity)getActivity()).getUiLevel());
				}
			});
		}
		else
			btnNewContact.setVisibility(View.INVISIBLE);
		
		mListContacts = (PullToRefreshListView) rootView.findViewById(TFGMainApp.RM().get_id_listContacts());
		mListContacts.setTextColor(TheApp.getStaticApplicationContext().getResources().getColor(R.color.brinenia_white));
		mListContacts.setSoundCoordinator(new PullToRefreshListView.SoundCoordinator() {
			
			@Override
			public boolean isSoundsEnabled() {
				SoundPrefs prefs = new SoundPrefs();
				return prefs.getUserSound(TokenManager.getInstance().getUserLogin());
			}
		});
		
		
		btnToProfile = (TextView)rootView.findViewById(TFGMainApp.RM().get_id_btnToProfile());
		btnToContacts = (TextView)rootView.findViewById(TFGMainApp.RM().get_id_btnToContacts());
		mSearchEdit = (EditText)rootView.findViewById(TFGMainApp.RM().get_id_search_edit());
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			
			// Each edit re-filters the store at once, including the edit made when the text is
			// cleared.
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				OnSearch(s.toString());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		btnSearchCancel = (TextView)rootView.findViewById(TFGMainApp.RM().get_id_btnSearchCancel());
		btnSearchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TheApp.getInstance().playSound();
				OnSearchCancel();
			}
		});
		mSearchEditLayout = rootView.findViewById(TFGMainApp.RM().get_id_search_edit_layout());
		mSearchClicker = rootView.findViewById(TFGMainApp.RM().get_id_search_clicker());
		mTitleLayout = rootView.findViewById(TFGMainApp.RM().get_id_title_layout());
		
		mSearchClicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TheApp.getInstance().playSound();
				// The search clicker toggles: a second tap while the search field is showing acts
				// like cancel.
				if (mSearchEditLayout.getVisibility() == View.VISIBLE)
					OnSearchCancel();
				else
				{
					// Search mode hides the title and both navigation buttons so the edit field
					// takes their place.
					btnToContacts.setVisibility(View.GONE);
					btnToProfile.setVisibility(View.GONE);
					mTitleLayout.setVisibility(View.GONE);
					mSearchEditLayout.setVisibility(View.VISIBLE);	
					BrineniaActivity a = (BrineniaActivity) getActivity();
					a.showKeyboard(mSearchEdit);
				}
			}
		});
		
		mContactStore = MyStoreFactory.getContactUserStoreInstance(TFGMainApp.getStaticApplicationContext(), login);
		// The first update passes null, whereas pull-to-refresh passes mListContacts.
		mContactStore.UpdateFromNetwork(null);

		// Single-check adapter. The store keeps it registered until onDestroy removes it.
		mAdapter = (ContactAdapter) mContactStore.getContactSelectAdapter(TFGMainApp.getStaticApplicationContext(), login, BrineniaListAdapter.CheckType.Single, true);
		mAdapter.setAvatarCornerSign(R.drawable.contacts_corner_sign, Gravity.TOP | Gravity.RIGHT);
		mAdapter.setAvatarOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// onHide disables the list, so avatar taps on a hidden page are ignored.
				if (!mListContacts.isEnabled())
					return;
				// The avatar view's tag holds its row position as an Integer; an untagged view
				// does nothing.
				Object obj = v.getTag();
				if (obj != null)
				{
					TheApp.getInstance().playSound();
					int position = ((Integer)obj).intValue();
					Contact c = (Contact)mAdapter.getItem(position);
					// A row with no Contact behind it acts as the invitation entry and opens an
					// invite e-mail instead of the contact editor.
					if (c != null)
					{
						ContactEditActivity.Show(getActivity(), c.getId(), c.getLogin(), c.getName(),  
								((UserActivity)getActivity()).getUserId_2(), login, 
								 ((UserActivity)getActivity()).getUsername(), 
								 ((UserActivity)getActivity()).getUiLevel());
					}
					else
					{
						// переслать приглашение
						EMailActivityWrite.showInvite(getActivity(), ((UserActivity)getActivity()).getUserId_2(),   
								login, User.uiLevel.standard, null, getActivity().getString(TFGMainApp.RM().get_string_invite_friends_subj()), 
								getActivity().getString(TFGMainApp.RM().get_string_invite_friends_msg(), ((UserActivity)getActivity()).getUsername()));
					}
				}
			}
		});
		mListContacts.setAdapter(mAdapter);
		mListContacts.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent,final View itemView,final int position, long id) {
				if (!mListContacts.isEnabled())
					return;
				// The adapter index comes from id, not position. A header view in the ListView
				// shifts position but not the id the adapter reports.
				Contact c = (Contact)mAdapter.getItem((int)id);
				TheApp.getInstance().playSound();
				// The row is marked selected before navigation; onActivityResult clears it after
				// MessagingActivity returns.
				mAdapter.setSelected((int)id);
				if (c != null)
				{
					// Deactivates the mailbox page's shared static adapter while a conversation is
					// opened from here.
					UserFragmentMailbox.mAdapter.setActive(false);
					if (mIsFragmented)
					{
						// In two-pane mode the hidden messaging fragment is shown first and then
						// given the conversation to display.
						getFragmentManager().beginTransaction().show(mMessagingFragment).commit();
						mMessagingFragment.show(rootView, ((UserActivity)getActivity()).getUserId_2(),   
								login, ((UserActivity)getActivity()).getUsername(), ((UserActivity)getActivity()).getUiLevel(), 
								TextUtils.separate(c.getLogin(),login));
					}
					else
					{
						MessagingActivity.show(getActivity(), ((UserActivity)getActivity()).getUserId_2(),   
					    		login, ((UserActivity)getActivity()).getUsername(), ((UserActivity)getActivity()).getUiLevel(), 
					    		TextUtils.separate(c.getLogin(),login));
					}
				}
				else
				{
					// переслать приглашение
					EMailActivityWrite.showInvite(getActivity(), ((UserActivity)getActivity()).getUserId_2(),   
							login, User.uiLevel.standard, null, getActivity().getString(TFGMainApp.RM().get_string_invite_friends_subj()), 
							getActivity().getString(TFGMainApp.RM().get_string_invite_friends_msg(), ((UserActivity)getActivity()).getUsername()));
				}
			}
		});
		
		mListContacts.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh hands the list itself to the store's update.
				mContactStore.UpdateFromNetwork(mListContacts);
			}
		});
		
		if (mIsFragmented)
		{
			// In two-pane mode the messaging pane starts hidden until a contact is chosen or
			// ShowMessaging is called.
			getFragmentManager().beginTransaction().hide(mMessagingFragment).commit();
		}
		return rootView;
	}
	
	/**
	 * Does nothing in single-pane mode. Otherwise it scrolls to the row that selectPos marks for
	 * the login and opens that conversation in the embedded fragment.
	 */
	public void ShowMessaging(String login)
	{
		if (mIsFragmented)
		{
			getFragmentManager().beginTransaction().show(mMessagingFragment).commit();
			mListContacts.smoothScrollToPosition(mAdapter.selectPos(login));
			mMessagingFragment.show(rootView, ((UserActivity)getActivity()).getUserId_2(),   
					((UserActivity)getActivity()).getUserLogin(), ((UserActivity)getActivity()).getUsername(), ((UserActivity)getActivity()).getUiLevel(), 
					TextUtils.separate(login, ((UserActivity)getActivity()).getUserLogin()));
		}
	}
	
	/**
	 * Forwards bubble clicks to the embedded messaging fragment, only in two-pane mode.
	 */
	public void onBubbleClick(View view) {
		if (mIsFragmented)
		{
			mMessagingFragment.onBubbleClick(view);
		}
	}

	
	private void OnSearch(String text)
	{
		// The filter lives on the store, and updateAdapters pushes it to every adapter the store
		// holds.
		mContactStore.setFilter(text);
		mContactStore.updateAdapters();
	}
	
	private void OnSearchCancel()
	{
		// Restores the same button state onShow sets: contacts button gone, profile button
		// visible.
		btnToContacts.setVisibility(View.GONE);
		btnToProfile.setVisibility(View.VISIBLE);
		mTitleLayout.setVisibility(View.VISIBLE);
		mSearchEditLayout.setVisibility(View.GONE);
		// Clearing the text fires onTextChanged, which calls OnSearch(""), before the filter is
		// set to null. So the adapters are updated twice here.
		mSearchEdit.setText("");
		mContactStore.setFilter(null);
		mContactStore.updateAdapters();
		BrineniaActivity a = (BrineniaActivity) getActivity();
		a.hideKeyboard(mSearchEdit);
	}
	
	/**
	 * Shows the help overlay at most once per user and class name: the flag is read, cleared at
	 * once, and only then is the overlay built.
	 */
	private void tryShowHelp()
	{
		if (!BrineniaPrefs.getInstance().getUserHelp(((UserActivity)getActivity()).getUserLogin(), getClass().getSimpleName()))
			return;
		BrineniaPrefs.getInstance().setUserHelp(((UserActivity)getActivity()).getUserLogin(), getClass().getSimpleName(), false);
		// Posting defers the overlay to a later turn of the main loop, so the button and list
		// sizes it reads are taken after the current call returns.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				HelpLayer help = HelpLayer.create(getActivity());
				int[] location = new int[2];
				
				BrineniaActivity.getLocationInParent(btnNewContact, rootView, location);
				// Points at the centre of the new-contact button. For example, a button at (100,
				// 40) sized 60x30 gives (130, 55).
				help.addItem(getActivity(), R.drawable.help_contacts_new_contact, R.string.help_create_new_contact, 
						location[0] + btnNewContact.getWidth() / 2, location[1] + btnNewContact.getHeight() / 2, 0.8f, 0.0f);
				
				help.addItem(getActivity(), R.drawable.help_contacts_to_next, R.string.help_swipe_to_profile, 0, 
						DinamicDimensions.getCurrentDisplayHeight(getActivity())*3/4, 0.0f, 0.5f);

				BrineniaActivity.getLocationInParent(mListContacts, rootView, location);
				Resources res = getActivity().getResources();
				// Offset is the border margin plus half the icon height in pixels. For example, 8
				// + 48/2 = 32, so the edit-contact hint sits at x = 8 + 32 = 40 and y = list top +
				// 32.
				int offset = (int)(res.getDimension(R.dimen.border_margin) + res.getDimension(R.dimen.email_icon_height) / 2);

				// Landscape and portrait use the same point and differ only in the last two float
				// arguments.
				if (TheApp.isLandscapeOrientation())
				{
					help.addItem(getActivity(), R.drawable.help_contacts_edit_contact, R.string.help_edit_contact, 
							(int)res.getDimension(R.dimen.border_margin) + offset, location[1] + offset, 0.014f, 0.606f);
				}
				else
				{
					help.addItem(getActivity(), R.drawable.help_contacts_edit_contact, R.string.help_edit_contact, 
							(int)res.getDimension(R.dimen.border_margin) + offset, 
							location[1] + offset, 0.28f, 0.014f);
				}
				help.Show();
			}
		});
	}	
	
	/**
	 * Only logs. The store is updated from onCreateView and from pull-to-refresh.
	 */
	public void UpdateFromNetwork()
	{
		LogUtils.i(LOG_TAG, "UpdateFromNetwork");
	}
	
	/**
	 * Called when this page becomes visible. It re-enables list clicks, refreshes the adapters
	 * after a 400 ms delay, then offers the one-time help.
	 */
	public void onShow()
	{
		LogUtils.e(LOG_TAG, "onShow");
		btnToContacts.setVisibility(View.GONE);
		btnToProfile.setVisibility(View.VISIBLE);
		mListContacts.setEnabled(true);
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mContactStore.updateAdapters();
			}
		}, 400);
	    tryShowHelp();
	}
	
	/**
	 * Called when the page is hidden. Disabling the list makes both click handlers return early.
	 */
	public void onHide()
	{
		LogUtils.e(LOG_TAG, "onHide");
		btnToContacts.setVisibility(View.VISIBLE);
		btnToProfile.setVisibility(View.GONE);
		mListContacts.setEnabled(false);
	}
	
	/**
	 * Toggles the dimming overlay over this page.
	 */
	public void setDark(boolean dark)
	{
		mDarker.setVisibility(dark ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the adapter so later store updates no longer reach this fragment's adapter.
		mContactStore.removeAdapter(mAdapter);
		mAdapter = null;
	}  
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from MessagingActivity clears the row selection; -1 selects no row.
		if (requestCode == MessagingActivity.REQUEST_ID)
		{
			mAdapter.setSelected(-1);
		}
		// Results are also forwarded to the embedded messaging fragment when there is one.
		if (mIsFragmented && mMessagingFragment != null)
		{
			mMessagingFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each resume registers this fragment with the host activity under FRAGMENT_ID.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e(LOG_TAG, "onResume");
		((UserActivity)getActivity()).saveMe(FRAGMENT_ID, this);
	}
	
}
