/*
 * Wraps a message's fields in the inherited JSON object mJsonObj, reading and writing each field
 * under a fixed key such as subject, msgId, fromSrvId or toSrvIds, so that one JSON object is the
 * record that subclasses and callers work with. Setters MIME-decode address text before storing
 * it, and the address getters reduce stored entries to bare emails through TextUtils.parseEmail.
 * Three values are cached beside the JSON: the date, the seen flag and a quote-stripped preview,
 * which is also kept in a static map keyed by message id and shared by all instances. setPreview
 * and resetHash clear that cache. Many getters swallow a missing key and return a default instead
 * of throwing.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.CMCEmailQuoteStripper;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.mail.internet.MimeUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageThumbnail extends StoreElement {
    private static final String LOG_TAG = "MessageThumbnail";

    /**
     * Quote-stripped previews keyed by message id and shared across instances, so two thumbnails
     * of the same message strip the preview only once. resetHash clears the whole map and
     * setPreview clears one id.
     */
    private static HashMap<String, String> sTextOnly = new HashMap<String, String>();
    /**
     * Cache for getDate. setDate overwrites it, but once it is filled, changes made directly to
     * created or received in the JSON are not seen.
     */
    private Date mDate = null;
    private String mTextOnly = null;
    /**
     * Cached seen flag. Null means isUnread has not yet read it from the JSON, and resetUnread
     * keeps it in step with the seen key.
     */
    private Boolean mSeen = null;
    /**
     * Loaded from the app's string resources on the first call to getMessagingSubj and kept for
     * the life of the process.
     */
    private static String sMessagingSubj = null;

    public MessageThumbnail(JSONObject jsonMsg) {
        super(jsonMsg);
    }

    public MessageThumbnail(String msgId, Date date, String from, String to, String subject, String preview, boolean hasAttachment) {
        this(msgId, date, from, to, subject, preview, hasAttachment, true);
    }

    /**
     * Builds the JSON through the same setters that callers use, so from and to are MIME-decoded
     * here too. isUnread is stored inverted as the seen key, and srvType is fixed to T.
     */
    public MessageThumbnail(String msgId, Date date, String from, String to, String subject, String preview, boolean hasAttachment, boolean isUnread) {
        super(new JSONObject());
        setMsgId(msgId);
        setDate(date);
        setFrom(from);
        setTo(to);
        setSubject(subject);
        setPreview(preview);
        setHasAttachment(hasAttachment);
        try {
            resetUnread(!isUnread);
            setSrvType("T");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public static String getMessagingSubjRe() {
        return "Re: " + getMessagingSubj();
    }

    public static String getMessagingSubj() {
        if (sMessagingSubj == null) {
            sMessagingSubj = TheApp.getContext().getString(R.string.messaging_subject);
        }
        return sMessagingSubj;
    }

    /**
     * This is a substring test, so a subject with a Re: prefix and any subject that embeds the
     * resource text both count.
     */
    public boolean isMessaging() {
        String subj = getSubject();
        if (subj == null) {
            return false;
        } else {
            return subj.contains(getMessagingSubj());
        }
    }

    /**
     * True only when from equals the stored sender email exactly, with case counted, and
     * TextUtils.isArraysEquals matches the stored recipients against the split to string. It
     * throws when fromSrvId is absent.
     */
    public boolean isCorrect(String from, String to) throws JSONException {
        List<String> tos = TextUtils.splitEmails(to);
        List<String> myTos = getAllToEmail();
        return from.equals(getFromEmail()) && TextUtils.isArraysEquals(myTos, tos);
    }

    /**
     * Returns an empty string, not null, when the key is absent; under org.json, setSubject(null)
     * removes the key, so it reads back as empty.
     */
    public String getSubject() {
        String s = "";
        try {
            s = mJsonObj.getString("subject");
        } catch (JSONException e) {
        }
        return s;
    }

    public void setSubject(String subj) {
        try {
            mJsonObj.put("subject", subj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every shared cached preview, but an instance that has already filled mTextOnly keeps
     * its own copy.
     */
    public static void resetHash() {
        sTextOnly.clear();
    }

    /**
     * Looks first at the instance field, then at the shared map by message id, and only then
     * strips quotes from the raw preview, storing the result in both places. With no preview key
     * it returns null and caches nothing, so the lookup repeats on every call.
     */
    public String getPreviewTextOnly() throws JSONException {
        if (mTextOnly == null) {
            mTextOnly = sTextOnly.get(getMsgId());
            if (mTextOnly == null && mJsonObj.has("preview")) {
                mTextOnly = CMCEmailQuoteStripper.stripEmailsQuote(mJsonObj.getString("preview"));
                sTextOnly.put(getMsgId(), mTextOnly);
            }
        }
        return mTextOnly;
    }

    /**
     * Both cache levels are cleared after the write, so the next getPreviewTextOnly strips the new
     * text again. Clearing needs msgId, so it must be set before this call.
     */
    public void setPreview(String prev) {
        try {
            mJsonObj.put("preview", prev);
            sTextOnly.remove(getMsgId());
            mTextOnly = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static form that reads the raw preview from any JSON object. It throws when the key is
     * absent.
     */
    protected static String getPreview(JSONObject mJsonObj) throws JSONException {
        return mJsonObj.getString("preview");
    }

    public String getMsgId() throws JSONException {
        return mJsonObj.getString("msgId");
    }

    public void setMsgId(String msgId) {
        try {
            mJsonObj.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSrvType() throws JSONException {
        return mJsonObj.getString("srvType");
    }

    public void setSrvType(String srvType) throws JSONException {
        mJsonObj.put("srvType", srvType);
    }

    /**
     * The stored sender may include a display name. TextUtils.parseEmail reduces it to the email
     * part, and the method throws when fromSrvId is absent.
     */
    public String getFromEmail() throws JSONException {
        return TextUtils.parseEmail(mJsonObj.getString("fromSrvId"));
    }

    /**
     * Stores the MIME-decoded sender so that encoded-word text becomes readable, and falls back to
     * the raw text when the charset is not supported. A null from is put as is, which under
     * org.json removes the key.
     */
    public void setFrom(String from) {
        if (from != null) {
            try {
                mJsonObj.put("fromSrvId", MimeUtility.decodeText(from));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                try {
                    mJsonObj.put("fromSrvId", from);
                } catch (JSONException e1) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                mJsonObj.put("fromSrvId", from);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getFromFull() throws JSONException {
        return mJsonObj.getString("fromSrvId");
    }

    /**
     * Returns null when the key is absent, unlike getSubject, which returns an empty string.
     */
    public String getFolder() {
        String s = null;
        try {
            s = mJsonObj.getString("folder");
        } catch (JSONException e) {
        }
        return s;
    }

    public boolean hasAttachment() {
        boolean result = false;
        try {
            result = mJsonObj.getBoolean("hasAttaches");
        } catch (JSONException e) {
        }
        return result;
    }

    public void setHasAttachment(boolean yes) {
        try {
            mJsonObj.put("hasAttaches", yes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base answer; NewMessage overrides it with its error code.
     */
    public boolean isErrorState() {
        return false;
    }

    /**
     * Base answer of null; NewMessage overrides it with its own list.
     */
    public ArrayList<Attachment> getAttachments() {
        return null;
    }

    /**
     * Defaults to unread when the seen key is absent or not boolean. In that case mSeen stays null
     * and the JSON is read again on the next call. Once the flag has been read, it is cached, and
     * only resetUnread changes it afterwards.
     */
    public boolean isUnread() {
        boolean result = true;
        if (mSeen != null) {
            if (mSeen.booleanValue() == true) {
                result = false;
            }
        } else {
            try {
                mSeen = mJsonObj.getBoolean("seen");
                if (mSeen == true) {
                    result = false;
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * The read state that the local message store holds for this message id. A message the store
     * does not hold is not read.
     */
    public boolean isRead() {
        // Uses the store's copy of the message, not this instance's seen flag, so this answer can
        // differ from !isUnread() until the store holds the same state.
        MessageStore store = TheApp.getInstance().getStoreFactory().getMessageStoreInstance();
        if (store == null) {
            return false;
        }
        try {
            MessageThumbnail stored = store.findMessageById(getMsgId());
            return stored != null && !stored.isUnread();
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Updates the cache and the JSON together so that isUnread and a serialized copy agree. The
     * parameter is the seen state, so true marks the message read.
     */
    public void resetUnread(boolean seen) throws JSONException {
        mSeen = seen;
        mJsonObj.put("seen", seen);
    }

    public boolean isProfanity() {
        boolean result = false;
        try {
            result = mJsonObj.getBoolean("profanity");
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Collects the recipients plus the sender as bare emails, adding the sender only when it is
     * not already a recipient, then sorts the list so that equal sets compare and join the same
     * way. Example: to b@x and a@x with from b@x gives [a@x, b@x]. Duplicates among the recipients
     * are kept.
     */
    public List<String> getLoginSet() throws JSONException {
        ArrayList<String> result = new ArrayList<String>();

        result.addAll(getAllToEmail());
        String from = getFromEmail();
        if (!result.contains(from)) {
            result.add(from);
        }
        Collections.sort(result);
        return result;
    }

    public String getLoginSetAsString() throws JSONException {
        return TextUtils.separate(getLoginSet());
    }

    /**
     * Works like getLoginSet but on the full stored strings, so a sender whose display form
     * differs from a recipient's is added even when the email matches. Throws when toSrvIds is
     * absent, unlike getAllToEmail.
     */
    public List<String> getLoginFullSet() throws JSONException {
        ArrayList<String> result = new ArrayList<String>();

        result.addAll(getToFull());
        String from = getFromFull();
        if (!result.contains(from)) {
            result.add(from);
        }
        Collections.sort(result);
        return result;
    }

    public String getLoginFullSetAsString() throws JSONException {
        return TextUtils.separate(getLoginFullSet());
    }

    /**
     * A stored array that holds one empty string counts as no recipients. A missing key is logged
     * as a warning and also gives an empty list, so the result is never null.
     */
    public List<String> getAllToEmail() {
        List<String> list;
        try {
            JSONArray arr = mJsonObj.getJSONArray("toSrvIds");
            if (arr.length() == 1 && arr.getString(0).length() == 0) {
                list = new ArrayList<String>();
            } else {
                list = new ArrayList<String>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(TextUtils.parseEmail(arr.getString(i)));
                }
            }
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, e.getMessage());
            list = new ArrayList<String>();
        }
        return list;
    }

    public void clearTo() {
        mJsonObj.remove("toSrvIds");
    }

    /**
     * Decodes the whole string, splits it into addresses with TextUtils.splitEmails, then decodes
     * each address again, keeping the undecoded text when a charset is unsupported. The full
     * strings, display names included, are stored, and the getters parse the emails out on read.
     */
    public void setTo(String to) {
        if (to != null) {
            try {
                to = MimeUtility.decodeText(to);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        List<String> tos = TextUtils.splitEmails(to);
        JSONArray arr = new JSONArray();

        for (int i = 0; i < tos.size(); i++) {
            String decodedTo;
            try {
                decodedTo = MimeUtility.decodeText(tos.get(i));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                decodedTo = tos.get(i);
            }
            arr.put(decodedTo);
        }

        try {
            mJsonObj.put("toSrvIds", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> getCC() {
        List<String> list;
        try {
            JSONArray arr = mJsonObj.getJSONArray("ccSrvIds");
            if (arr.length() == 1 && arr.getString(0).length() == 0) {
                list = new ArrayList<String>();
            } else {
                list = new ArrayList<String>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(TextUtils.parseEmail(arr.getString(i)));
                }
            }
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, e.getMessage());
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Unlike setTo, stores the split addresses without MIME decoding; setBCC does the same.
     */
    public void setCC(String cc) {
        List<String> tos = TextUtils.splitEmails(cc);
        JSONArray arr = new JSONArray();

        for (int i = 0; i < tos.size(); i++) {
            arr.put(tos.get(i));
        }

        try {
            mJsonObj.put("ccSrvIds", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same empty-entry and missing-key rules as getAllToEmail, applied to bccSrvIds.
     */
    public List<String> getBCC() {
        List<String> list;
        try {
            JSONArray arr = mJsonObj.getJSONArray("bccSrvIds");
            if (arr.length() == 1 && arr.getString(0).length() == 0) {
                list = new ArrayList<String>();
            } else {
                list = new ArrayList<String>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(TextUtils.parseEmail(arr.getString(i)));
                }
            }
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, e.getMessage());
            list = new ArrayList<String>();
        }
        return list;
    }

    public void setBCC(String bcc) {
        List<String> tos = TextUtils.splitEmails(bcc);
        JSONArray arr = new JSONArray();

        for (int i = 0; i < tos.size(); i++) {
            arr.put(tos.get(i));
        }

        try {
            mJsonObj.put("bccSrvIds", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of an empty string when there are no recipients. NewMessageMIME checks
     * for null to skip a header; getCCAsString and getBCCAsString do the same.
     */
    public String getToAsString() {
        String result = TextUtils.separate(getAllToEmail());
        if (result.length() == 0) {
            result = null;
        }
        return result;
    }

    public String getCCAsString() {
        String result = TextUtils.separate(getCC());
        if (result.length() == 0) {
            result = null;
        }
        return result;
    }

    public String getBCCAsString() {
        String result = TextUtils.separate(getBCC());
        if (result.length() == 0) {
            result = null;
        }
        return result;
    }

    public List<String> getToFull() throws JSONException {
        JSONArray arr = mJsonObj.getJSONArray("toSrvIds");
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(arr.getString(i));
        }
        return result;
    }

    /**
     * Prefers received over created. Both are stored in seconds and multiplied by 1000 to give
     * milliseconds. Example: created 1000 with received 0 or absent gives the Date at 1000000 ms.
     * Throws when created is absent, even if received is set, and caches the result.
     */
    public Date getDate() throws JSONException {
        if (mDate != null) {
            return mDate;
        }
        long created = mJsonObj.getLong("created");
        long received = 0;
        try {
            received = mJsonObj.getLong("received");
        } catch (JSONException e) {
        }
        if (received == 0) {
            mDate = new Date(1000 * created);
        } else {
            mDate = new Date(1000 * received);
        }
        return mDate;
    }

    /**
     * Stores whole seconds and drops the milliseconds, while the cache keeps the exact Date, so a
     * copy rebuilt from the JSON can differ by up to 999 ms. A null date throws
     * NullPointerException.
     */
    public void setDate(Date date) {
        try {
            mJsonObj.put("created", date.getTime() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDate = date;
    }

    public String getUserId() throws JSONException {
        return mJsonObj.getString("userId");
    }

    /**
     * Matches the given set against the recipients and the sender through
     * TextUtils.isArraysEquals. Returns false when the sender cannot be read.
     */
    public boolean isLoginSetCorrect(List<String> loginSet) {
        boolean result = false;
        try {
            if (TextUtils.isArraysEquals(loginSet, getAllToEmail(), getFromEmail())) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empty hook for subclasses to copy data from another thumbnail and its MIME form.
     */
    public void InheritData(MessageThumbnail input, MessageMIME mimeInput) {
    }

    /**
     * Removes the attachment directory that StoreUtils derives from this message id.
     */
    public void deleteFromDisk() {
        try {
            StoreUtils.DeleteRecursively(StoreUtils.getAttachmentDir(getMsgId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
