/*
 * Builds the profile screen of the user activity. It inflates the layout and shows the user's
 * name, login and avatar. It binds three checkboxes (sounds, signature, password protection) to
 * per-login preferences, so each toggle is saved at once. The profile store is created here and
 * kept on the hosting UserActivity, and both its update callback and later network refreshes run
 * updateScreen to redraw the avatar and name. onCreateView must run before onShow, because
 * UpdateFromNetwork and updateScreen use the store, rootView and imgAvatar that it sets.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.markupartist.android.widget.IOnRefreshCompleteListener;
import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.sound.SoundPrefs;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.EMailActivityWrite;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.BrineniaPrefs;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;
import com.brinenia.tocomailforgmail.ui.BrineniaCheckBox;

public class UserFragmentProfile extends UserFragment {
	private static final String LOG_TAG = "UserFragmentProfile";
	/**
	 * Key under which onResume hands this fragment to the activity's saveMe.
	 */
	public static final int FRAGMENT_ID = 0;

	private AvatarRef mAvatar;
		private TextView btnChangePassword;

	private ImageView imgAvatar;

	private UserActivity mMyActivity;

	private View rootView;

	private TextView twUserName;
	private BrineniaCheckBox chkPasswordProtect;
	private BrineniaCheckBox chkSignature;
	private BrineniaCheckBox chkSounds;
	private TextView txtSignature;

	// ///////////////////////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(TFGMainApp.RM().get_layout_user_fragment_profile(),
				container, false);
		FontManager.fontToAllTextView(rootView);

		// The host is cast to UserActivity, so this fragment can only be attached to one.
		mMyActivity = (UserActivity) getActivity();

		// The store is kept on the activity rather than in this fragment; its listener redraws the
		// avatar and name whenever the store finishes an update.
		mMyActivity.mProfileStore = MyStoreFactory.getProfileStoreInstance(
				mMyActivity, mMyActivity.getUserLogin(), new LocalStore.OnUpdateFinishListener() {
					@Override
					public void OnUpdateFinish(LocalStore store) {
						updateScreen();
					}
				});

		// ----------------------------
		// Name of current user
		twUserName = ((TextView) rootView.findViewById(TFGMainApp.RM().get_id_twUserName()));
		twUserName.setText(mMyActivity.getUsername());

		// Final so the listeners below can capture it; the login is the key for every preference
		// read or written in this method.
		final String login = mMyActivity.getUserLogin();
		LogUtils.e(LOG_TAG, "login=" + login);
		TextView tvEmail = ((TextView) rootView.findViewById(TFGMainApp.RM().get_id_twUserEmail()));
		tvEmail.setText(login);

		final BrineniaPrefs prefs = BrineniaPrefs.getInstance();

		chkSounds = ((BrineniaCheckBox) rootView.findViewById(TFGMainApp.RM().get_id_chkSounds()));
		chkSignature = ((BrineniaCheckBox) rootView
				.findViewById(TFGMainApp.RM().get_id_chkSignature()));
		chkPasswordProtect = ((BrineniaCheckBox) rootView
				.findViewById(TFGMainApp.RM().get_id_chkPasswordProtect()));
		btnChangePassword = ((TextView) rootView.findViewById(TFGMainApp.RM()
				.get_id_btnChangePassword()));

		txtSignature = ((TextView) rootView.findViewById(TFGMainApp.RM().get_id_txtSignature()));
		String text = prefs.getUserSignature(login);
		// Underline the signature
		SpannableString content = new SpannableString(text);
		// The span runs from 0 to the text's length, so the whole signature is underlined; an
		// empty signature gets an empty span.
		content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
		txtSignature.setText(content);
		txtSignature.setClickable(true);

		// setup OnClickListener for captions
		rootView.findViewById(TFGMainApp.RM().get_id_txtSignatureName()).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a caption flips its checkbox, which fires that checkbox's change
						// listener and so saves the new value.
						chkSignature.setChecked(!chkSignature.isChecked());
					}
				});
		rootView.findViewById(TFGMainApp.RM().get_id_txtSoundsName()).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chkSounds.setChecked(!chkSounds.isChecked());
					}
				});
		rootView.findViewById(TFGMainApp.RM().get_id_txtPasswordProtect()).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chkPasswordProtect.setChecked(!chkPasswordProtect.isChecked());
					}
				});
 		rootView.findViewById(TFGMainApp.RM().get_id_btnInviteFriends()).setOnClickListener(
 		        new View.OnClickListener(){
 					@Override
 					public void onClick(View v) {
 						// Plays the sound first, then opens the invite compose screen with the
 						// user id from getUserId_2, this login, the standard uiLevel, and the
 						// subject and message strings, with the user's name formatted into the
 						// message.
 						TheApp.getInstance().playSound();
						EMailActivityWrite.showInvite(
								getActivity(), mMyActivity.getUserId_2(), 
								login, User.uiLevel.standard, null,
								     getActivity().getString(TFGMainApp.RM().get_string_invite_friends_subj()), 
								     getActivity().getString(TFGMainApp.RM().get_string_invite_friends_msg(), mMyActivity.getUsername()));
					}
				});
 		
		//---------------------------------------------------------
		final SoundPrefs soundPrefs = new SoundPrefs();
		// The sounds checkbox is stored inverted: it is checked when getUserSound returns false,
		// and its listener writes back !isChecked, so reads and writes stay in step. For example,
		// sound on in prefs shows as unchecked, and checking the box stores false.
		chkSounds.setChecked(!soundPrefs.getUserSound(login));
		chkSignature.setChecked(prefs.getUserSignatureOnOff(login));

		// The signature text is shown only while its checkbox is checked; the listener below keeps
		// this in sync.
		txtSignature.setVisibility(chkSignature.isChecked() ? View.VISIBLE
				: View.GONE);

		chkPasswordProtect.setChecked(BrineniaPrefs.getInstance()
				.getUserPasswordProtectOnOff(mMyActivity.getUserLogin()));
		
		// The button is hidden only when the user is not a self-login and protection is off; with
		// isSelfLogin true it shows whatever the checkbox state.
		btnChangePassword.setVisibility(!mMyActivity.isSelfLogin()&&
				!chkPasswordProtect.isChecked() ? View.GONE : View.VISIBLE);

		// Listeners are attached after the initial setChecked calls above, so loading the stored
		// values does not write them straight back to prefs.
		chkSounds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				soundPrefs.setUserSound(login, !isChecked);
			}
		});
		chkSignature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				prefs.setUserSignatureOnOff(login, isChecked);
				txtSignature.setVisibility(isChecked ? View.VISIBLE
						: View.GONE);
			}
		});
		chkPasswordProtect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				BrineniaPrefs.getInstance().setUserPasswordProtectOnOff(mMyActivity.getUserLogin(), isChecked);
				// Here visibility follows the same rule as the initial state.
				btnChangePassword.setVisibility(!mMyActivity.isSelfLogin() && !isChecked ? View.GONE : View.VISIBLE);
			} 
		});
		//---------------------------------------------------------
		
		txtSignature.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The edited signature is reloaded in onActivityResult, which checks for
				// SignatureActivity.REQUEST_ID.
				SignatureActivity.show((BrineniaActivity) getActivity());
			} 
		});

		// Called only after each checkbox has both its initial value and its listener.
		chkSounds.finishInit();
		chkSignature.finishInit();
		chkPasswordProtect.finishInit();
