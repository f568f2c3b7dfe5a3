package com.brinenia.tocomailforgmail.network.imap;

import com.brinenia.tocoboxcommon.localstore.MessageMIME;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.sun.mail.imap.IMAPStore;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * Gmail IMAP and SMTP connections, both signed in with the OAuth2 access token (SASL XOAUTH2).
 */
public class IMAPHelper
{
	private static final String	LOG_TAG				= "IMAPHelper";

	private static final String	SMTP_HOST			= "smtp.gmail.com";
	private static final int	SMTP_PORT			= 465;

	private static final String	CONNECTION_TIMEOUT	= "30000";
	// Longer than the 20 s NOOP period of IMAPIdleConnector, which ends each IDLE in time
	private static final String	READ_TIMEOUT		= "60000";

	private static IMAPHelper	instance			= null;

	public static synchronized IMAPHelper getInstance()
	{
		if (instance == null)
		{
			instance = new IMAPHelper();
		}
		return instance;
	}

	/**
	 * Opens an IMAP connection over SSL and signs in with XOAUTH2. Throws MessagingException when
	 * the connection or the sign-in fails.
	 */
	public IMAPStore connectToImap(String host, int port, String userEmail, String oauthToken) throws MessagingException
	{
		Properties props = new Properties();
		props.put("mail.imaps.ssl.enable", "true");
		props.put("mail.imaps.auth.mechanisms", "XOAUTH2");
		props.put("mail.imaps.connectiontimeout", CONNECTION_TIMEOUT);
		props.put("mail.imaps.timeout", READ_TIMEOUT);
		Session session = Session.getInstance(props);

		IMAPStore store = (IMAPStore) session.getStore("imaps");
		store.connect(host, port, userEmail, oauthToken);
		LogUtils.i(LOG_TAG, "connectToImap connected to " + host + ":" + port);
		return store;
	}

	/**
	 * Sends the message over SMTP with SSL as the signed-in user, to all its To, Cc and Bcc
	 * recipients. saveChanges() leaves a Message-ID on the message.
	 */
	public void sendMail_SMTP(String oauthToken, MessageMIME msg) throws MessagingException
	{
		Properties props = new Properties();
		props.put("mail.smtps.auth", "true");
		props.put("mail.smtps.auth.mechanisms", "XOAUTH2");
		props.put("mail.smtps.connectiontimeout", CONNECTION_TIMEOUT);
		props.put("mail.smtps.timeout", READ_TIMEOUT);
		Session session = Session.getInstance(props);

		msg.saveChanges();
		Transport transport = session.getTransport("smtps");
		transport.connect(SMTP_HOST, SMTP_PORT, TokenManager.getInstance().getUserLogin(), oauthToken);
		try
		{
			transport.sendMessage(msg, msg.getAllRecipients());
			LogUtils.i(LOG_TAG, "sendMail_SMTP sent " + msg.getMessageID());
		}
		finally
		{
			transport.close();
		}
	}
}
