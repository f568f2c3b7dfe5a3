/*
 * Wraps a JavaMail MIME message to extract its body text, its decoded addresses and its
 * attachments for local storage. The private recursive parsing walks the part tree. It fills the
 * HTML and plain text fields, and when attachments are requested it saves each attachment through
 * the account's AttachmentStore and keeps the returned objects without duplicates. mIsParsed
 * records how far parsing has gone, so repeated calls skip work. A message is serialized as raw
 * MIME text, either plain or inside a JSON object, and rebuilt with readFrom. getAttachment runs a
 * full parse as a background task and hands the result to every listener that queued while it ran.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.StringOutputStream;
import com.brinenia.tocoboxcommon.utils.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMIME extends MimeMessage {
	private static final String LOG_TAG = "MessageMIME";
	
	public static final String ZONE_SEPARATOR = "----";
	public static final String ORIGINAL_MESSAGE_TEXT = "Original message:\n";

	/**
	 * Filled only by a parse that includes attachments, and only with objects the store returned;
	 * getAttachments hands out this same list.
	 */
	protected ArrayList<Attachment> mAttachments = new ArrayList<Attachment>();
	/**
	 * Set as soon as any attachment-like part is seen, even in a parse without attachments, so a
	 * light parse still reports that attachments exist.
	 */
	protected boolean hasAttachments = false;
	
	protected enum ParsedType {NOT_PARSED, WITHOUT_ATTACH, WITH_ATTACH}
	/**
	 * Moves only forward: NOT_PARSED, then WITHOUT_ATTACH or WITH_ATTACH, and from WITHOUT_ATTACH
	 * to WITH_ATTACH.
	 */
	protected ParsedType mIsParsed = ParsedType.NOT_PARSED;
	
	//содержимое письма
	private boolean textIsHtml = false;
	/**
	 * Each matching text part overwrites these, so when a message has several, the last part in
	 * tree order wins.
	 */
	private String textHTML = null;
	private String textPlain = null;

	/**
	 * Callers waiting for the background attachment parse; the list is emptied each time results
	 * are delivered.
	 */
	private ArrayList<OnAttachmentReadyListener> mOnAttachmentReadyListeners = new ArrayList<MessageMIME.OnAttachmentReadyListener>();


	protected MessageMIME() {
		// getDefaultInstance returns the shared default session, so all instances built this way
		// use the same session.
		super(Session.getDefaultInstance(new Properties(), null));
	}
	
	private MessageMIME(InputStream is) throws MessagingException {
		super(Session.getDefaultInstance(new Properties(), null), is);
	}

	private MessageMIME(Folder folder, int msgnum) {
		super(folder, msgnum);
	}

	private MessageMIME(Folder folder, InputStream is, int msgnum) throws MessagingException {
		super(folder, is, msgnum);
	}

	private MessageMIME(Folder folder, InternetHeaders headers, byte[] content, int msgnum) throws MessagingException {
		super(folder, headers, content, msgnum);
	}

	
	
	/**
	 * Тело письма в формате HTML
	 */
	public String getTextHTML() {
		// Returns the plain text when no HTML part was found, and null when neither was found.
		return getBodyText();
	}
	
	/**
	 * Тело письма в формате Text Plain
	 */
	public String getTextPlain() {
		// Prefers the plain part, then HTML converted by TextUtils.fromHtml, else an empty string,
		// so the result is never null, even before parsing.
		return textPlain!=null?textPlain:(textHTML!=null?TextUtils.fromHtml(textHTML):"");
	}
	
	/**
	 * Тело письма в приоритетном формате
	 */
	public String getBodyText() {
		return textHTML==null?textPlain:textHTML;
	}
	
	public String getPreview() {
		String preview = getTextPlain();

		// getTextPlain never returns null, so length() is safe here.
		if (preview.length() > DinamicDimensions.MAX_CHARS_IN_PREVIEW) {
			preview = preview.substring(0, DinamicDimensions.MAX_CHARS_IN_PREVIEW);
		}
		return preview;
	}
	
	public void parsing(String account, boolean isNeedParsingAttachment, String msgId) throws MessagingException, IOException {
		// A request without attachments after any parse returns at once, and so does any request
		// after a full parse; only a light parse followed by a full request walks the tree again.
		if (mIsParsed==ParsedType.WITH_ATTACH || (mIsParsed==ParsedType.WITHOUT_ATTACH && !isNeedParsingAttachment))
			return;
		
		// The state is recorded before the tree is walked.
		mIsParsed = isNeedParsingAttachment?ParsedType.WITH_ATTACH:ParsedType.WITHOUT_ATTACH;
		LogUtils.i(LOG_TAG, "----------- PARSING MIME isNeedParsingAttachment="+isNeedParsingAttachment+" msgId="+msgId);

		// Recursion starts at the message itself, since a MimeMessage is also a Part.
		parsing(this, account, isNeedParsingAttachment, msgId);
	}
	
	public ArrayList<String> getAllToEmail() {
		ArrayList<String> result = new ArrayList<String>();
		// getAllToName gives null when there are no recipients, so this returns an empty list
		// then; each entry is reduced to its address by TextUtils.parseEmail.
		ArrayList<String> adrs = getAllToName();
		
		if (adrs!=null) {
			for (int i=0;i<adrs.size();i++)
				result.add(TextUtils.parseEmail(adrs.get(i)));
		}
		
		return result;
	}
	
	public ArrayList<String> getToEmail() {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> adrs = getToName();
		
		if (adrs!=null) {
			for (int i=0;i<adrs.size();i++)
				result.add(TextUtils.parseEmail(adrs.get(i)));
		}
		
		return result;
	}
	
	public ArrayList<String> getCcEmail() {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> adrs = getCcName();
		
		if (adrs!=null) {
			for (int i=0;i<adrs.size();i++)
				result.add(TextUtils.parseEmail(adrs.get(i)));
		}
		
		return result;
	}
	
	public ArrayList<String> getBccEmail() {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> adrs = getBccName();
		
		if (adrs!=null) {
			for (int i=0;i<adrs.size();i++)
				result.add(TextUtils.parseEmail(adrs.get(i)));
		}
		
		return result;
	}

	public ArrayList<String> getAllToName() {
		Address[] addrs = null;
		try {
			// getAllRecipients joins the To, Cc and Bcc headers; on error the error is logged and
			// the method returns null.
			addrs = getAllRecipients();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> list = null;
		// Returns null, not an empty list, when there are no addresses; each address has its
		// encoded words decoded, and one that can't be decoded is kept raw.
		if (addrs!=null && addrs.length>0) {
			list = new ArrayList<String>();
			
			for (Address a:addrs)
				try {
					list.add(MimeUtility.decodeText(a.toString()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					list.add(a.toString());
				}
		}
		return list;
	}
	
	public ArrayList<String> getToName() {
		Address[] addrs = null;
		try {
			// Same pattern as getAllToName, limited to the To header.
			addrs = getRecipients(RecipientType.TO);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> list = null;
		if (addrs!=null && addrs.length>0) {
			list = new ArrayList<String>();
			
			for (Address a:addrs)
				try {
					list.add(MimeUtility.decodeText(a.toString()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					list.add(a.toString());
				}
		}
		return list;
	}
	
	public ArrayList<String> getCcName() {
		Address[] addrs = null;
		try {
			// Same pattern, limited to the Cc header.
			addrs = getRecipients(RecipientType.CC);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> list = null;
		if (addrs!=null && addrs.length>0) {
			list = new ArrayList<String>();
			
			for (Address a:addrs)
				try {
					list.add(MimeUtility.decodeText(a.toString()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					list.add(a.toString());
				}
		}
		return list;
	}
	
	public ArrayList<String> getBccName() {
		Address[] addrs = null;
		try {
			// Same pattern, limited to the Bcc header.
			addrs = getRecipients(RecipientType.BCC);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> list = null;
		if (addrs!=null && addrs.length>0) {
			list = new ArrayList<String>();
			
			for (Address a:addrs)
				try {
					list.add(MimeUtility.decodeText(a.toString()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					list.add(a.toString());
				}
		}
		return list;
	}
	
	public String getFromEmail() {
		String addrs = getFromName();
		// Null when there is no sender; only the first From address counts.
		return addrs!=null && addrs.length()>0?TextUtils.parseEmail(addrs):null;
	}	
	
	public String getFromName() {
		Address[] addrs = null;
		try {
			addrs = getFrom();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		
		String s = null;
		if (addrs!=null && addrs.length>0) {
			try {
				s = MimeUtility.decodeText(addrs[0].toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				s = addrs[0].toString();
			}
		}
		return s;
	}
	
	@Override
	public String getSubject() throws MessagingException {
		try {
			String subj = super.getSubject();
			// A missing subject becomes an empty string; encoded words are decoded.
			return subj==null?"":MimeUtility.decodeText(subj);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An unknown charset falls back to the raw header value.
			return super.getSubject();
		}
	}
	
	private void parsing(Part part, String account, boolean isNeedParsingAttachment, String msgId) throws MessagingException, IOException {
        // For text types getContent gives a String and for multipart types a Multipart, which
        // picks the branch below.
        Object content = part.getContent();
    	LogUtils.i(LOG_TAG, "PARSING MIME part="+part);

    	String disposition = part.getDisposition();
    	// The name is decoded and lowercased, and stays null when the part has none.
    	String filename = getFilename(part);

    	LogUtils.i(LOG_TAG, "part.getFileName()="+filename);
    	
    	// Body text only: a text part named as a file or marked as an attachment goes to the
    	// attachment branch instead.
    	if ((content instanceof String) && !Part.ATTACHMENT.equals(disposition) && filename==null) {
        	LogUtils.i(LOG_TAG, "[text/html] String");
        	
    		if (part.isMimeType("text/html")) {
            	LogUtils.i(LOG_TAG, "[text/html] content="+content);
    			String s = (String)content; 
				textIsHtml = true;
				textHTML = s;
    		} else
    			if (part.isMimeType("text/plain")) {
                	LogUtils.i(LOG_TAG, "[text/plain] content="+content);
        			String s = (String)content;
        			textPlain = s;
    			}
    	} else
        	if (content instanceof Multipart) {
        		Multipart mp = (Multipart)content;
            	LogUtils.i(LOG_TAG, "-----Multipart="+mp+" count="+mp.getCount());
            	
        		// Children are parsed in order, which is why later text parts override earlier
        		// ones.
        		for (int i=0;i<mp.getCount();i++) {
        			BodyPart bp = mp.getBodyPart(i);
        			parsing(bp, account, isNeedParsingAttachment, msgId);
        		}
        	} else {
            	LogUtils.i(LOG_TAG, "Part="+part+" disposition="+disposition);
            	
            	// A part counts as an attachment when it has a file name or an attachment or
            	// inline disposition; for example, an inline image without a name still qualifies.
            	if (filename!=null || (disposition!=null && (disposition.equals(Part.ATTACHMENT) || disposition.equals("inline")))) { 
            		hasAttachments = true;
                	LogUtils.i(LOG_TAG, "---ATTACHMENT founded isNeedParsingAttachment="+isNeedParsingAttachment);
                	if (isNeedParsingAttachment) {
                		// Content types are checked first (picture, audio, video), then file names
                		// (video, picture); anything left is a free attachment.
                		if (Picture.isContentType(part)) {
                        	LogUtils.i(LOG_TAG, "-ATTACHMENT picture");
                			createPictAttachment(account, msgId, filename, part);
                		} else
                			if (AudioAttach.isContentType(part)) {
                    			LogUtils.i(LOG_TAG, "-ATTACHMENT audio");
                				DataHandler handler = part.getDataHandler();
                				LogUtils.i(LOG_TAG, "bp.getContentType() : " + part.getContentType());
                				LogUtils.i(LOG_TAG, "handler.getName()="+handler.getName()+" part.getFileName()="+filename);
                				
                				// An audio part without a file name is noted in hasAttachments but
                				// never stored.
                				if (filename!=null) {
    								AttachmentStore store = AttachmentStore.getInstance(TheApp.getContext(), account);
                					
    								// The sender, the joined recipients, the subject, the sent
    								// date and msgId are stored as metadata with the file.
    								AudioAttach att = store.addAudioAttach(handler, filename, getFromEmail(), TextUtils.separate(getAllToEmail()), getSubject(), getSentDate(), msgId);
    								if (att!=null) {
    									addAttachment(att);
    								}
                				}
                			} else
                    			if (VideoAttach.isContentType(part)) {
                        			LogUtils.i(LOG_TAG, "-ATTACHMENT video");
                    				createVideoAttachment(account, msgId, filename, part);
                    			} else
                        			if (VideoAttach.isFileType(filename)) {
                            			LogUtils.i(LOG_TAG, "-ATTACHMENT video mp4");
                        				createVideoAttachment(account, msgId, filename, part);
                        			} else
                            			if (Picture.isFileType(filename)) {
                                			LogUtils.i(LOG_TAG, "-ATTACHMENT picture");
                            				createPictAttachment(account, msgId, filename, part);
                            			} else {
                            				//все остальные вложения
                                			LogUtils.i(LOG_TAG, "-ATTACHMENT free");
                							DataHandler handler = part.getDataHandler();
                        					LogUtils.i(LOG_TAG, "bp.getContentType() : " + part.getContentType());

                        					// A free attachment needs a non-empty name to be
                        					// stored.
                        					if (filename!=null && filename.length()!=0) {
            									AttachmentStore store = AttachmentStore.getInstance(TheApp.getContext(), account);
                        					
            									FreeAttach att = store.addFreeAttach(handler, filename, getFromEmail(), TextUtils.separate(getAllToEmail()), getSubject(), getSentDate(), msgId);
            									if (att!=null) {
            										addAttachment(att);
            									}
                        					}
                            			}
                	}
            	} else {
                	// A part that is not body text, not a multipart and not attachment-like is
                	// logged and ignored.
                	LogUtils.e(LOG_TAG, "!!! Part without disposition bp.isMimeType(text/html)="+part.isMimeType("text/html")+" bp.isMimeType(text/plain)="+part.isMimeType("text/plain"));
            	}
        	}
	}
    
	private void addAttachment(Attachment att) {
		for (Attachment a:mAttachments) {
			// Duplicates are found with equals by a linear scan, so a repeated parse adds nothing
			// new.
			if (a.equals(att)) {
				return;
			}
		}
		mAttachments.add(att);
	}
	
	//запись картинок
	private void createPictAttachment(String account, String msgId, String filename, Part part) throws MessagingException {
		LogUtils.i(LOG_TAG, "-ATTACHMENT pict");
		DataHandler handler = part.getDataHandler();
		String type = null;
		
		LogUtils.i(LOG_TAG, "filename : " + handler.getName());
		LogUtils.i(LOG_TAG, "bp.isMimeType(image/png) : " + part.isMimeType("image/png"));
		LogUtils.i(LOG_TAG, "bp.isMimeType(image/jpeg) : " + part.isMimeType("image/jpeg"));
		LogUtils.i(LOG_TAG, "bp.getContentType() : " + part.getContentType());
		
		// The type comes from the MIME type for png and jpeg; otherwise it is the text after the
		// last dot of the lowercased name, so "photo.gif" gives "gif" and "photo" splits into one
		// piece, leaving null.
		if (part.isMimeType("image/png")) {
			type = "png";
		} else
			if (part.isMimeType("image/jpeg")) {
				type = "jpg";
			} else if (filename!=null) { //пытаемся вычленить расширение из имени файла
				String[] sp = filename.split("\\.");
				LogUtils.i(LOG_TAG, "filename="+filename);
				for (String s:sp)
					LogUtils.i(LOG_TAG, "sp[i]="+s);
				if (sp.length>=2)
					type = sp[sp.length-1];
			}
		LogUtils.i(LOG_TAG, "type="+type);
		
		AttachmentStore store = AttachmentStore.getInstance(TheApp.getContext(), account);
		// The store reports success with a boolean, and the saved picture is then read back as its
		// last picture; unlike other kinds, pictures are stored even without a file name.
		if (store.addPicture(handler, type, getFromEmail(), TextUtils.separate(getAllToEmail()), getSubject(), getSentDate(), msgId)) {
			//возвращаю последний сохраненый pict
			addAttachment(store.getLastPicture());
		}
	}
	
	//запись видео
	private void createVideoAttachment(String account, String msgId, String filename, Part part) throws MessagingException {
		LogUtils.i(LOG_TAG, "-ATTACHMENT video");
		DataHandler handler = part.getDataHandler();
		LogUtils.i(LOG_TAG, "bp.getContentType() : " + part.getContentType());
		// A video without a file name is skipped.
		if (filename!=null) {
			AttachmentStore store = AttachmentStore.getInstance(TheApp.getContext(), account);
			VideoAttach att = store.addVideoAttach(handler, filename, getFromEmail(), TextUtils.separate(getAllToEmail()), getSubject(), getSentDate(), msgId);
			if (att!=null) {
				addAttachment(att);
    		}
		}
	}

	private String getFilename(DataHandler handler) throws UnsupportedEncodingException {
		String filename = handler.getName();
		return filename==null?null:MimeUtility.decodeText(filename).toLowerCase();
	}

	private String getFilename(Part part) throws MessagingException, UnsupportedEncodingException {
		String filename = part.getFileName();
		// The null check keeps decodeText from being called on a missing name.
		return filename==null?null:MimeUtility.decodeText(filename).toLowerCase();
	}

	public boolean hasAttachments() {
		return hasAttachments;
	}

	public List<Attachment> getAttachments() {
		// The list is the live internal one and grows during a parse.
		return mAttachments;
	}
	
	public boolean isHTML() {
		return textIsHtml;
	}

	public String getMIMEString() throws IOException, MessagingException {
		final StringOutputStream sos = new StringOutputStream();
		// writeTo writes the headers and body as raw MIME text, which StringOutputStream collects.
		writeTo(sos);
		return sos.toString();
	}
	
	public static MessageMIME readFrom(InputStream instream) throws MessagingException {
		MessageMIME res;
		// The constructor parses the whole stream; closing it is left to the caller.
		res = new MessageMIME(instream);
		return res;
	}
	
    protected JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
    	JSONObject result = new JSONObject();
        // The JSON holds only the single key "MIME".
        result.put("MIME", getMIMEString());
        return result;
    }
    
    protected static MessageMIME loadFromJSONObject(JSONObject json) throws UnsupportedEncodingException, MessagingException, JSONException {
    	// Reverses saveToJSONObject by encoding the stored text as UTF-8 and parsing it again.
    	MessageMIME result = readFrom(new ByteArrayInputStream(json.getString("MIME").getBytes("UTF-8")));
    	return result;
    }

    /**
     * Just add listener, but if there aren't available task,
     * then no task execute.
     */
	private boolean addOnAttachmentReadyListener(OnAttachmentReadyListener listener) {
		if (listener != null) {
			mOnAttachmentReadyListeners.add(listener);
		}
		
		//return true only if add first item.
		return mOnAttachmentReadyListeners.size() == 1;
	}
	
	private void runAllOnMessageLoadedListener(final List<Attachment> attachments) {
		Iterator<OnAttachmentReadyListener> iter = mOnAttachmentReadyListeners.iterator();
		while (iter.hasNext()) {
			// Each listener is removed right after its call, so it runs once.
			iter.next().OnAttachmentReady(attachments);
			// after execute OnMessageLoadedListener - remove from list.
			iter.remove();
		}
	}

	public interface OnAttachmentReadyListener {
		void OnAttachmentReady(List<Attachment> attachments);
	}

	public void getAttachment(final String myUserLogin, final String msgId, OnAttachmentReadyListener onAttachmentReadyListener) {
		// Only the first waiting caller starts the task; later callers just queue and get the same
		// result.
		if (addOnAttachmentReadyListener(onAttachmentReadyListener)) {
			
			new AsyncBrineniaTask<MessageMIME, Void, List<Attachment>>() {

				@Override
				protected List<Attachment> doInBackground(MessageMIME... params) {
					// Stays null on error, and the listeners then receive null.
					List<Attachment> list = null;
					try {
						// If a full parse already ran, this returns at once and the cached list is
						// delivered.
						params[0].parsing(myUserLogin, true, msgId);
						list = params[0].getAttachments();
					} catch (MessagingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return list;
				}

				@Override
				protected void onPostExecute(List<Attachment> attachments) {
					runAllOnMessageLoadedListener(attachments);
				}
			}.FileworkLongExecute(MessageMIME.this);
		}
	}
}