// /////////////////////////////////////////////////////////
		View sidePlaceHolder = rootView.findViewById(TFGMainApp.RM().get_id_sidePlaceHolder());
		// Overrides the layout's width for the side placeholder with
		// DinamicDimensions.CARD_SIDE_PLACEHOLDER_WIDTH, changing the existing params in place.
		ViewGroup.LayoutParams lp = sidePlaceHolder.getLayoutParams();
		lp.width = DinamicDimensions.CARD_SIDE_PLACEHOLDER_WIDTH;
		sidePlaceHolder.setLayoutParams(lp);
		// /////////////////////////////////////////////////////////
		// Avatar
		imgAvatar = (ImageView) rootView.findViewById(TFGMainApp.RM().get_id_imgAvatar());

		// Falls back to the empty avatar drawable when the store has no avatar; updateScreen
		// repeats this check once the store updates.
		mAvatar = mMyActivity.mProfileStore.getAvatar();
		if (mAvatar != null) {
			mAvatar.showAvatar(imgAvatar);
		} else {
			imgAvatar.setImageResource(R.drawable.avatar_m_empty);
		}

		// /////////////////////////////////////////////////////////
		// Change password

		// Underline the change password caption
		text = btnChangePassword.getText().toString();
		// text is reused and now holds the button's caption from the layout, which is underlined
		// the same way as the signature.
		SpannableString blindUser = new SpannableString(text);
		blindUser.setSpan(new UnderlineSpan(), 0, text.length(), 0);
		btnChangePassword.setText(blindUser);
		btnChangePassword.setClickable(true);
		
		btnChangePassword.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TheApp.getInstance().playSound();
			}
		});

		// /////////////////////////////////////////////////////////

		return rootView;
	}

	/**
	 * Redraws the avatar and name from the profile store and does nothing while the store is null.
	 * It is called from both the store's update listener and the network refresh callback. It
	 * looks the name view up again instead of using twUserName.
	 */
	private void updateScreen() {
		LogUtils.i(LOG_TAG,"updateScreen()");
		if (mMyActivity.mProfileStore != null) {
			mAvatar = mMyActivity.mProfileStore.getAvatar();
			if (mAvatar != null) {
				mAvatar.showAvatar(imgAvatar);
			} else {
				imgAvatar.setImageResource(R.drawable.avatar_m_empty);
			}
			((TextView) rootView.findViewById(TFGMainApp.RM().get_id_twUserName())).setText(mMyActivity.getUsername());
		}
	}

	/**
	 * Asks the profile store to refresh from the network and redraws when it reports completion;
	 * the store must already have been set in onCreateView.
	 */
	@Override
	public void UpdateFromNetwork() {
		LogUtils.i(LOG_TAG, "UpdateFromNetwork");
		mMyActivity.mProfileStore.UpdateFromNetwork(new IOnRefreshCompleteListener() {
			@Override
			public void onRefreshComplete() {
				updateScreen();
			}
		});
	}

	/**
	 * Each time the fragment is shown, it starts a network refresh.
	 */
	@Override
	public void onShow() {
		LogUtils.e(LOG_TAG, "onShow");
		UpdateFromNetwork();
	}

	@Override
	public void onHide() {
		LogUtils.e(LOG_TAG, "onHide");
		twUserName.setVisibility(View.VISIBLE);
	}

	@Override
	public void setDark(boolean dark) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	// //////////////////////////////////////////////////

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the signature request reloads the text from prefs; any other
		// request or result is passed to the superclass.
		if (requestCode == SignatureActivity.REQUEST_ID && resultCode == Activity.RESULT_OK) {
			BrineniaPrefs prefs = BrineniaPrefs.getInstance();
			txtSignature.setText(prefs.getUserSignature(mMyActivity.getUserLogin()));
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	 @Override
	public void onResume() {
	        super.onResume();
	        LogUtils.e(LOG_TAG, "onResume");
				// Hands this fragment to the activity under FRAGMENT_ID on every resume.
				mMyActivity.saveMe(FRAGMENT_ID, this);
	    }
}
