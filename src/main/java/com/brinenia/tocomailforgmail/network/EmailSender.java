/*
 * Chooses recipients for a NewMessage and sends it on behalf of a host Activity. SelectContact
 * either opens the contact chooser (single or multiple choice, depending on the UI level) or, if
 * the message already has recipients, runs the callback and finishes the activity at once. The
 * host must forward its onActivityResult here. That sets the chosen logins as the message's To
 * field before running the callback and finishing with RESULT_OK. The callback stored by
 * SelectContact is the state the two methods share, and Send hands the message to the message
 * store.
 */
package com.brinenia.tocomailforgmail.network;

import android.app.Activity;
import android.content.Intent;

import com.brinenia.tocoboxcommon.localstore.NewMessage;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.ContactSelectActivity;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;

public class EmailSender
{
	private final static String	LOG_TAG	= "EmailSender";

	private Activity			context;

	private String				userId	= null;
	private String				login	= null;

	private Runnable			mOnContactSelected;

	private final User.uiLevel		mUiLevel;
	private final NewMessage	mNewMessage;

	public EmailSender(Activity context, String userId, String login, User.uiLevel uiLevel, NewMessage newMessage)
	{
		this.context = context;
		this.userId = userId;
		this.login = login;
		mUiLevel = uiLevel;
		mNewMessage = newMessage;
	}

	public void SelectContact(Runnable onContactSelected)
	{
		// Stored before the branch so that onActivityResult can run it after the chooser returns.
		mOnContactSelected = onContactSelected;
		// check if it has a recipient
		if (mNewMessage.getAllToEmail().size() == 0)
		{
			if (mUiLevel == User.uiLevel.simplified)
			{
				ContactSelectActivity.ShowSingleChoice(context, userId, login);
			}
			else
			{
				ContactSelectActivity.ShowMultipleChoice(context, userId, login);
			}
		}
		else
		{
			// If a contact has already been selected somehow.
			if (mOnContactSelected != null)
			{
				mOnContactSelected.run();
			}
			context.setResult(Activity.RESULT_OK);
			context.finish();
		}
		
	}


	public void Send()
	{
		// send the message
		MyStoreFactory.getInstance().getMessageStoreInstance().send(mNewMessage);
	}

	/**
	 * Returns true for both chooser request codes, even when the user cancelled, and false
	 * otherwise so the host can handle other requests; on a non-OK result nothing changes and the
	 * activity stays open.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// single contact selection
		if (requestCode == ContactSelectActivity.SINGLE_CHOICE_REQUEST_ID)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The single-choice result is read from extra "login" and the multiple-choice
				// result from "logins"; each is passed whole to setTo as one string.
				String recipients = data.getStringExtra("login");
				mNewMessage.setTo(recipients);
				
				if (mOnContactSelected != null)
				{
					mOnContactSelected.run();
				}
				
				context.setResult(Activity.RESULT_OK);
				context.finish();
			}

		}
		// multiple contact selection
		else if (requestCode == ContactSelectActivity.MULTIPLE_CHOICE_REQUEST_ID)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				String recipients = data.getStringExtra("logins");
				mNewMessage.setTo(recipients);
				
				if (mOnContactSelected != null)
				{
					mOnContactSelected.run();
				}
				
				context.setResult(Activity.RESULT_OK);
				context.finish();
				LogUtils.e(LOG_TAG, "onActivityResult recipients=" + recipients);
			}
		}
		else
		{
			return false;
		}
		return true;
	}
}
