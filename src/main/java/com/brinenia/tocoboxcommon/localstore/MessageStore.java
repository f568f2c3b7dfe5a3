/*
 * Keeps one account's mail locally as message thumbnails, cached full MIME messages, and outgoing,
 * sent and draft lists, and hands all network work to an IMessageStoreUpdater that is linked back
 * to the store in the constructor. Lists fetched by the updater are merged into the thumbnail map
 * by setMessageList or addMoreMessageList, which also drop sent items the server now lists, then
 * recompute per-sender counters and notify listeners. Sending queues a message in the outgoing
 * list, flushes it to disk and walks the queue through callbacks, moving each message to the sent
 * list on success or back to drafts on failure. A user deletion keeps one undo slot that expires
 * after 30 seconds. Thumbnails, cached-message references, outgoing and draft lists are persisted
 * as JSON by the save and load overrides.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;

import com.markupartist.android.widget.IOnRefreshCompleteListener;
import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.ui.ShowProgressListener;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// MessageStore for all accounts
//
public abstract class MessageStore extends LocalStore {

    /**
     * Callback for one message's full download; several callers waiting on the same message ID are
     * queued and notified together by runAllOnMessageLoadedListener.
     */
    public static interface OnMessageLoadedListener {
        // runs after message load from network
        public void OnMessageLoaded(boolean isOk, MessageMIME msg, boolean isDownLoaded);
    };

    /**
     * Reports the outcome of one send attempt; errorCode is compared with the ERRORCODE_ constants
     * below.
     */
    public static interface OnEmailSendedListener {
        public void OnEmailSended(boolean isSuccess, NewMessage msg, int errorCode);
    }

    private static final String LOG_TAG = "MessageStore";
    // HASH message ID , MessageRef
    protected HashMap<String, MessageRef> mMessages = new HashMap<String, MessageRef>();
    // HASH message ID , MessageThumbnail
    protected HashMap<String, MessageThumbnail> mMsgLists = new HashMap<String, MessageThumbnail>();
    /**
     * Queue of messages waiting to be sent; it is saved to JSON, so queued mail survives a restart
     * and is retried after loading.
     */
    protected ArrayList<NewMessage> mOutgoing = new ArrayList<NewMessage>();
    /**
     * Messages sent from this device that the server list does not yet contain; each is removed
     * once a thumbnail with the same ID arrives, and this list is not saved to JSON.
     */
    protected ArrayList<NewMessage> mSended = new ArrayList<NewMessage>();
    protected ArrayList<NewMessage> mDraft = new ArrayList<NewMessage>();

    /**
     * Set by subclasses and consumed once by isNewEmail.
     */
    private boolean mIsNewEmailFlag = false;

    /**
     * Per-sender unread counts and newest-message times, keyed by the thumbnail's from address and
     * rebuilt from scratch by updateCounters.
     */
    private HashMap<String, Integer> mUnreadCountByLogin = new HashMap<String, Integer>();
    private HashMap<String, Long> mLastMailDateByLogin = new HashMap<String, Long>();

    /**
     * Listeners waiting for a full message, keyed by message ID; every access is synchronized on
     * this map.
     */
    private HashMap<String, ArrayList<OnMessageLoadedListener>> mOnMessageLoadedListeners = new HashMap<String, ArrayList<OnMessageLoadedListener>>();

    /**
     * Time of the last user deletion; undo is accepted only while less than sMoveToTrashTimeLimit
     * milliseconds have passed since then.
     */
    protected long mMoveToTrashTime = 0;
    /**
     * At most one undo slot per kind; clearDeleteUndo deletes any pending item from disk before a
     * new deletion fills a slot.
     */
    protected NewMessage mDeletedOutgoingMsg = null;
    protected NewMessage mDeletedDraftMsg = null;
    protected MessageThumbnail mDeletedMsg = null;
    /**
     * True when the deleted message came from the sent list rather than the outgoing queue, so
     * undo puts it back where it was.
     */
    private boolean mDeletedOutgoingWasSended = false;
    /**
     * Undo window in milliseconds: a deletion at time t can be undone until t+29999, and from
     * t+30000 the undo returns false.
     */
    protected static final long sMoveToTrashTimeLimit = 30000;
    /**
     * Guards the send loop so only one chain of sendNextOutgoing callbacks runs at a time.
     */
    private boolean mIsSendingNow = false;

    public enum MessageListType {
        Quarantine,
        Deleted,
        Spam,
        UserMessageList
    }
    protected final IMessageStoreUpdater mUpdater;
    protected final MessageListType mMessageListType;

    /**
     * Registers this store with the updater right away, so the updater can call back into it
     * before any other method is used.
     */
    public MessageStore(String defaultAccount, MessageListType messageListType, IMessageStoreUpdater updater, OnUpdateFinishListener onUpdateFinishListener) {
        super(defaultAccount, onUpdateFinishListener,false);
        LogUtils.e(LOG_TAG, "MessageStore() defaultAccount=" + defaultAccount);
        mUpdater = updater;
        mUpdater.setStore(this);
        mMessageListType = messageListType;
    }

    protected void setNewEmailFlag() {
        mIsNewEmailFlag = true;
    }

    /**
     * Read-and-reset flag: the first call after setNewEmailFlag returns true, and later calls
     * return false until the flag is set again.
     */
    public boolean isNewEmail() {

        boolean result = mIsNewEmailFlag;
        mIsNewEmailFlag = false;

        return result;
    }

    public final MessageListType getMessageListType() {
        return mMessageListType;
    }

    public final String getMyUserLogin() {
        return mDefaultAccount;
    }

    public IdleConnector getIdleConnector() {
        return mUpdater.getIdleConnector();
    }

    /**
     * Builds a new list on each call, with thumbnails first and then outgoing, sent and draft
     * messages, in map order and not sorted.
     */
    public final List<MessageThumbnail> getMessageList() {
        ArrayList<MessageThumbnail> result = new ArrayList<MessageThumbnail>();
        result.addAll(mMsgLists.values());
        result.addAll(mOutgoing);
        result.addAll(mSended);
        result.addAll(mDraft);
        return result;
    }

    public final List<MessageThumbnail> getMessageListWithoutDraft() {
        ArrayList<MessageThumbnail> result = new ArrayList<MessageThumbnail>();
        result.addAll(mMsgLists.values());
        result.addAll(mOutgoing);
        result.addAll(mSended);
        return result;
    }

    // get unread count for login
    public int getUnreadCountByLogin(String login) {
        // Senders with no thumbnails yield 0 instead of null.
        Integer result = mUnreadCountByLogin.get(login);
        return (result == null ? 0 : result);
    }

    /**
     * Returns 0 when the sender has no thumbnails, otherwise the newest date in milliseconds found
     * by updateCounters.
     */
    public long getLastMailDateByLogin(String login) {
        Long result = mLastMailDateByLogin.get(login);
        return (result == null ? 0 : result);
    }

    // get message thumbnail by messageID
    public final MessageThumbnail getMessageThumbnail(String msgId) {
        return (mMsgLists.get(msgId));
    }

    // check or message exists
    public final boolean hasMessage(String messageID) {
        // A cached MIME reference answers from its exists() check, which may be false if its file
        // is gone; otherwise the outgoing and sent lists are searched.
        MessageRef msg = mMessages.get(messageID);
        if (msg == null) {
            NewMessage outgoing = findOutgoingMessageById(messageID);
            return (outgoing != null);
        } else {
            return (msg.exists());
        }
    }

    // get message by messageID from local cache
    // messageID == message getMsgId
    //
    public final MessageMIME getMessageMIME(String messageID) {
        // Looks in the MIME cache first, then in the outgoing and sent lists; any parse, IO or
        // messaging failure is printed and yields null, as does an unknown ID.
        MessageMIME mime = null;
        MessageRef msg = mMessages.get(messageID);
        if (msg == null) {
            NewMessage outgoing = findOutgoingMessageById(messageID);
            if (outgoing != null) {
                try {
                    mime = outgoing.getMessageMIME();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                mime = msg.getMessage();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }
        return mime;
    }

    /**
     * Returns false when this is the first listener for the ID, which tells the caller no load is
     * pending and it should start one; returns true when it only joined a load already in
     * progress. A null listener is rejected with false.
     */
    public boolean addOnMessageLoadedListener(String messageID, OnMessageLoadedListener listener) {
        if (listener == null) {
            return false;
        }

        synchronized (mOnMessageLoadedListeners) {
            ArrayList<OnMessageLoadedListener> ls = mOnMessageLoadedListeners.get(messageID);
            if (ls == null) {
                ls = new ArrayList<OnMessageLoadedListener>();
                ls.add(listener);
                mOnMessageLoadedListeners.put(messageID, ls);
                return false;
            } else {
                ls.add(listener);
                return true;
            }
        }

    }

    public void runAllOnMessageLoadedListener(String messageID, boolean isOk, MessageMIME msg, boolean isDownLoaded) {
        synchronized (mOnMessageLoadedListeners) {
            // The whole list is removed before the loop, so each listener fires exactly once, and
            // a later request for the same ID starts a fresh list.
            ArrayList<OnMessageLoadedListener> ls = mOnMessageLoadedListeners
                    .remove(messageID);
            if (ls != null) {
                Iterator<OnMessageLoadedListener> iter = ls.iterator();
                while (iter.hasNext()) {
                    OnMessageLoadedListener l = iter.next();
                    if (l != null) {
                        l.OnMessageLoaded(isOk, msg, isDownLoaded);
                    }
                }
            }
        }
    }

    /**
     * The context argument is not passed on; the background load uses the application context and
     * no progress listener.
     */
    public final void getMessageInBackground(Context context, final String messageID, String myLogin, String userId, String srvType, OnMessageLoadedListener listener) {
        LogUtils.e("Preload", "getMessageInBackground messageID="
                + messageID);
        getMessage(true, TheApp.getContext(), null, messageID, myLogin,
                userId, srvType, listener);
    }

    /**
     * True only if a MIME reference is cached; it does not check whether that reference's file
     * still exists, unlike hasMessage.
     */
    public final boolean isMessageLoaded(String messageID) {
        MessageRef msg = mMessages.get(messageID);
        if (msg == null)
            return false;
        else
            return true;
    }

    public final void getMessage(Context context, ShowProgressListener showProgressListener,
                                 String messageID, String myLogin, String userId, String srvType, OnMessageLoadedListener listener) {
        getMessage(false, context, showProgressListener, messageID, myLogin, userId, srvType, listener);
    }

    // get message through the updater
    protected void getMessage(boolean isInBackground, Context context, ShowProgressListener showProgressListener,
                              String messageID, String myLogin, String userId, String srvType, OnMessageLoadedListener listener) {
        mUpdater.getMessage(isInBackground, context, showProgressListener, messageID, myLogin, userId, srvType, listener);
    }

    // put message to local cache
    public MessageStore putMessage(String msgId, MessageMIME msg)
            throws MessagingException, IOException, JSONException {
        // Replaces any earlier cache entry for the same ID and marks the store for the next flush.
        mMessages.put(msgId, new MessageRef(msg));
        setEdited();
        return this;
    }

    // set message list
    public MessageStore setMessageList(List<MessageThumbnail> msgs) {
        // Keeps the old map so each new thumbnail can inherit state from its previous instance
        // before the old map is dropped.
        HashMap<String, MessageThumbnail> oldMsgLists = mMsgLists;
        mMsgLists = new HashMap<String, MessageThumbnail>();

        // Create hashMap for faster lookups when deleting
        final HashMap<String, NewMessage> hash = new HashMap<String, NewMessage>();
        for (final NewMessage m : mSended) {
            try {
                hash.put(m.getMsgId(), m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        synchronized (mMsgLists) {
            for (MessageThumbnail m : msgs) {
                try {
                    String msgId = m.getMsgId();
                    // Carries over data from the old thumbnail with this ID and from the cached
                    // MIME message, if any; either may be null for a new message.
                    m.InheritData(oldMsgLists.get(msgId), getMessageMIME(msgId));
                    mMsgLists.put(msgId, m);
                    // When the server list now includes a message this device sent, the local sent
                    // copy is removed so it does not appear twice in getMessageList.
                    NewMessage forDelete = hash.get(m.getMsgId());
                    mSended.remove(forDelete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Counters are rebuilt before listeners are notified, so observers see unread counts that
        // match the new list.
        updateCounters();
        callOnDataChanged();
        setEdited();
        LogUtils.e("Preload", "MessageStore count="
                + mMsgLists.size());

        return this;
    }

    /**
     * Rebuilds both per-sender maps from the current thumbnails. Example: thumbnails from a@x
     * dated 100 (unread) and 250 (read) give a last date of 250 and an unread count of 1 for a@x;
     * a thumbnail whose fields fail to parse is skipped.
     */
    public void updateCounters() {
        LogUtils.d(LOG_TAG, "updateCounters();");
        mUnreadCountByLogin.clear();
        mLastMailDateByLogin.clear();
        synchronized (mMsgLists) {
            for (MessageThumbnail m : mMsgLists.values()) {
                try {
                    String login = m.getFromEmail();
                    long lastmail = m.getDate().getTime();
                    Long lmd = mLastMailDateByLogin.get(login);
                    // Keeps the largest date per sender; the first thumbnail seen for a sender
                    // always sets it.
                    if ((lmd == null) || (lastmail > lmd)) {
                        mLastMailDateByLogin.put(login, lastmail);
                    }

                    if (m.isUnread()) {
                        Integer count = mUnreadCountByLogin.get(login);
                        if (count == null) {
                            count = 0;
                        }
                        mUnreadCountByLogin.put(login, ++count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    // get message adapter for all messages
    public BrineniaAdapter getMessageAdapter(Context context) {
        return mUpdater.getMessageAdapter(context);
    }

    // get message adapter for chat messages from set of mail sources by
    // loginSet
    public BrineniaAdapter getMessagingAdapter(BrineniaCommonActivity context, AvatarRef avatar, String loginSet) {
        return mUpdater.getMessagingAdapter(context, avatar, loginSet);
    }

    public void searchInServer(String text, Runnable onComplite) {
        mUpdater.searchInServer(text, onComplite);
    }

    // add part of messages info
    public MessageStore addMoreMessageList(List<MessageThumbnail> msgs) {
        LogUtils.e(LOG_TAG, "addMoreMessageList(" + msgs.size() + ")");

        // Create hashMap for faster lookups when deleting
        final HashMap<String, NewMessage> hash = new HashMap<String, NewMessage>();
        for (final NewMessage m : mSended) {
            try {
                hash.put(m.getMsgId(), m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        synchronized (mMsgLists) {
            for (MessageThumbnail m : msgs) {
                try {
                    String msgId = m.getMsgId();
                    m.InheritData(mMsgLists.get(msgId), getMessageMIME(msgId));
                    mMsgLists.put(msgId, m);
                    NewMessage forDelete = hash.get(m.getMsgId());
                    mSended.remove(forDelete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        setEdited();
        updateCounters();
        callOnDataChanged();
        LogUtils.e("Preload", "MessageStore count="
                + mMsgLists.size());

        return this;
    }

    protected abstract int getMaxMessages();

    @Override
    protected JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
        LogUtils.i(LOG_TAG, "saveToJSONObject begin");
        JSONObject result = new JSONObject();

        result.put("defaultAccount", mDefaultAccount);

        JSONArray msgs = new JSONArray();
        for (Map.Entry<String, MessageRef> m : mMessages.entrySet()) {
            JSONObject msg = new JSONObject();
            msg.put("msgId", m.getKey());
            msg.put("Message", m.getValue().getFilename());

            msgs.put(msg);
        }
        result.put("MIMEMessages", msgs);

        JSONArray messages = new JSONArray();
        ArrayList<MessageThumbnail> msgLists = new ArrayList<MessageThumbnail>(mMsgLists.values());
        // When a limit is set, thumbnails are sorted newest first and only the newest
        // twice-the-limit are saved. Example: with a limit of 50 and 130 thumbnails, the newest
        // 100 are written; with 80 thumbnails, all 80 are written. A limit of -1 saves all of them
        // unsorted.
        int max_messageCount = msgLists.size();
        if (getMaxMessages() != -1) {
            Collections.sort(msgLists, MESSAGE_COMPARATOR);
            if (max_messageCount > getMaxMessages() * 2) {
                max_messageCount = getMaxMessages() * 2;
            }
        }
        for (int i = 0; i < max_messageCount; ++i) {
            messages.put(msgLists.get(i).saveToJSONObject());
        }
        result.put("MessageList", messages);

        JSONArray outgoingMessages = new JSONArray();
        for (final NewMessage m : mOutgoing) {
            LogUtils.e("Preload", "save outgoing");
            outgoingMessages.put(m.saveToJSONObject());
        }
        result.put("OutgoingMessageList", outgoingMessages);

        JSONArray draftMessages = new JSONArray();
        for (final NewMessage m : mDraft) {
            LogUtils.e("Preload", "save draft");
            draftMessages.put(m.saveToJSONObject());
        }
        result.put("DraftMessageList", draftMessages);

        LogUtils.i(LOG_TAG, "saveToJSONObject end");
        return result;
    }

    // newest messages first
    public static final Comparator<MessageThumbnail> MESSAGE_COMPARATOR = new Comparator<MessageThumbnail>() {
        public int compare(final MessageThumbnail m1, final MessageThumbnail m2) {
            int compareTo = 0;
            try {
                compareTo = m2.getDate().compareTo(
                        m1.getDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return compareTo;
        }
    };

    @Override
    protected void loadFromJSONObject(Context context, JSONObject json) throws JSONException, UnsupportedEncodingException,
            MessagingException {
        LogUtils.i(LOG_TAG, "loadFromJSONObject begin");
        LogUtils.i(LOG_TAG, "loading: " + json.toString());
        // Empties the cached, thumbnail, outgoing and draft collections first, so loading does not
        // merge with earlier contents; the sent list is left as it is.
        clear();
        mDefaultAccount = json.getString("defaultAccount");

        JSONArray msgs = json.getJSONArray("MIMEMessages");
        for (int i = 0; i < msgs.length(); ++i) {
            LogUtils.i(LOG_TAG, "loadFromJSONObject messages " + i);
            JSONObject msg = msgs.getJSONObject(i);
            String messageFile = msg.getString("Message");
            String msgId = msg.getString("msgId");
            // Only the file name is restored here; the MIME content is read later through the
            // MessageRef.
            mMessages.put(msgId, new MessageRef(messageFile));
        }

        JSONArray messages = json.getJSONArray("MessageList");
        synchronized (mMsgLists) {
            for (int i = 0; i < messages.length(); ++i) {
                // Thumbnails are built by the application's store factory, so the concrete
                // thumbnail type comes from there.
                MessageThumbnail msg = TheApp.getInstance().getStoreFactory().createMessageThumbnail(messages.getJSONObject(i));
                mMsgLists.put(msg.getMsgId(), msg);
            }
        }
        JSONArray outgoingMessages = json.getJSONArray("OutgoingMessageList");
        for (int i = 0; i < outgoingMessages.length(); ++i) {
            NewMessage msg = NewMessage
                    .loadFromJSONObject(outgoingMessages.getJSONObject(i));
            mOutgoing.add(msg);
        }

        JSONArray draftMessages = json.getJSONArray("DraftMessageList");
        LogUtils.e("Preload", "loadFromJSONObject draftMessages.length()="
                + draftMessages.length());

        for (int i = 0; i < draftMessages.length(); ++i) {
            NewMessage msg = NewMessage
                    .loadFromJSONObject(draftMessages.getJSONObject(i));
            LogUtils.e("Preload", "loadFromJSONObject msg="
                    + msg.getSubject());
            mDraft.add(msg);
        }

            // Mail still queued when the store was saved is sent again right after loading.
            if (mOutgoing.size() > 0) {
                LogUtils.e("SendingLog", "trySendOutgoing call from " +
                        "loadFromJSONObject()");
                trySendOutgoing();
            }
        LogUtils.i(LOG_TAG, "loadFromJSONObject end");
    }

    @Override
    protected void clear() {
        // The sent list and the undo slots are left untouched here.
        mMessages.clear();
        synchronized (mMsgLists) {
            mMsgLists.clear();
        }
        mOutgoing.clear();
        mDraft.clear();
        setEdited();
    }

    protected abstract void startLoadingMessageMIMEs();

    // Load More old mail thumbnails
    public void LoadMore(List<String> loginSet, Object loadFormMark,
                         Runnable onComplite) {

        LogUtils.e("Log_Lag", "LoadMore START NEW");
        mUpdater.LoadMore(loginSet, loadFormMark, onComplite);
    }

    @Override
    public void UpdateFromNetwork(IOnRefreshCompleteListener refreshThis) {
        LogUtils.e(LOG_TAG, "UpdateFromNetwork");
        if (!isUpdatingNow(refreshThis)) {
            LogUtils.e(LOG_TAG, "UpdateFromNetwork start1 isEnableNetwork="
                    + isEnableNetwork);
            if (isEnableNetwork) {
                LogUtils.e(LOG_TAG, "UpdateFromNetwork start2");
                mUpdater.UpdateFromNetwork(refreshThis);
            }
        }
    }

    /**
     * Commits any pending deletion by removing the held messages from disk and closes the undo
     * window by resetting the time to 0.
     */
    protected void clearDeleteUndo() {
        if (mDeletedOutgoingMsg != null) {
            mDeletedOutgoingMsg.deleteFromDisk();
            mDeletedOutgoingMsg = null;
        }
        if (mDeletedDraftMsg != null) {
            mDeletedDraftMsg.deleteFromDisk();
            mDeletedDraftMsg = null;
        }
        if (mDeletedMsg != null) {
            mDeletedMsg.deleteFromDisk();
            mDeletedMsg = null;
        }

        mMoveToTrashTime = 0;
    }

    /**
     * Closing commits any pending deletion, so it can no longer be undone after the store closes.
     */
    @Override
    public void close() {
        super.close();
        LogUtils.e(LOG_TAG, "close()");
        clearDeleteUndo();
    }

    protected void UserMoveMessageToTrashOnServer(MessageThumbnail deletingMsg) {
        mUpdater.UserMoveMessageToTrashOnServer(deletingMsg);
    }

    /**
     * Looks first in the outgoing and sent lists, then in drafts, and otherwise treats the ID as a
     * server thumbnail, which is also moved to trash on the server; the change is flushed to disk
     * and adapters refresh.
     */
    public void UserMoveMessageToTrash(String msgId) {
        LogUtils.i(LOG_TAG, "MoveMessageToTrash msgId=" + msgId + " o=" + mOutgoing.size() + " s=" + mSended.size());
        // Any earlier deletion is committed first, so only the latest deletion can be undone.
        clearDeleteUndo();

        if (isMessageInOutgoing(msgId)) {
            // Must be read before RemoveFromOutgoing: a message found by ID but absent from
            // mOutgoing can only be in mSended.
            mDeletedOutgoingWasSended = !mOutgoing.contains(findOutgoingMessageById(msgId));
            mDeletedOutgoingMsg = RemoveFromOutgoing(msgId);
            mMoveToTrashTime = System.currentTimeMillis();
        } else if (isMessageInDraft(msgId)) {
            mDeletedDraftMsg = RemoveFromDraft(msgId);
            mMoveToTrashTime = System.currentTimeMillis();
        } else {
            mSended.clear();

            mMoveToTrashTime = System.currentTimeMillis();
            synchronized (mMsgLists) {
                mDeletedMsg = mMsgLists.remove(msgId);
            }

            // Called even when no thumbnail had this ID, in which case the updater receives null.
            UserMoveMessageToTrashOnServer(mDeletedMsg);
        }
        setEdited();
        flush(TheApp.getStaticApplicationContext());
        updateAdapters();
    }

    protected void UndoUserMoveMessageToTrashOnServer(MessageThumbnail deletingMsg, String folder) {
        mUpdater.UndoUserMoveMessageToTrashOnServer(deletingMsg, folder);
    }

    /**
     * Restores whichever undo slot is filled, checked in the order outgoing, draft, thumbnail, and
     * clears all slots; returns false when the window has passed, no slot is filled, or the
     * restored thumbnail's sender cannot be read.
     */
    public boolean UndoUserMoveMessageToTrash() {
        boolean result = true;
        if (System.currentTimeMillis() - mMoveToTrashTime < sMoveToTrashTimeLimit) {
            if (mDeletedOutgoingMsg != null) {
                if (mDeletedOutgoingWasSended) {
                    mSended.add(mDeletedOutgoingMsg);
                } else {
                    mOutgoing.add(mDeletedOutgoingMsg);
                }

                mDeletedOutgoingMsg = null;
                mDeletedDraftMsg = null;
                mDeletedMsg = null;
                updateAdapters();
            } else if (mDeletedDraftMsg != null) {
                mDraft.add(mDeletedDraftMsg);

                mDeletedDraftMsg = null;
                mDeletedOutgoingMsg = null;
                mDeletedMsg = null;
                updateAdapters();
            } else if (mDeletedMsg != null) {
                try {

                    synchronized (mMsgLists) {
                        mMsgLists.put(mDeletedMsg.getMsgId(), mDeletedMsg);
                    }

                    // The server copy goes back to "sent" when the sender is this account, and to
                    // "inbox" otherwise.
                    String folder = "inbox";
                    if (mDefaultAccount.equals(mDeletedMsg.getFromEmail())) {
                        folder = "sent";
                    }

                    // Give original folder for undo
                    UndoUserMoveMessageToTrashOnServer(mDeletedMsg, folder);

                    mDeletedOutgoingMsg = null;
                    mDeletedDraftMsg = null;
                    mDeletedMsg = null;
                    updateAdapters();

                } catch (JSONException e) {
                    e.printStackTrace();
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    // Deletes the message on server (admin command)
    protected void AdminDeleteMessageOnServer(String msgId) {
        mUpdater.AdminDeleteMessageOnServer(msgId);
    }

    /**
     * Asks the server to delete first, then removes the thumbnail locally without an undo slot and
     * without marking the store edited.
     */
    public void AdminDeleteMessage(String msgId) {
        LogUtils.i(LOG_TAG, "DeleteMessage msgId=" + msgId);
        AdminDeleteMessageOnServer(msgId);

        synchronized (mMsgLists) {
            mMsgLists.remove(msgId);
        }
        updateAdapters();
    }

    // Restores the message on server (admin command)
    protected void AdminRestoreMessageOnServer(String msgId) {
        mUpdater.AdminRestoreMessageOnServer(msgId);
    }

    /**
     * A restored message also leaves this list locally.
     */
    public void AdminRestoreMessage(String msgId) {
        LogUtils.i(LOG_TAG, "RestoreMessage msgId=" + msgId);
        AdminRestoreMessageOnServer(msgId);

        synchronized (mMsgLists) {
            mMsgLists.remove(msgId);
        }
        updateAdapters();
    }

    // Send the message in background, then call listener to report
    protected void send(NewMessage newMsg, OnEmailSendedListener onEmailSended) {
        mUpdater.send(newMsg, onEmailSended);
    }

    protected boolean isMessageInOutgoing(String msgId) {
        return (findOutgoingMessageById(msgId) != null);
    }

    public boolean isMessageInDraft(String msgId) {
        return (findDraftMessageById(msgId) != null);
    }

    /**
     * Searches the outgoing queue and then the sent list, removing and returning the first message
     * whose ID matches; IDs that fail to parse are skipped, and an unknown ID returns null.
     */
    private NewMessage RemoveFromOutgoing(String msgId) {
        Iterator<NewMessage> iter = mOutgoing.iterator();
        while (iter.hasNext()) {
            NewMessage m = iter.next();
            try {
                if (m.getMsgId().equals(msgId)) {
                    iter.remove();
                    return m;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        iter = mSended.iterator();
        while (iter.hasNext()) {
            NewMessage m = iter.next();
            try {
                if (m.getMsgId().equals(msgId)) {
                    iter.remove();
                    return m;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private NewMessage RemoveFromDraft(String msgId) {
        Iterator<NewMessage> iter = mDraft.iterator();
        while (iter.hasNext()) {
            NewMessage m = iter.next();
            try {
                if (m.getMsgId().equals(msgId)) {
                    iter.remove();
                    return m;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Lookup order is server thumbnails, then outgoing and sent, then drafts; the first match
     * wins.
     */
    public MessageThumbnail findMessageById(String msgId) {
        MessageThumbnail result = mMsgLists.get(msgId);
        if (result == null)
            result = findOutgoingMessageById(msgId);
        if (result == null)
            result = findDraftMessageById(msgId);
        return result;
    }

    private NewMessage findOutgoingMessageById(String msgId) {
        Iterator<NewMessage> iter = mOutgoing.iterator();
        while (iter.hasNext()) {
            NewMessage m = iter.next();
            try {
                if (m.getMsgId().equals(msgId)) {
                    return m;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        iter = mSended.iterator();
        while (iter.hasNext()) {
            NewMessage m = iter.next();
            try {
                if (m.getMsgId().equals(msgId)) {
                    return m;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public NewMessage findDraftMessageById(String msgId) {
        Iterator<NewMessage> iter = mDraft.iterator();
        while (iter.hasNext()) {
            NewMessage m = iter.next();
            try {
                if (m.getMsgId().equals(msgId)) {
                    return m;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Picks the newest chat draft matching the given from and to; drafts dated at or before time 0
     * are never chosen, and null means none matched.
     */
    public NewMessage getLastDraftChatMessage(String from, String to) {
        NewMessage result = null;
        long maxTime = 0;

        Iterator<NewMessage> iter = mDraft.iterator();
        while (iter.hasNext()) {
            NewMessage m = iter.next();
            try {
                if (m.isMessaging()) {
                    if (m.isCorrect(from, to)) {
                        long time = m.getDate().getTime();
                        if (time > maxTime) {
                            maxTime = time;
                            result = m;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Moves a message from drafts to the outgoing queue and flushes before sending, so the queued
     * message is on disk if the app stops mid-send.
     */
    public void send(final NewMessage newMsg) {

        TheApp.getInstance().playSoundSentEmail();
        mOutgoing.add(newMsg);
        mDraft.remove(newMsg);
        setEdited();
        flush(TheApp.getContext());
        updateAdapters();

        LogUtils.e("SendingLog", "trySendOutgoing call from send()");
        trySendOutgoing();

    }

    /**
     * Starts at the last queued message; a call made while a send chain is running returns at
     * once, and that chain handles the new message or a later trigger such as UpdateComplite does.
     */
    private void trySendOutgoing() {
        LogUtils.e("SendingLog", "trySendOutgoing mIsSendingNow=" + mIsSendingNow);
        if (!mIsSendingNow) {
            LogUtils.e("SendingLog", "trySendOutgoing mIsSendingNow to true");

            mIsSendingNow = true;
            sendNextOutgoing(mOutgoing.size() - 1);
        }
    }

    /**
     * Sends one message and schedules the next from the completion callback, stepping the index
     * down by one each time. Example: with three queued messages the chain tries index 2, then 1,
     * then 0, and at -1 clears mIsSendingNow.
     */
    private void sendNextOutgoing(final int index) {
        if (index < 0) {
            LogUtils.e("SendingLog", "trySendOutgoing index<0 mIsSendingNow to false");
            mIsSendingNow = false;
        } else {
            LogUtils.e("SendingLog", "sendNextOutgoing begin");
            synchronized (mOutgoing) {
                LogUtils.e("SendingLog", "sendNextOutgoing mOutgoing.size()=" + mOutgoing.size() + " mIsSendingNow=" + mIsSendingNow);
                if (mOutgoing.size() > 0) {

                    // The index is clamped because messages leave the queue while the chain runs.
                    // Example: index 1 with only one message left selects index 0.
                    final NewMessage newMsg = mOutgoing.get(Math.min(index, mOutgoing.size() - 1));

                    // A message with no recipients is dropped from the queue without being sent or
                    // moved to drafts.
                    if (newMsg.getAllToEmail().size() > 0) {
                        try {
                            LogUtils.e("SendingLog","trySendOutgoing send " + newMsg.getPreviewTextOnly());
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                        send(newMsg, new OnEmailSendedListener() {
                            public void OnEmailSended(boolean isSuccess, final NewMessage msg, int errorCode) {
                                String msgId = null;
                                msg.setErrorState(errorCode);
                                try {
                                    msgId = msg.getMsgId();
                                } catch (JSONException e3) {
                                    e3.printStackTrace();
                                }

                                // Success requires a readable message ID; otherwise the message is
                                // treated as a failed send.
                                if (isSuccess && (msg != null) && (msgId != null)) {
                                    try {
                                        LogUtils.e("SendingLog","trySendOutgoing SENDED OK msgId=" + msg.getMsgId() + " : " + msg.getPreviewTextOnly());
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                    // Only a message still in the queue is moved to the sent list,
                                    // so one removed in the meantime is not re-added.
                                    if (mOutgoing.remove(msg)) {
                                        File attDir = null;
                                        try {
                                            attDir = StoreUtils.getAttachmentDir(msg.getMsgId());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        mSended.add(msg);

                                        // update attachments for correct
                                        // message
                                        // display
                                        if (msgId != null) {
                                            try {
                                                AttachmentStore store = AttachmentStore.getInstance(TheApp.getContext(), msg.getFromEmail());
                                                for (Attachment att : msg.getAttachments()) {
                                                    // Each attachment is given the message ID, and the
                                                    // attachment store for the sender is flushed once
                                                    // after the loop.
                                                    att.updateMsgId(msgId);
                                                    store.setEdited();
                                                }
                                                store.flush(TheApp.getContext());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        if (attDir != null) {
                                            attDir.delete();
                                        }
                                    }
                                    // The chain continues whether or not the message was still in
                                    // the queue.
                                    sendNextOutgoing(index - 1);
                                } else {
                                    LogUtils.e("SendingLog","trySendOutgoing SENDED NOT SUCCESS");
                                    // A failed message returns to drafts with its error state set,
                                    // so the user can edit and send it again.
                                    mOutgoing.remove(msg);
                                    mDraft.add(msg);

                                    // Only the incorrect-parameters code shows the user a message;
                                    // other failures only refresh the lists when the message
                                    // reports an error state.
                                    if (errorCode == MessageStore.ERRORCODE_INCORRECT_PARAMETERS) {
                                        ShowMessage(TheApp.getStaticApplicationContext().getString(R.string.errmes_incorrect_input));
                                    }
                                    if (msg.isErrorState()) {
                                        updateAdapters();
                                    }
                                    sendNextOutgoing(index - 1);
                                }
                            }
                        });
                    } else {
                        // Recipient-less message is discarded and the chain moves on.
                        LogUtils.e("SendingLog","trySendOutgoing remove 2");
                        mOutgoing.remove(newMsg);
                        sendNextOutgoing(index - 1);
                    }
                } else {
                    // Queue emptied while the chain ran; the flag is cleared so a later
                    // trySendOutgoing can start again.
                    LogUtils.e("SendingLog", "trySendOutgoing mIsSendingNow to false");
                    mIsSendingNow = false;
                }
            }
        }
    }

    public static final int ERRORCODE_OK = 200;
    public static final int ERRORCODE_INCORRECT_PARAMETERS = 400;
    public static final int ERRORCODE_INTERNAL_ERROR = 3;

    /**
     * A successful refresh retries the outgoing queue, and loading of full MIME messages is
     * started after every refresh, successful or not.
     */
    @Override
    public void UpdateComplite(boolean success) {
        super.UpdateComplite(success);
        if (success) {
            LogUtils.e("SendingLog","trySendOutgoing call from UpdateComplite()");
            trySendOutgoing();
        }

        startLoadingMessageMIMEs();
    }

    protected void markSeenOnServer(String[] msgIds, boolean seen) {
        LogUtils.e("MessageStore", "markSeenOnServer count="+msgIds.length);
        mUpdater.markSeenOnServer(msgIds, seen);
    }

    /**
     * Updates the read flag on local thumbnails only for IDs present in the list, then rebuilds
     * counters and sends all given IDs to the server, including ones not found locally.
     */
    public void markSeen(String[] msgIds, boolean seen) {
        for (String msgId : msgIds) {
            MessageThumbnail msg = mMsgLists.get(msgId);
            if (msg != null) {
                try {
                    msg.resetUnread(seen);
                    setEdited();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        updateCounters();

        markSeenOnServer(msgIds, seen);
    }

    /**
     * Adds a non-empty message not already in drafts and removes one that has become empty.
     * Example: an unsaved draft with text is added, and the same draft cleared of text is removed
     * on the next call; nothing is flushed here.
     */
    public void SaveDraft(NewMessage msg) {
        if (!mDraft.contains(msg)) {
            if (!msg.isEmpty()) {
                mDraft.add(msg);
            }
        }
        if (mDraft.contains(msg)) {
            if (msg.isEmpty()) {
                mDraft.remove(msg);
            }
        }
        setEdited();
    }

    /**
     * Same as SaveDraft, followed by an immediate flush to disk.
     */
    public void SaveDraftToDisk(NewMessage msg) {
        SaveDraft(msg);
        flush(TheApp.getContext());
    }

    public void RemoveDraft(NewMessage msg) {
        mDraft.remove(msg);
        setEdited();
    }

    /**
     * Removes every thumbnail whose sender address contains the given text as a substring;
     * outgoing, sent and draft messages are kept.
     */
    public void removeAllMessagesOfThisContact(String fromLogin) {
        LogUtils.d(LOG_TAG, "removeAllMessagesOfThisContact fromLogin=" + fromLogin);
        // Iterates over a copy so entries can be removed from the map during the loop without a
        // concurrent modification error.
        final Set<MessageThumbnail> msgs = new HashSet<MessageThumbnail>();
        msgs.addAll(mMsgLists.values());

        for (MessageThumbnail m : msgs) {
            try {
                // The match is by substring, so the given text matches any sender address that
                // contains it.
                if (m.getFromEmail().contains(fromLogin)) {
                    LogUtils.d(LOG_TAG, "removeAllMessagesOfThisContact remove" + " MsgId=" + m.getMsgId());
                    mMsgLists.remove(m.getMsgId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils.d(LOG_TAG, "removeAllMessagesOfThisContact end");

        updateAdapters();
    }
}
