/*
 * Builds a sendable MIME message from a NewMessage in one pass inside the constructor. It sets the
 * sender and subject and the To, Cc and Bcc headers, then a mixed multipart whose first part is an
 * alternative of plain text and HTML, followed by one part per attachment file. Before the
 * attachment parts are made, each attachment is stamped again with the message's addresses and
 * subject, and the attachment store is flushed. The body text is kept in mBody and served by the
 * text getters.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.json.JSONException;

public class NewMessageMIME extends MessageMIME{
	
	public static final String LOG_TAG = "NewMessageMIME";
	
	/**
	 * Keeps an existing Message-ID header and lets the parent create one only when none is
	 * present, so updating the headers again does not replace the id.
	 */
	@Override
	protected void updateMessageID() throws MessagingException {
		if (getHeader("Message-ID") == null) {
			super.updateMessageID();
		}
	}

	private String mBody;
	
	/**
	 * An invalid address is rethrown as JSONException carrying its message; any other
	 * MessagingException is only printed, and the message stays as far as it was built.
	 */
	public NewMessageMIME(final NewMessage newMsg) throws JSONException {		
		try {
			setSender(new InternetAddress(newMsg.getFromEmail()));
			String subj = newMsg.getSubject();
			
			setSubject(subj == null ? "" : subj);
			
			addFrom(new Address[] { new InternetAddress(newMsg.getFromEmail()) });

			// Each list is null when empty, and then no header is set. A string that splits into
			// at least one address is parsed as a whole; otherwise it is tried as a single
			// address.
			String recipient = newMsg.getToAsString();			
			LogUtils.e(LOG_TAG, "send recipients to=" + recipient);			
			if (recipient != null) {			
				if (TextUtils.splitEmails(recipient).size() > 0)  {					
					setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(recipient));
				}
				else {					
					setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(recipient));
				}
			}			
						
			recipient = newMsg.getCCAsString();			
			LogUtils.e(LOG_TAG, "send recipients cc=" + recipient);			
			if (recipient != null) {
				if (TextUtils.splitEmails(recipient).size() > 0)  {					
					setRecipients(MimeMessage.RecipientType.CC, InternetAddress.parse(recipient));
				}
				else {					
					setRecipient(MimeMessage.RecipientType.CC, new InternetAddress(recipient));
				}
			}				
						
			recipient = newMsg.getBCCAsString();			
			LogUtils.e(LOG_TAG, "send recipients bcc=" + recipient);			
			if (recipient != null) {
				if (TextUtils.splitEmails(recipient).size() > 0)  {					
					setRecipients(MimeMessage.RecipientType.BCC, InternetAddress.parse(recipient));
				}
				else {					
					setRecipient(MimeMessage.RecipientType.BCC, new InternetAddress(recipient));
				}
			}			
						
			setSentDate(new Date());

			// Text comes before HTML in the alternative part because, under MIME, readers prefer
			// the last alternative they can show.
			MimeBodyPart wrap = new MimeBodyPart();
			MimeMultipart cover = new MimeMultipart("alternative");
			
			MimeBodyPart html = new MimeBodyPart();
			MimeBodyPart text = new MimeBodyPart();
			html.setHeader("Content-Transfer-Encoding", "quoted-printable");
			html.setHeader("Content-Disposition", "inline");
			
			cover.addBodyPart(text);
			cover.addBodyPart(html);
			wrap.setContent(cover);
			
			// The same multipart object is held after setContent, so parts added to it afterwards
			// still become part of the message.
			final MimeMultipart content = new MimeMultipart("mixed");
			setContent(content);
			content.addBodyPart(wrap);

			// Attachments are updated in memory and the store is marked edited for each one, then
			// flushed once before the files are read.
			AttachmentStore store = AttachmentStore.getInstance(TheApp.getContext(), newMsg.getFromEmail());
			mAttachments = newMsg.getAttachments();

			for (Attachment att: mAttachments) {
			    att.updateFromTo(newMsg.getFromEmail(),  newMsg.getToAsString(), new Date(), subj);
			    store.setEdited();
			}
			store.flush(TheApp.getContext());
			
			// Each part gets a random Content-ID and the file's own name. Audio and video parts
			// get the first content type of their attachment class, and other parts keep the type
			// JavaMail infers from the file.
			for (Attachment att: mAttachments) {
				String id = UUID.randomUUID().toString();
	    		MimeBodyPart attachment = new MimeBodyPart();

	    		DataSource fds = new FileDataSource(att.getAbsolutePath());
				attachment.setDataHandler(new DataHandler(fds));
				attachment.setHeader("Content-ID", "<" + id + ">");
				attachment.setFileName(fds.getName());
				if (att.getType() == Attachment.AttachmentType.AUDIO) {
					attachment.setHeader("Content-Type", AudioAttach.ContentType[0]);
				} else
				if (att.getType() == Attachment.AttachmentType.VIDEO) {
					attachment.setHeader("Content-Type", VideoAttach.ContentType[0]);
				}
				content.addBodyPart(attachment);
	    	}

			//Stream to Message
			mBody = newMsg.getBodyText();
			// The plain part gets the body converted through TextUtils.fromHtml, and the HTML part
			// gets TextUtils.formatHTML of the same body, both in UTF-8.
			text.setText(TextUtils.fromHtml(mBody), "UTF-8");
        	text.setHeader("Content-Transfer-Encoding", "quoted-printable");
        	html.setContent(TextUtils.formatHTML(mBody), "text/html; charset=UTF-8");
			
		} catch (AddressException e) {
			e.printStackTrace();
			throw new JSONException("Invalid address: " + e.getMessage());
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Formats the stored body again on each call instead of reading the HTML part.
	 */
	@Override
	public String getTextHTML() {
		return TextUtils.formatHTML(mBody);
	}	

	/**
	 * Returns the raw body, not the plain part made by fromHtml.
	 */
	@Override
	public String getTextPlain() {
		return getBodyText();
	}

	@Override
	public String getBodyText() {
		return mBody;
	}

	/**
	 * An HTML alternative is always built, so this answer is fixed.
	 */
	@Override
	public boolean isHTML() {
		return true;
	}
	/**
	 * Nothing to parse, because the constructor set all of the content.
	 */
	public void parsing(String account, boolean isNeedParsingAttachment, String msgId) throws MessagingException, IOException {
		//Do nothing
	}
}
