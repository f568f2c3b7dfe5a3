/*
 * Holds a message being composed. Body text, the attachment list and an error code live in fields,
 * while the sender, recipients, subject, date and preview go into the inherited JSON.
 * saveToJSONObject and loadFromJSONObject move it to and from a flat JSON that has its own keys,
 * separate from the thumbnail keys. getMessageMIME builds a NewMessageMIME on the first call and
 * caches it, and setErrorState drops that cache. Any error code other than 200 marks the message
 * as failed.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import javax.mail.MessagingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMessage extends MessageThumbnail {

    private static final String LOG_TAG = "NewMessage";

    /**
     * The four-argument constructor builds ids from this prefix and the current time in
     * milliseconds, so two messages created in the same millisecond share an id.
     */
    protected static final String OUTGOING_PREFIX = "outgoing_";

    private ArrayList<Attachment> mAttachments = new ArrayList<Attachment>();
    private String mBodyText;
    private MessageMIME mMIME;
    /**
     * 200 means no error; see isErrorState.
     */
    private int mErrorCode = 200;

    public NewMessage(String from, String recipients, String subjectText, String bodyText) {
        this(OUTGOING_PREFIX + System.currentTimeMillis(), from, recipients, subjectText, bodyText);
    }

    /**
     * setBodyText also sets the preview, which needs msgId, so the id is set first; setTo and
     * setFrom MIME-decode their input.
     */
    public NewMessage(String msgId, String from, String recipients, String subjectText, String bodyText) {
        super(new JSONObject());
        setMsgId(msgId);
        setDate(new Date());
        setSubject(subjectText);
        setBodyText(bodyText);
        setTo(recipients);
        setFrom(from);
    }

    /**
     * A missing bodyText is logged and left null, and a missing error_code leaves the default of
     * 200. A missing msgId, from, to, subject or date throws. The date here is in milliseconds,
     * not seconds as in the thumbnail JSON. Attachments that fail to load are skipped.
     */
    public static NewMessage loadFromJSONObject(JSONObject json) throws JSONException {
        String bodyText = null;
        try {
        	bodyText = json.getString("bodyText");
        } catch (JSONException e) {
        	e.printStackTrace();
        }
    	NewMessage result = new NewMessage(json.getString("msgId"), json.getString("from"), json.getString("to"), json.getString("subject"), bodyText);
    	try {
    		result.setErrorState(json.getInt("error_code"));
    	} catch (JSONException e) {
    	}
        // Replaces the current time that the constructor set.
        result.setDate(new Date(json.getLong("date")));
        
        if (json.has("attachment")) {
	        JSONArray jsonAttach = json.getJSONArray("attachment");
	        if (jsonAttach != null) {
	            for (int i = 0; i < jsonAttach.length(); i++) {
	                try {
						result.addAttachment(Attachment.loadFromJSONObject((JSONObject)jsonAttach.get(i)));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (MessagingException e) {
						e.printStackTrace();
					}
	            }
	        }
        }
        return result;
    }

    /**
     * The sender and recipients are written as bare emails, so display names are lost on reload.
     * Attachments that fail to serialize are left out of the array.
     */
    public JSONObject saveToJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", getMsgId());
        json.put("from", getFromEmail());
        json.put("to", TextUtils.separate(getAllToEmail()));
        json.put("subject", getSubject());
        json.put("bodyText", mBodyText);
        json.put("date", getDate().getTime());
        json.put("error_code", mErrorCode);

        JSONArray atts = new JSONArray();
        for (Attachment att : mAttachments) {
            try {
				atts.put(att.saveToJSONObject());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MessagingException e) {
				e.printStackTrace();
			}
        }
        json.put("attachment", atts);

        return json;
    }

    public String getBodyText() {
        return mBodyText;
    }

    /**
     * The body also serves as the preview, so setting it clears the preview cache for this id.
     */
    public void setBodyText(String bodyText) {
        mBodyText = bodyText;
        setPreview(mBodyText);
    }

    /**
     * Adds the attachment only when this exact object is not already listed (identity, not
     * equals). It then stamps the attachment with the message's sender, recipients, subject and
     * id, keeping the attachment's own date. Returns this for chaining.
     */
    public NewMessage addAttachment(Attachment attachment) {
        if (!hasAttachment(attachment)) {
            mAttachments.add(attachment);
            
            String from = null;
            try {
                from = getFromEmail();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String to = getToAsString();
            String subj = getSubject();
            try {
                attachment.updateFromTo(from, to, attachment.getDate(), subj);
                attachment.updateMsgId(getMsgId());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Deletes each attachment's files before emptying the list.
     */
    public void clearAttachments() {
        for (Attachment attachment : mAttachments) {
            attachment.deleteFromDisk();
        }
        mAttachments.clear();
    }

    /**
     * A bad index throws IndexOutOfBoundsException before anything is deleted.
     */
    public void clearAttachment(int index) {
        Attachment att = mAttachments.remove(index);
        att.deleteFromDisk();
    }

    public void clearLastAttachment() {
        if (mAttachments.size() > 0) {
            clearAttachment(mAttachments.size() - 1);
        }
    }
    
    /**
     * Returns the field itself, so changes made through it skip the stamping done by
     * addAttachment.
     */
    public ArrayList<Attachment> getAttachments() {
        return mAttachments;
    }

    public Attachment getLastAttachment() {
        return (mAttachments.size() > 0) ? mAttachments.get(mAttachments.size() - 1) : null;
    }
    
    /**
     * Built once and reused, so edits made to the message after the first call do not reach the
     * cached MIME unless setErrorState clears it.
     */
    public MessageMIME getMessageMIME() throws JSONException {
    	LogUtils.e(LOG_TAG, "getMessageMIME mMIME="+mMIME);
    	if (mMIME != null)
    		return mMIME;

    	mMIME = new NewMessageMIME(this);
    	return mMIME;
    }

    /**
     * True when the list holds any attachment; otherwise falls back to the hasAttaches key.
     */
    public boolean hasAttachment() {
        return (mAttachments.size() > 0) ? true : super.hasAttachment();
    }

    protected boolean hasAttachment(Attachment att) {
        for (Attachment item : mAttachments) {
            if (item == att) return true;
        }
        return false;
    }

    public String getSrvType() throws JSONException {
        return "T";
    }
    
    /**
     * Empty means no attachments and a null or zero-length body; the subject and recipients are
     * not considered.
     */
    public boolean isEmpty() {
    	return (mAttachments.size() == 0) && (mBodyText == null || mBodyText.length() == 0);
    }

    /**
     * Also discards the cached MIME so that the next getMessageMIME rebuilds it from the current
     * fields.
     */
    public void setErrorState(int errorCode) {
        mErrorCode = errorCode;
        mMIME = null;
    }
    
    public boolean isErrorState() {
        return mErrorCode != 200;
    }
}
