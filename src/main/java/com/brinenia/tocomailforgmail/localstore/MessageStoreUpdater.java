/*
 * Keeps a local message store in step with a Gmail account over IMAP. It opens one shared
 * IMAPStore with INBOX and a Sent folder, pages message headers into thumbnails, downloads full
 * MIME messages on demand, sets flags, sends mail and runs text searches over server messages.
 * Each background task here and in UpdateFromNetworkRunnable does its IMAP work while holding a
 * lock on the "MessageStoreUpdater" string literal, so the connection and folder fields are used
 * by one task at a time. Several entry points hand a TokenManager.ProcessRunnable to checkToken
 * and do their work in its Process method, and openIMAPStore reconnects whenever the OAuth token
 * differs from the one last used. Loaded thumbnails go into mStore, after which adapters are
 * refreshed and MIME preloading starts. Paths that read messages put the unread flag back
 * afterwards.
 */
package com.brinenia.tocomailforgmail.localstore;

import android.content.Context;

import com.markupartist.android.widget.IOnRefreshCompleteListener;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.IMAPStore;
import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.IMessageStoreUpdater;
import com.brinenia.tocoboxcommon.localstore.IdleConnector;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.MessageMIME;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.localstore.NewMessage;
import com.brinenia.tocoboxcommon.localstore.StoreUtils;
import com.brinenia.tocoboxcommon.localstore.BrineniaAdapter;
import com.brinenia.tocoboxcommon.ui.ShowProgressListener;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DebugMonitor;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.MemoryUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.network.imap.IMAPHelper;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.event.MessageChangedEvent;
import javax.mail.event.MessageChangedListener;
import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;
import javax.mail.internet.InternetAddress;
import javax.mail.search.AndTerm;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.FromTerm;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.ReceivedDateTerm;
import javax.mail.search.RecipientTerm;
import javax.mail.search.SearchTerm;

import org.json.JSONException;

public class MessageStoreUpdater implements IMessageStoreUpdater {
  /**
   * Instances are made only from within the package. setStore must run before any method that
   * touches mStore, because nearly every path dereferences it.
   */
  protected MessageStoreUpdater(){}
  
  /**
   * Result codes passed to OnEmailSended by send. The other values are 200 on success, 400 for any
   * other MessagingException, 3 when no MIME could be built, and null when there is no token.
   */
  private static final int ERRORCODE_IllegalStateException = 1; 
  private static final int ERRORCODE_FolderClosedException = 2; 
  
  private static final String LOG_TAG = "MessageStoreUpdater";
  /**
   * Holds the store cast from setStore. It is package-visible because UpdateFromNetworkRunnable
   * reads and updates it directly.
   */
  MyMessageStore mStore;
  /**
   * Null until openIMAPStore connects, and set back to null by closeIMAP once the store closes.
   */
  private IMAPStore mIMAPStore;
  /**
   * The token used for the current connection. openIMAPStore compares the current token with it to
   * decide whether the connection must be rebuilt.
   */
  private String mLastToken = null;

  /**
   * The close runs on a background task under the shared lock, so it waits for any running IMAP
   * task instead of closing folders underneath it.
   */
  public void close() {
    new AsyncBrineniaTask<Void, Void, Void>() { @Override
    protected Void doInBackground(Void... params) {
      synchronized ("MessageStoreUpdater") {
        closeIMAP();
      }
      return null; }}.NetworkQueryExecute();
  }

  public void setStore(LocalStore store) {
    // Throws ClassCastException for any LocalStore that is not a MyMessageStore.
    this.mStore = (MyMessageStore) store;
  }
  
  /**
   * Size of one page, measured in IMAP sequence numbers, for refreshing and paging INBOX and Sent.
   */
  public static final int MAX_USER_MESSAGES = 40; 
  
  /**
   * searchInServer ends without contacting the server for text shorter than this.
   */
  public static final int MIN_SEARCH_LENGHT = 3; 
  /**
   * searchInServer breaks only once its counter exceeds this value, so each folder contributes at
   * most 11 matches.
   */
  private static final int SEARCH_ONLINE_LIMIT_MESSAGE_COUNT = 10; 
  /**
   * Result of the most recent findSentFolder call. It is reset to null at the start of every call.
   */
  private static Folder sSent = null; 
  /**
   * The search task most recently started. Starting a new search cancels it first.
   */
  private static AsyncBrineniaTask<String, Void, Boolean> mSearchTask = null;
  
  /**
   * Blocking call, run from background tasks. It looks for the message in three places in order:
   * the thumbnail's cached IMAPMessage, then an INBOX search by Message-ID, then the same search
   * in Sent. It writes the raw message out, parses it into a MessageMIME, stores it, and returns
   * it. The result is null when the store cannot be opened, when the message is not found, or when
   * a caught failure occurs before parsing.
   */
  public MessageMIME getMessageInThisThread(String messageID, String userId, String srvType) { synchronized("MessageStoreUpdater"){
    MessageMIME msg = null;
    try {
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message...");
      MemoryUtils.LogLag("getMessage 1");
      if (!openIMAPStore()) { 
        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message - fail (open IMAP fail)");
        LogUtils.e(LOG_TAG, "getMessageInThisThread openIMAPStore() fail");
        return null;
      }
      MemoryUtils.LogLag("getMessage 3");
      // The thumbnail may hold no IMAPMessage. In that case the server is searched by Message-ID
      // instead.
      Message myMessage = 
          ((MyMessageThumbnail) mStore.findMessageById(messageID)).getIMAPMessage(); 
          
      if (myMessage == null) {
        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message... INBOX search msg");
        SearchTerm searchTerm = new MessageIDTerm(messageID);
        Message[] result = mInbox.search(searchTerm);
        // Exactly one hit is required. Zero hits and several hits both count as not found in
        // INBOX.
        if (result.length == 1) {
          myMessage = result[0]; 
        } else {
          
          LogUtils.e(LOG_TAG, "Message not found in INBOX! messageID="+messageID);
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message - fail (Message not found in INBOX)");
          // mSent is null when openIMAPStore found no Sent folder, so there is nowhere else to
          // search.
          if (mSent == null)
            return null; 
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message... search SENT msg");
          result = mSent.search(searchTerm);
          if (result.length == 1) {
            myMessage = result[0];
          } else {
            LogUtils.e(LOG_TAG, "Message not found in SENT! messageID="+messageID);
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message - fail (Message not found in SENT)");
            return null; 
          }
        }
      }
      
      boolean isUnread;
      // The flag is read before writeTo, so the unread state is captured before the message
      // content is read.
      if (!myMessage.getFlags().contains(Flags.Flag.SEEN))
        isUnread = true;
      else
        isUnread = false;
      MemoryUtils.LogLag("getMessage 6");
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message... saving");
      // The raw message is written to a temp file and parsed back by MessageMIME.readFrom. Each
      // stream is closed in its own finally block, even when writing or parsing throws.
      File tmpFile = StoreUtils.getTempFile();
      FileOutputStream fos = new FileOutputStream(tmpFile);
      try {
        myMessage.writeTo(fos); 
      } finally {
        fos.close();
      }
      FileInputStream fis = new FileInputStream(tmpFile);
      try {
        msg = MessageMIME.readFrom(fis);
      } finally {
        fis.close();
      }
      MemoryUtils.LogLag("getMessage 7");
      // reading the message content marks it as seen on the server, so restore the unread state
      if (isUnread) {
        myMessage.setFlag(Flags.Flag.SEEN, false); 
      }
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message... put to store");
      // A failure to store the message is only logged. The parsed msg is still returned to the
      // caller.
      try {
        mStore.putMessage(messageID, msg);
      } catch (MessagingException e) {
        e.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message - success");
      MemoryUtils.LogLag("getMessage 8");
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message - fail (OutOfMemoryError)", e);
      LogUtils.e("Preload", (e.getMessage()!=null)?e.getMessage():"OutOfMemoryError MessageStoreUpdater getMessageInThisThread()");
    } catch (java.lang.IllegalStateException e) {
      e.printStackTrace();
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message - fail (IllegalStateException)", e);
      return null;
    } catch (FolderClosedException e) {
      e.printStackTrace();
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message - fail (FolderClosedException)", e);
      mStore.resetMIMEs();
      return getMessageInThisThread(messageID, userId, srvType); 
    } catch (MessagingException e) {
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message - fail (MessagingException)", e);
      TokenManager.getInstance().tokenIsInvalid(null);
      e.printStackTrace();
    } catch (Exception e){
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "get message - fail (Exception)", e);
      e.printStackTrace();
    }
    MemoryUtils.LogLag("getMessage 9");
    return msg;
  }}
  
  /**
   * The listener is registered before anything else, so every outcome below reaches it through
   * runAllOnMessageLoadedListener. The cached-MIME case is answered synchronously. Otherwise a
   * download starts only when addOnMessageLoadedListener returns false.
   */
  public void getMessage(final boolean isInBackground, final Context context, final ShowProgressListener showProgressListener, final String messageID, String myLogin, final String userId, final String srvType, final MessageStore.OnMessageLoadedListener listener) {
    boolean isAllwaysDownloading = mStore.addOnMessageLoadedListener(messageID, listener);    
    // A cached MIME answers all listeners for this ID at once, passing false as the last argument.
    // A fresh download passes true.
    MessageMIME result = mStore.getMessageMIME(messageID);
    if (result != null) {
      LogUtils.i(LOG_TAG, "get Message from local");
      mStore.runAllOnMessageLoadedListener(messageID, true, result, false);
      return;
    }
        
    // When the call above returned true, no task starts here. The listener just registered is only
    // called when something else runs the listeners for this ID.
    if (!isAllwaysDownloading) {
      LogUtils.i(LOG_TAG, "get Message from server");
      if (showProgressListener != null)
        showProgressListener.showProgress();
      new AsyncBrineniaTask<Void, Void, MessageMIME>() { @Override
      protected MessageMIME doInBackground(Void... nothing) {
        MessageMIME result = getMessageInThisThread(messageID, userId, srvType);
        // The flush runs after getMessageInThisThread has released the shared lock, whether or not
        // the download succeeded.
        mStore.flush(context);
        return result; } 
        
        @Override  
        protected void onPostExecute(MessageMIME result) {
          if (showProgressListener != null)
            showProgressListener.hideProgress();
          // Every registered listener for the ID is run, with success and the MIME, or with false
          // and null.
          if (result != null) {
            mStore.runAllOnMessageLoadedListener(messageID, true, result, true);
          } else {
            mStore.runAllOnMessageLoadedListener(messageID, false, null, false);
          }
        }

      }.NetworkQueryExecute();
    }
  }
  
  public BrineniaAdapter getMessageAdapter(Context context) {
    MessageAdapter adapter = new MessageAdapter(context, mStore);
    // Registering the adapter lets the store's updateAdapters and postUpdateAdapters refresh it
    // after loads and IDLE events.
    mStore.addAdapter(adapter);
    LogUtils.i(LOG_TAG, "adapters.add(adapter);");
    return adapter;
  }
  
  public BrineniaAdapter getMessagingAdapter(BrineniaCommonActivity context, AvatarRef avatar, String loginSet) {
    MessagingAdapter adapter = new MessagingAdapter(context, mStore, avatar, loginSet);
    mStore.addAdapter(adapter);
    LogUtils.i(LOG_TAG, "adapters.add(adapter);");
    return adapter;
  }

  /**
   * Opened READ_WRITE by openIMAPStore so that flags can be changed. After closeIMAP the reference
   * stays set but is closed, which makes openIMAPStore fetch and open it again.
   */
  Folder mInbox;
  /**
   * Stays null when findSentFolder finds nothing. Every reader here checks for null before using
   * it.
   */
  Folder mSent;
  
  /**
   * Returns true only when the store is connected. In that case INBOX is open and Sent is open if
   * one exists. A null token closes everything and returns false. Connect and open failures are
   * not caught, so MessagingException reaches the caller's catch blocks. Every caller in this
   * document holds the shared lock while calling it.
   */
  final boolean openIMAPStore() throws MessagingException {
    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP...");
    String token = TokenManager.getInstance().getAuthToken();
    boolean result = false;
    if (token == null) {
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP - fail (token==null)");
      closeIMAP();
      
    } else {
      // On the first call mLastToken is null, so closeIMAP runs. With no store yet it does
      // nothing.
      if (!token.equals(mLastToken)) {
        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP... reopen, token changed");
        closeIMAP();
      }
      // A reconnect happens only when there is no store or the existing one has dropped. A live
      // connection with an unchanged token is reused.
      if (mIMAPStore == null || !mIMAPStore.isConnected()) {      
        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP... connecting");
        // Port 993 is IMAP over SSL. The login comes from TokenManager and the OAuth token acts as
        // the credential.
        mIMAPStore = IMAPHelper.getInstance().connectToImap(
            "imap.gmail.com", 
            993, 
            TokenManager.getInstance().getUserLogin(), 
            token);
        // The token is recorded only after a connect attempt, so a changed token forces exactly
        // one rebuild.
        mLastToken = token;
        LogUtils.e(LOG_TAG, "OAuth2Authenticator.connectToImap();");
      } else
        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP... not need store");

      // connectToImap may return a null or unconnected store. That case leaves result false
      // without touching the folders.
      if (mIMAPStore == null || !mIMAPStore.isConnected()) {
        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP - fail (not connected)");
      
      } else {
        if (mInbox == null || !mInbox.isOpen()) {
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP... get inbox folder");
          mInbox = mIMAPStore.getFolder("INBOX");
          mInbox.open(Folder.READ_WRITE);
          LogUtils.e(LOG_TAG, "mInbox.open(Folder.READ_WRITE);");
        } else
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP... not need inbox");
        if (mSent == null || !mSent.isOpen()) {
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP... get sent folder");
          // The folder tree is listed again each time Sent needs reopening, for example after
          // every token change.
          mSent = findSentFolder(mIMAPStore);
          if (mSent != null) {
            mSent.open(Folder.READ_WRITE);
            LogUtils.e(LOG_TAG, "mSent.open(Folder.READ_WRITE);");
          }
        } else
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP... not need sent");
        
        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "opening IMAP... success");
        result = true;
      }
    }
    return result;
  }
  
  /**
   * Each open folder is closed with expunge set to true, so messages flagged DELETED by
   * UserMoveMessageToTrashOnServer are removed from the server at this point. If any close throws,
   * the remaining steps are skipped and mIMAPStore keeps its value.
   */
  private void closeIMAP() {
    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "closeing IMAP...");
    if (mIMAPStore != null) {
      try {
        if (mInbox != null && mInbox.isOpen()) {
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "closeing IMAP... inbox");
          mInbox.close(true);
        }
        if (mSent != null && mSent.isOpen()) {
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "closeing IMAP... sent");
          mSent.close(true);
        }
        if (mIMAPStore != null) {
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "closeing IMAP... store");
          mIMAPStore.close();
          mIMAPStore = null;
        }
        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "closeing IMAP - success");
      } catch (MessagingException e) {
        e.printStackTrace();
      }
    }
  }
  
  
  /**
   * A null loginSet pages through the whole mailbox. Otherwise it loads the conversation with
   * exactly those addresses. loadFormMark must be a String message ID or null, since any other
   * type fails the cast.
   */
  public void LoadMore(final List<String> loginSet, final Object loadFormMark, final Runnable onComplite){
    final String fromMsgId = (loadFormMark==null)?null:(String) loadFormMark;
    
    LogUtils.e("LoadMore", "LoadMore fromMsgId="+fromMsgId+" loginSet="+loginSet);
    if (loginSet == null)
      LoadMoreMailbox(fromMsgId, onComplite);
    else  
      LoadMoreMessaging(loginSet, fromMsgId, onComplite);
  }

  
  /**
   * Collects the TO and From addresses, not CC, and requires TextUtils.isArraysEquals to accept
   * them against the login set. It also requires that the store has no message with this
   * Message-ID yet. Each Address is cast to InternetAddress.
   */
  private boolean isNeedToLoadMessage(IMAPMessage imap, List<String> loginSetList) throws MessagingException {
    final List<String> aim = loginSetList; 
    ArrayList<String> recipients = new ArrayList<String>();
    Address[] toAddresses = imap.getRecipients(Message.RecipientType.TO);
    if (toAddresses != null)
      for (Address a : toAddresses) 
        recipients.add(((InternetAddress)a).getAddress());
    Address[] fromAddresses = imap.getFrom();
    if (fromAddresses != null)
      for (Address a : fromAddresses) 
        recipients.add(((InternetAddress)a).getAddress());
    
    if (!TextUtils.isArraysEquals(aim, recipients)) {
      LogUtils.e("LoadMore", "LoginSet not equals");
      return false;
    }
    
    // This duplicate check is what lets a repeated conversation load add only messages not yet in
    // the store.
    boolean alreadyExist = mStore.findMessageById(imap.getMessageID()) != null;
    if (alreadyExist) {
      LogUtils.e("LoadMore", "Msg always exist");
      return false;
    }
    return true;
  }
  
  /**
   * Searches INBOX for messages involving every login. It walks the results newest-first, keeping
   * up to MAX_USER_MESSAGES that pass isNeedToLoadMessage and noting the oldest date kept. It then
   * takes Sent messages from the same address filter and date range, or from the last page of Sent
   * when INBOX yielded nothing. Thumbnails from both folders go to the store in one list. The
   * fromMsgId argument does not affect which messages are chosen.
   */
  private void LoadMoreMessaging(final List<String> loginSet, final String fromMsgId, final Runnable onComplite) {
    final TokenManager.ProcessRunnable o = 
        new TokenManager.ProcessRunnable() { 
          @Override public String getProcessName() { return "MessageStoreUpdater LoadMoreMessaging()"; } 
          @Override public void Process() {       
              final TokenManager.ProcessRunnable o = this;
              new AsyncBrineniaTask<String, Void, Boolean>() { @Override
              protected Boolean doInBackground(String... fromMsgId) {
              DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging...");
              synchronized ("MessageStoreUpdater") {
                MemoryUtils.LogLag("LoadMoreMessaging 0");
                long startTime = System.currentTimeMillis();
                      // The token is checked before opening. A null token ends the task with
                      // false, but onComplite still runs in onPostExecute.
                      if (TokenManager.getInstance().getAuthToken() == null) {
                        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging - fail (token==null)");
                        return false;
              
                } else try {
                  MemoryUtils.LogLag("LoadMoreMessaging 1");
                  if (openIMAPStore()) {
                    SearchTerm searchTerm = null;
                    for (String login : loginSet) {
                      SearchTerm addSearchTerm = // from= OR to=
                        new OrTerm(new FromTerm(new InternetAddress(login)), 
                                                new RecipientTerm(Message.RecipientType.TO, new InternetAddress(login)));
                      LogUtils.e("LoadMore", "searchTerm AND from=="+login+" OR to=="+login);
                      // Example: logins [a, b] produce (FROM a OR TO a) AND (FROM b OR TO b), so
                      // every login must appear as sender or TO recipient.
                      searchTerm = (searchTerm != null)?new AndTerm(searchTerm, addSearchTerm):addSearchTerm; // AND
                    }

        
                            
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging... geting inbox");
                    Message[] emails = mInbox.search(searchTerm);
                    
                    LogUtils.e("LoadMore", "found inbox emails: "+emails.length);
                    
                    MemoryUtils.LogLag("LoadMoreMessaging 2");
                    // Prefetching envelope, flags, headers and content info for the whole array
                    // fetches them in batches rather than once per message while thumbnails are
                    // built.
                    FetchProfile fp = createFetchProfile();          
                    MemoryUtils.LogLag("LoadMoreMessaging 3");
                    mInbox.fetch(emails, fp);
                    MemoryUtils.LogLag("LoadMoreMessaging 4");
                    int messageCount = 0;
                                          
                    ArrayList<MessageThumbnail> msgs = new ArrayList<MessageThumbnail>();
                    
                    // inboxMinDate starts at the current time and only decreases. If it is still
                    // equal to currentDate after the loop, no INBOX message was kept.
                    long inboxMinDate = System.currentTimeMillis();
                    long currentDate = inboxMinDate;
                  
                    
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging... geting inbox msgs");
                    
                    // Search results come back in ascending sequence order, so walking from the
                    // end visits the newest messages first.
                    for (int i = emails.length - 1; i >= 0; i--) {
                      IMAPMessage msg = (IMAPMessage) emails[i];
                      
                      if (!isNeedToLoadMessage(msg, loginSet))
                        continue;
                      
                      MemoryUtils.LogLag("LoadMoreMessaging 4.6");
                      Flags flags = msg.getFlags();
                      MemoryUtils.LogLag("LoadMoreMessaging 4.8");
                      boolean isUnread;
                      if (!msg.getFlags().contains(Flags.Flag.SEEN))
                        isUnread = true;
                      else
                        isUnread = false;
                      MemoryUtils.LogLag("LoadMoreMessaging 4.8.5");
                     
                      // The last argument is the server-side unread state. The folder tag INBOX
                      // distinguishes these thumbnails from Sent ones.
                      MessageThumbnail oMsg = MyStoreFactory.createMessageThumbnail(msg, MyMessageThumbnail.Folder.INBOX, null, false, !flags.contains(Flags.Flag.SEEN)); 
                      
                      try {
                        long msgDate = oMsg.getDate().getTime();
                        LogUtils.e("LoadMore", "msgDate="+msgDate);
                        if (msgDate < inboxMinDate)
                          inboxMinDate = msgDate;
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }
                      
                      MemoryUtils.LogLag("LoadMoreMessaging 4.9");
                      LogUtils.e("LoadMore", "Msg OK");
                      msgs.add(oMsg);
                      MemoryUtils.LogLag("LoadMoreMessaging 5");
                      
                      if (isUnread)
                        msg.setFlag(Flags.Flag.SEEN, false);
                      
                      // Only accepted messages count, so skipped duplicates or mismatches do not
                      // use up the 40-message page.
                      messageCount++;
                      if (messageCount >= MAX_USER_MESSAGES)
                        break;
                    }
                    
                    LogUtils.e("LoadMore", "currentDate="+System.currentTimeMillis()+" minInboxDate="+inboxMinDate);
                   
                    if (mSent != null) {
                      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging... getting sent msgs");
                      Message[] emailsSent;
                      // With no INBOX message kept, Sent falls back to its last page by sequence
                      // number. Example: 100 messages gives 61..100, and 25 messages gives 1..25.
                      if (inboxMinDate == currentDate) {
                        int my_index = mSent.getMessageCount();
                        int startIndex = ((my_index-MAX_USER_MESSAGES) <= 0)?1:((my_index-MAX_USER_MESSAGES) + 1);
                        LogUtils.e("LoadMore", "LoadMoreMessaging mSent.getMessages("+startIndex+", "+(my_index)+")");
                      
                        emailsSent = 
                            mSent.getMessages(startIndex, my_index);
                      } else {
                        // Sent is limited to messages received after the oldest kept INBOX message
                        // and before now plus one day (86400000 ms), and still to the address
                        // filter.
                        searchTerm = new AndTerm(
                            new AndTerm(
                                new ReceivedDateTerm(ComparisonTerm.LT, new Date(currentDate+86400000)),
                                new ReceivedDateTerm(ComparisonTerm.GT, new Date(inboxMinDate))),
                            searchTerm);
                        LogUtils.e("LoadMore", "searchTerm AND date<"+System.currentTimeMillis()+" AND date>"+inboxMinDate);
                        emailsSent = 
                            mSent.search(searchTerm);
                      }
                      
                      LogUtils.e("LoadMore", "found sent emails: "+emailsSent.length);
                      
  
                      MemoryUtils.LogLag("LoadMoreMessaging 2.5");
                      mSent.fetch(emailsSent, fp);
                      MemoryUtils.LogLag("LoadMoreMessaging 4.5");
                      // Unlike the INBOX loop, this loop has no count limit. Every Sent message
                      // passing isNeedToLoadMessage is kept.
                      for (int i = 0; i < emailsSent.length; i++) {
                        MemoryUtils.LogLag("LoadMoreMessaging 5.3");
                        IMAPMessage msg = (IMAPMessage) emailsSent[i];
                        
                        if (!isNeedToLoadMessage(msg, loginSet))
                          continue;
                        LogUtils.e("LoadMore", "Msg OK date="+msg.getReceivedDate().getTime());
                      
                        Flags flags = msg.getFlags();
                        MemoryUtils.LogLag("LoadMoreMessaging 5.4");
                        boolean isUnread;
                        if (!msg.getFlags().contains(Flags.Flag.SEEN))
                          isUnread = true;
                        else
                          isUnread = false;
                        MemoryUtils.LogLag("LoadMoreMessaging 5.5.5");
                        MessageThumbnail oMsg = 
                            MyStoreFactory.createMessageThumbnail(
                                msg, 
                                MyMessageThumbnail.Folder.SEND, 
                                null, 
                                false, 
                                !flags.contains(Flags.Flag.SEEN)); 
                        
                        msgs.add(oMsg);
                        MemoryUtils.LogLag("LoadMoreMessaging 5.5");
                        if (isUnread)
                          msg.setFlag(Flags.Flag.SEEN, false);
                      }
                    }
                      
                    MemoryUtils.LogLag("LoadMoreMessaging 6");
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging... saving to store");
                    // INBOX and Sent thumbnails are handed over together, in the order they were
                    // collected.
                    mStore.addMoreMessageList(msgs);
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging - success");
                    LogUtils.i(LOG_TAG, "LoadMoreMessaging loaded from server");
                    
                  } else {
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging - fail (open IMAP fail)");
                    LogUtils.e(LOG_TAG, "LoadMoreMessaging openIMAPStore() fail");
                    return false;
                  }
                  
                } catch (java.lang.IllegalStateException e) {
                  e.printStackTrace();
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging - fail (IllegalStateException)", e);
                  return false;
                } catch (FolderClosedException e) {
                  e.printStackTrace();
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging - fail (FolderClosedException)", e);
                  mStore.resetMIMEs();
                  return false;
                } catch (MessagingException e) {
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more messaging - fail (MessagingException)", e);
                  // This runnable is passed to tokenIsInvalid.
                  TokenManager.getInstance().tokenIsInvalid(o);
                  e.printStackTrace();
                  return false;
                }
                MemoryUtils.LogLag("LoadMoreMessaging 7");
                LogUtils.e("LogLag", "TIME="+(System.currentTimeMillis()-startTime));
              } return true; } 
              
            @Override  
            protected void onPostExecute(Boolean isSuccess) {
              // The adapters are refreshed and MIME preloading starts only on success. onComplite
              // runs in every case, including a null token or an unknown mark.
              if (isSuccess) {
                mStore.updateAdapters();
                mStore.startLoadingMessageMIMEs();
              }
              if (onComplite != null)
                onComplite.run();
            }
          }.NetworkQueryExecute(fromMsgId);
                    
          }
        };
      // The work starts only from o.Process(), which this method hands to TokenManager.checkToken.
      TokenManager.getInstance().checkToken(o);
  }
  
  /**
   * Pages the mailbox by IMAP sequence numbers. The INBOX page ends at the newest message when no
   * mark is given, or at the mark's stored IMAP number. It covers MAX_USER_MESSAGES numbers
   * downward from there. Sent is then filled either by received date or from its last page.
   */
  private void LoadMoreMailbox(final String fromMsgId, final Runnable onComplite) {
    final TokenManager.ProcessRunnable o = 
        new TokenManager.ProcessRunnable() { 
          @Override public String getProcessName() { return "MessageStoreUpdater LoadMoreMailbox()"; } 
          @Override public void Process() {       
            final TokenManager.ProcessRunnable o = this;
            new AsyncBrineniaTask<String, Void, Boolean>() { @Override
              protected Boolean doInBackground(String... fromMsgId) {
              synchronized ("MessageStoreUpdater"){
              
                DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox...");
                
                MemoryUtils.LogLag("LoadMore 0");
                long startTime = System.currentTimeMillis();
                      if (TokenManager.getInstance().getAuthToken() == null) {
                        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox - fail (token==null)");
                        return false;
              
                } else try {
                  MemoryUtils.LogLag("LoadMore 1");
                  if (openIMAPStore()) {
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox... inbox");
                    int inboxCount = mInbox.getMessageCount();
                    long inboxMinDate = System.currentTimeMillis();
                    long currentDate = inboxMinDate;
                    
                     
                      FetchProfile fp = createFetchProfile();
                      ArrayList<MessageThumbnail> msgs = new ArrayList<MessageThumbnail>();
                      LogUtils.e("LoadMore", "LoadMore inboxCount="+inboxCount);
                      // An empty INBOX skips straight to Sent with inboxMinDate still equal to
                      // currentDate, which selects the last-page fallback there.
                      if (inboxCount != 0) { // if index has messages
                        int max_index;
                        if (fromMsgId[0] == null) { 
                          
                          max_index = inboxCount;
                          
                        } else { 
                          
                          MessageThumbnail m = mStore.findMessageById(fromMsgId[0]);
                          // An unknown mark, or one that is not a MyMessageThumbnail, ends the
                          // task with false before anything is fetched.
                          if (m == null || !(m instanceof MyMessageThumbnail))
                            return false;
                          
                          MyMessageThumbnail message = (MyMessageThumbnail) m; 
                          // The page ends at the mark's own sequence number, and the range is
                          // inclusive, so the mark message is fetched again.
                          max_index = message.getMessageIMAPNumber();
                        
                        }
                        // Example: max_index 250 gives 211..250, and max_index 30 gives 1..30,
                        // because the start never drops below 1.
                        int startIndex = ((max_index-MAX_USER_MESSAGES) <= 0)?1:((max_index-MAX_USER_MESSAGES) + 1);
                        LogUtils.e("LoadMore", "LoadMore start="+startIndex+" end="+max_index);
                        Message[] emails = mInbox.getMessages(startIndex, max_index);
                        LogUtils.e("LoadMore", "found inbox emails: "+emails.length);
                        MemoryUtils.LogLag("LoadMore 2");
                        
                        MemoryUtils.LogLag("LoadMore 3");
                        mInbox.fetch(emails, fp);
                        MemoryUtils.LogLag("LoadMore 4");
                        // Unlike the conversation path, every message in the page is added with no
                        // duplicate check here. Messages are visited oldest-first.
                        for (int i = 0; i < emails.length; i++) {
                          IMAPMessage msg = (IMAPMessage) emails[i];
                          MemoryUtils.LogLag("LoadMore 4.6");
                          Flags flags = msg.getFlags();
                          MemoryUtils.LogLag("LoadMore 4.8");
                          boolean isUnread;
                          if (!msg.getFlags().contains(Flags.Flag.SEEN))
                            isUnread = true;
                          else
                            isUnread = false;
                          MemoryUtils.LogLag("LoadMore 4.8.5");
                          MessageThumbnail oMsg = 
                              MyStoreFactory.createMessageThumbnail(
                                  msg, 
                                  MyMessageThumbnail.Folder.INBOX, 
                                  null, 
                                  false, 
                                  !flags.contains(Flags.Flag.SEEN)); 
                          
                          try {
                            long msgDate = oMsg.getDate().getTime();
                            LogUtils.e("LoadMore", "msgDate="+msgDate);
                            if (msgDate < inboxMinDate)
                              inboxMinDate = msgDate;
                          } catch (JSONException e) {
                            e.printStackTrace();
                          }
                          
                          MemoryUtils.LogLag("LoadMore 4.9");
                          msgs.add(oMsg);
                          MemoryUtils.LogLag("LoadMore 5");
                          if (isUnread)
                            msg.setFlag(Flags.Flag.SEEN, false);
                        }
                        
                      LogUtils.e("LoadMore", "currentDate="+System.currentTimeMillis()+" minInboxDate="+inboxMinDate);
                      
                      }
                      
                     
                      if (mSent != null) {
                        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox... sent");
                        Message[] emailsSent;
                        // Same choice as in the conversation path: the last Sent page when no
                        // INBOX message set a date, otherwise a date window.
                        if (inboxMinDate == currentDate) {
                          int my_index = mSent.getMessageCount();
                          int startIndex = ((my_index-MAX_USER_MESSAGES) <= 0)?1:((my_index-MAX_USER_MESSAGES) + 1);
                          LogUtils.e("LoadMore", "LoadMore mSent.getMessages("+startIndex+", "+(my_index)+")");
                        
                          emailsSent = 
                              mSent.getMessages(startIndex, my_index);
                        } else {
                          // A date window only, with no address filter, since the whole mailbox is
                          // being paged.
                          SearchTerm searchTerm = new AndTerm(
                              new ReceivedDateTerm(ComparisonTerm.LT, new Date(currentDate+86400000)),
                              new ReceivedDateTerm(ComparisonTerm.GT, new Date(inboxMinDate)));
                        
                          emailsSent = 
                              mSent.search(searchTerm);
                        }
                        
                        LogUtils.e("LoadMore", "found sent emails: "+emailsSent.length);
                        

                        MemoryUtils.LogLag("LoadMore 2.5");
                        mSent.fetch(emailsSent, fp);
                        MemoryUtils.LogLag("LoadMore 4.5");
                        // Every Sent message found is added, with no count limit and no duplicate
                        // check.
                        for (int i = 0; i < emailsSent.length; i++) {
                          MemoryUtils.LogLag("LoadMore 5.3");
                          IMAPMessage msg = (IMAPMessage) emailsSent[i];
                          
                          Flags flags = msg.getFlags();
                          MemoryUtils.LogLag("LoadMore 5.4");
                          boolean isUnread;
                          if (!msg.getFlags().contains(Flags.Flag.SEEN))
                            isUnread = true;
                          else
                            isUnread = false;
                          MemoryUtils.LogLag("LoadMore 5.5.5");
                          MessageThumbnail oMsg = 
                              MyStoreFactory.createMessageThumbnail(
                                  msg, 
                                  MyMessageThumbnail.Folder.SEND, 
                                  null, 
                                  false, 
                                  !flags.contains(Flags.Flag.SEEN)); 
                          
                          msgs.add(oMsg);
                          MemoryUtils.LogLag("LoadMore 5.5");
                          if (isUnread)
                            msg.setFlag(Flags.Flag.SEEN, false);
                          
                        }
                      }
                        
                      MemoryUtils.LogLag("LoadMore 6");
                      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox... saving to store");
                      mStore.addMoreMessageList(msgs);
                      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox - success");
                      LogUtils.i(LOG_TAG, "LoadMore loaded from server");

                      
                  } else {
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox - fail (open IMAP fail)");
                    LogUtils.e(LOG_TAG, "LoadMoreMailbox openIMAPStore() fail");
                    return false;
                  }
                } catch (java.lang.IllegalStateException e) {
                  e.printStackTrace();
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox - fail (IllegalStateException)", e);
                  return false;
                } catch (FolderClosedException e) {
                  e.printStackTrace();
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox - fail (FolderClosedException)", e);
                  mStore.resetMIMEs();
                  return false;
                } catch (MessagingException e) {
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "load more mailbox - fail (MessagingException)", e);
                  TokenManager.getInstance().tokenIsInvalid(o);
                  e.printStackTrace();
                  return false;
                }
                MemoryUtils.LogLag("LoadMore 7");
                LogUtils.e("LogLag", "TIME="+(System.currentTimeMillis()-startTime));
            }
            return true; } 
              
            @Override  
            protected void onPostExecute(Boolean isSuccess) {
              if (isSuccess) {
                mStore.updateAdapters();
                mStore.startLoadingMessageMIMEs();
              }
              if (onComplite != null)
                onComplite.run();
            }
          }.NetworkQueryExecute(fromMsgId);
          }
        };
      TokenManager.getInstance().checkToken(o);
  }

  
  /**
   * Logs the full name of this folder and of every folder below it, recursing depth-first.
   */
  public void printFolder(Folder f) throws MessagingException {
    LogUtils.e(LOG_TAG, "FOLDERS:"+f.getFullName());
    Folder[] fs = f.list();
    for (Folder ff : fs)
      printFolder(ff);
  }


  /**
   * Returns only leaf folders. A folder that has children is replaced by its leaves. Example:
   * INBOX with no children plus a parent with children c1 and c2 gives [INBOX, c1, c2].
   */
  private ArrayList<Folder> getFullFolderList(Folder[] fs) throws MessagingException {
    ArrayList<Folder> result = new ArrayList<Folder>();
    for (Folder ff : fs) {
      Folder[] ffs = ff.list();
      if (ffs.length == 0)
        result.add(ff);
      else
        result.addAll(getFullFolderList(ffs));
    }
    return result;
  }
  
  /**
   * Picks a leaf folder carrying the \Sent attribute if the server reports one; otherwise the first
   * leaf folder whose full name contains any SENT_FOLDERS entry. Returns null when none matches.
   */
  private Folder findSentFolder(IMAPStore imapStore) throws MessagingException {
    if (imapStore == null)
      return null;
    // The reset ensures a folder from an earlier connection is never returned when nothing matches
    // now.
    sSent = null;

    // Only leaf folders are examined, so a Sent folder that has subfolders is never chosen.
    ArrayList<Folder> fs = MessageStoreUpdater.this.getFullFolderList(imapStore.getDefaultFolder().list());
    
    LogUtils.e(LOG_TAG, "findSentFolder FOLDERS SIZE="+fs.size());
    for (Folder f : fs) {
      if (f == null)
        continue;
      String foldername = f.getFullName();
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "folder: "+foldername);
      if (foldername != null && f instanceof IMAPFolder
          && Arrays.asList(((IMAPFolder) f).getAttributes()).contains("\\Sent")) {
        sSent = f;
        break;
      }
      // Once a folder is chosen by name, later folders are only checked for the \Sent attribute.
      if (sSent == null && foldername != null) {
        // The name test is a case-sensitive substring test. Example: "Sent Mail" matches the
        // entries "Sent Mail" and "Sent".
        for (String s : SENT_FOLDERS) {
          if (foldername.contains(s)) {
            sSent = f; 
            break;
          }
        }
      }
    }
    if (sSent == null) {
      LogUtils.e(LOG_TAG, "findSentFolder SENT FOLDER NOT FOUND!!!");
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "findSentFolder SENT FOLDER NOT FOUND!!!");
    } else {
      LogUtils.e(LOG_TAG, "findSentFolder SENT FOLDER = "+sSent.getFullName());
      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "sent folder is: "+sSent.getFullName());
    }
    return sSent;
  }
  
  // localized name fragments of the "Sent" folder, matched against full folder names
  private String[] SENT_FOLDERS = { 
      "E-mails enviados",  
      "Enviada",  
      "Enviado",  
      "Gesendet",  
      "Gönderildi",  
      "Inviati",  
      "Odeslaná pošta",  
      "Sendt",  
      "Skickat",  
      "Verzonden",  
      "Wysłane",
      "Éléments envoyés",
      "Απεσταλμένα",
      "Отправленные",
      "寄件備份",
      "已发送邮件",
      "送信済み",
      "보낸편지함",
      "Sent Mail",
      "Sendte e-mails",
      "Gesendet",
      "Enviados",
      "Messages envoyés",
      "Posta inviata",
      "Verzonden berichten",
      "Wyslane",
      "Correio enviado",
      "enviado",  
      "Odeslaná",
      "odeslaná",  
      "envoyés",  
      "Envoyés",  
      "Sent",  
      "sent",  
      "Sendte",  
      "sendte",
      "inviata",  
      "Inviata",  
      "Verzonden",  
      "verzonden",  
      };
  
  /**
   * These items are fetched in bulk by each caller's fetch(emails, fp) before thumbnails are
   * built.
   */
  final FetchProfile createFetchProfile() {
    FetchProfile fp = new FetchProfile();
    fp.add(IMAPFolder.FetchProfileItem.CONTENT_INFO);
    fp.add(IMAPFolder.FetchProfileItem.ENVELOPE);
    fp.add(IMAPFolder.FetchProfileItem.FLAGS);
    fp.add(IMAPFolder.FetchProfileItem.HEADERS);
    return fp;
  }
  
  /**
   * The refresh itself lives in UpdateFromNetworkRunnable.Process, which runs when checkToken
   * calls it.
   */
  public void UpdateFromNetwork(IOnRefreshCompleteListener refreshThis) {        
    final TokenManager.ProcessRunnable o = new UpdateFromNetworkRunnable(this);
    TokenManager.getInstance().checkToken(o);
  }
  
  /**
   * Sets one flag on the server. It uses the thumbnail's cached IMAPMessage when present.
   * Otherwise it searches INBOX and, if open, Sent by Message-ID and sets the flag on every hit,
   * not just on a single one. It returns true on success and false on any caught failure.
   * deletingMsg must be a MyMessageThumbnail.
   */
  private void setFlag(final MessageThumbnail deletingMsg, final Flags.Flag flag, final boolean value) { 
    new AsyncBrineniaTask<Void, Void, Boolean>() { @Override
      protected Boolean doInBackground(Void... nothing) { synchronized ("MessageStoreUpdater"){
        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "set flag...");
        try {
          // getMsgId can throw JSONException, which is caught below and gives false.
          String msgId = deletingMsg.getMsgId();
          LogUtils.e(LOG_TAG, "Delete Message msgId="+msgId);
          long startTime = System.currentTimeMillis();
          if (TokenManager.getInstance().getAuthToken() == null) {
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "set flag - fail (token==null)");
            return false;
  
          } else {
            MemoryUtils.LogLag("Delete Message 1");
            if (!openIMAPStore()) {
              LogUtils.e(LOG_TAG, "setFlag openIMAPStore() fail");
              DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "set flag - fail (open IMAP fail)");
              return false;
            }
            MemoryUtils.LogLag("Delete Message 2");
            Message myMessage = 
                ((MyMessageThumbnail) deletingMsg).getIMAPMessage();
  
            if (myMessage == null) {
              SearchTerm searchTerm = new MessageIDTerm(msgId);
              MemoryUtils.LogLag("Delete Message 3");
              Message[] emails = mInbox.search(searchTerm);
              // No hit in either folder still counts as success, because the loops simply run zero
              // times.
              for (Message msg : emails) {
                LogUtils.e(LOG_TAG, "Delete Message setFlag");
                msg.setFlag(flag, value); 
                MemoryUtils.LogLag("Delete Message 4");
              }
              if (mSent != null && mSent.isOpen()) {
                emails = mSent.search(searchTerm);
                for (Message msg : emails) {
                  LogUtils.e(LOG_TAG, "Delete Message setFlag");
                  msg.setFlag(flag, value); 
                  MemoryUtils.LogLag("Delete Message 4");
                }
              } 
            } else
              myMessage.setFlag(flag, value); 
            
            LogUtils.i(LOG_TAG, "SetMsgFlag - success");
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "set flag - success");
            
            MemoryUtils.LogLag("Delete Message 5");
            LogUtils.e("LogLag", "TIME="+(System.currentTimeMillis()-startTime));
            return true;
          }
        } catch (java.lang.IllegalStateException e) {
          e.printStackTrace();
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "set flag - fail (IllegalStateException)", e);
        } catch (FolderClosedException e) {
          e.printStackTrace();
          // The connection is closed and the MIMEs reset before the retry.
          closeIMAP();
          ((MyMessageThumbnail) deletingMsg).resetMIME();
          mStore.resetMIMEs();
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "set flag - fail (FolderClosedException)", e);
          // The retry is a new task. It waits on the shared lock until this task returns false.
          setFlag(deletingMsg, flag, value); 
        } catch (MessagingException e) {
          e.printStackTrace();
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "set flag - fail (MessagingException)", e);
        } catch (JSONException e) {
          e.printStackTrace();
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "set flag - fail (JSONException)", e);
        }
        return false;
      }} 
    }.NetworkQueryExecute();
  }
  
  /**
   * The DELETED flag leaves the message on the server until a folder close with expunge, as done
   * in closeIMAP, removes it.
   */
  public void UserMoveMessageToTrashOnServer(MessageThumbnail deletingMsg) {
    setFlag(deletingMsg, Flags.Flag.DELETED, true);
  }

  public void UndoUserMoveMessageToTrashOnServer(MessageThumbnail deletingMsg, String folder) {
    setFlag(deletingMsg, Flags.Flag.DELETED, false);  
    throw new RuntimeException("called " + getClass().getSimpleName() + ".UndoUserMoveMessageToTrashOnServer();");
  }

  public void AdminDeleteMessageOnServer(String msgId) {
  }

  public void AdminRestoreMessageOnServer(String msgId) {
  }
  

  /**
   * Reports through OnEmailSended with the codes listed at the error constants. When no MIME can
   * be built, the failure is reported immediately on the calling thread with code 3. Otherwise it
   * is reported from onPostExecute after the SMTP send.
   */
  public void send(final NewMessage newMsg, final MessageStore.OnEmailSendedListener onEmailSended) {
    MessageMIME mime = null;
    try {
      mime = newMsg.getMessageMIME();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    if (mime != null) {
      new AsyncBrineniaTask<MessageMIME, Void, Integer>() { @Override
        protected Integer doInBackground(MessageMIME... params) {
        synchronized ("MessageStoreUpdater") {
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "sending...");
          if (TokenManager.getInstance().getAuthToken() == null) {
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "sending - fail (token==null)");
            return null;
          }
          try {
            // Sending goes over SMTP with the OAuth token. No IMAP folder is opened for this.
            IMAPHelper.getInstance().sendMail_SMTP(TokenManager.getInstance().getAuthToken(), params[0]);
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "sending... success");
            // The MIME's Message-ID is copied to newMsg only after the send succeeded.
            newMsg.setMsgId(params[0].getMessageID());
            return 200;
          } catch (IllegalStateException e) {
            e.printStackTrace();
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "sending - fail (IllegalStateException)", e);
            return ERRORCODE_IllegalStateException;
          } catch (FolderClosedException e) {
            e.printStackTrace();
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "sending - fail (FolderClosedException)", e);
            mStore.resetMIMEs();
            return ERRORCODE_FolderClosedException;
          } catch (MessagingException e) {
            e.printStackTrace();
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "sending - fail (MessagingException)", e);
            return 400;
          }
        }} 
        // A null result from the token check is reported as failure with a null code.
        protected void onPostExecute(Integer result) {
          if (result != null && result == 200) {
            if (onEmailSended != null)
              onEmailSended.OnEmailSended(true, newMsg, result);
          } else {
            if (onEmailSended != null)
              onEmailSended.OnEmailSended(false, newMsg, result);
          }
        }
      }.NetworkQueryExecute(mime);
    } else
      if (onEmailSended != null)
        onEmailSended.OnEmailSended(false, newMsg, 3);
  }

  /**
   * Marks each given ID seen or unseen. IDs with a cached IMAPMessage are flagged directly. The
   * rest are combined into one OR search run once in INBOX. IDs not in the store, or not
   * MyMessageThumbnail, are skipped. Example: for [a, b, c] where only c is cached, c is flagged
   * directly and INBOX is searched for (ID a OR ID b).
   */
  public void markSeenOnServer(final String[] msgIds, final boolean seen) {
    final TokenManager.ProcessRunnable o = 
        new TokenManager.ProcessRunnable() {
          @Override public String getProcessName() { return "MessageStoreUpdater markSeenOnServer()"; } 
          @Override public void Process() {     
            final TokenManager.ProcessRunnable o = this;
            new AsyncBrineniaTask<Void, Void, Boolean>() { @Override
              protected Boolean doInBackground(Void... nothing) { synchronized ("MessageStoreUpdater"){
                DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "mark seen...");
                
                long startTime = System.currentTimeMillis();
                if (TokenManager.getInstance().getAuthToken() == null) {
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "mark seen - fail (token==null)");
                  return false;
        
                } else try {
                  MemoryUtils.LogLag("markSeenOnServer 1");
                  if (openIMAPStore()) {
                    MemoryUtils.LogLag("markSeenOnServer 2");
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "mark seen... 1");
                    Message myMessage; 
                    SearchTerm searchTerm = null;
                    for (String msgId : msgIds) {
                      MessageThumbnail mt = mStore.findMessageById(msgId); 
                      if (!(mt instanceof MyMessageThumbnail))
                        continue;
                      MyMessageThumbnail msg = (MyMessageThumbnail) mt;
                      if (msg == null)
                        continue;
                      myMessage = 
                          msg.getIMAPMessage();
                      if (myMessage != null) {
                        myMessage.setFlag(Flags.Flag.SEEN, seen);
                      } else {
                        SearchTerm addSearchTerm = 
                          new MessageIDTerm(msgId);
                        searchTerm = (searchTerm != null)?new OrTerm(searchTerm, addSearchTerm):addSearchTerm;
                      }
                    }
                    MemoryUtils.LogLag("markSeenOnServer 3");
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "mark seen... 2");
                    if (searchTerm != null) {
                      // Only INBOX is searched, so an uncached Sent message is never flagged by
                      // this method.
                      Message[] result = mInbox.search(searchTerm);
                      for (Message msg : result) {
                        msg.setFlag(Flags.Flag.SEEN, seen);
                        MemoryUtils.LogLag("markSeenOnServer 2");
                      }
                    }
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "mark seen - success");
                    LogUtils.i(LOG_TAG, "mark seen - success");
                  } else {
                    LogUtils.e(LOG_TAG, "markSeenOnServer openIMAPStore() fail");
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "mark seen - fail (open IMAP fail)");
                    return false;
                  }
                } catch (java.lang.IllegalStateException e) {
                  e.printStackTrace();
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "mark seen - fail (IllegalStateException)", e);
                  return false;
                } catch (FolderClosedException e) {
                  e.printStackTrace();
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "mark seen - fail (FolderClosedException)", e);
                  mStore.resetMIMEs();
                  return false;
                } catch (MessagingException e) {
                  e.printStackTrace();
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "mark seen - fail (MessagingException)", e);
                  // This runnable is passed to tokenIsInvalid, as in the load paths.
                  TokenManager.getInstance().tokenIsInvalid(o);
                  return false;
                }
                MemoryUtils.LogLag("markSeenOnServer 5");
                LogUtils.e("LogLag", "TIME="+(System.currentTimeMillis()-startTime));
                
                return true;
            }} }.NetworkQueryExecute();
          }
        };
    TokenManager.getInstance().checkToken(o);
  }

 /**
  * Returns an IMAPIdleConnector wired to this store. New messages are added to it and removals and
  * changes are only logged. Running IDLE is left to the connector.
  */
 public IdleConnector getIdleConnector() {
    IMAPIdleConnector result = IMAPIdleConnector.create();
    result.setMessageCountListener(new MessageCountListener() {
        public void messagesAdded(MessageCountEvent ev) {
          LogUtils.d(LOG_TAG, "messagesAdded");
            Message[] msgs = ev.getMessages();
            LogUtils.e("WebSocket", "Got " + msgs.length + " new messages");
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "IDLE Got "+msgs.length+" new messages");
          
            // Each message is handled in its own try, so one that fails to convert does not stop
            // the rest.
            for (int i = 0; i < msgs.length; i++) {
                try {
                    IMAPMessage msg = (IMAPMessage)msgs[i];
                    
                    mStore.addReceivedMessage(msg);
                    LogUtils.e("MessageStoreUpdater", "updateAdapters");
                    // An adapter refresh is posted after each added message, through
                    // postUpdateAdapters rather than the updateAdapters used by the onPostExecute
                    // paths.
                    mStore.postUpdateAdapters();
            
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (MessagingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                  e.printStackTrace();
                }
            }
        }

        public void messagesRemoved(MessageCountEvent ev) {
            LogUtils.d("WebSocket", "messagesRemoved");
            Message[] msgs = ev.getMessages();
            LogUtils.e("WebSocket", "Removed " + msgs.length + " messages");
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "IDLE Removed "+msgs.length+" messages");
        }

    });
    // Change events, such as flag updates made elsewhere, are logged but not applied to the store.
    result.addMessageChangedListener(new MessageChangedListener() {
        public void messageChanged(MessageChangedEvent ev) {
            LogUtils.e("WebSocket", "Message Changed Event fired");
            Message msg = ev.getMessage();
            String subj = null;
            try {
                subj = msg.getSubject();
            } catch (MessagingException e) {
                e.printStackTrace();
            }
            LogUtils.e("WebSocket", "Changed [" +
                subj + "]. ev.getMessageChangeType()="+ev.getMessageChangeType());
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "IDLE Changed ["+subj+"]. ev.getMessageChangeType()="+ev.getMessageChangeType());
        }
    });
    
    return result;
  }

  /**
   * Matches messages by text across all of INBOX and Sent. It fetches headers for every message in
   * each folder, builds thumbnails, and keeps those whose lower-cased subject, login set string or
   * full From contains the text. Each folder contributes up to 11 matches. The matches are added
   * to the store. Any earlier search is cancelled first.
   */
  public void searchInServer(final String text, final Runnable onComplite) {
    final TokenManager.ProcessRunnable o = 
        new TokenManager.ProcessRunnable(){
          @Override public String getProcessName() { return "MessageStoreUpdater searchInServer()"; }
          @Override public void Process() {         
            final TokenManager.ProcessRunnable o = this;
            // cancel(false) does not interrupt the earlier task. That task stops at its next
            // isCancelled check and returns null.
            if (mSearchTask != null)
              mSearchTask.cancel(false);
            // Short or null text completes at once. The store and adapters are left unchanged.
            if (text == null || text.length() < MIN_SEARCH_LENGHT) {
              if (onComplite != null)
                onComplite.run();
              return;
            }
            mSearchTask = 
                new AsyncBrineniaTask<String, Void, Boolean>() { @Override
              protected Boolean doInBackground(String... filter) { synchronized ("MessageStoreUpdater"){
              DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search...");
              
                MemoryUtils.LogLag("searchInServer 0");
                long startTime = System.currentTimeMillis();
                      if (TokenManager.getInstance().getAuthToken() == null) {
                        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search - fail (token==null)");
                        return false;
              
                } else try {
                  MemoryUtils.LogLag("searchInServer 1");
                  if (openIMAPStore()) {
                    int messageCount = 0;
                    if (isCancelled()) {
                      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search - canceled");
                      return null;
                    }
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search... inbox");      
                    int max_index = mInbox.getMessageCount();
                    int startIndex = 1;
                    LogUtils.e("MessageSearch", "searchInServer start="+startIndex+" end="+max_index);
                    // The range 1..count covers the whole folder, so the header fetch grows with
                    // mailbox size.
                    Message[] emails = mInbox.getMessages(startIndex, max_index);
                    LogUtils.e("MessageSearch", "found inbox emails: "+emails.length);
                    MemoryUtils.LogLag("searchInServer 2");
                      
                    FetchProfile fp = createFetchProfile();          
                    MemoryUtils.LogLag("searchInServer 3");
                    mInbox.fetch(emails, fp);
                    MemoryUtils.LogLag("searchInServer 4");
                    
                    if (isCancelled())
                      return null;
                    
                    ArrayList<MessageThumbnail> msgs = new ArrayList<MessageThumbnail>();
                    
                    long minInboxDate = System.currentTimeMillis();
                                    
                    // Messages are walked in ascending sequence order, so the 11 matches kept are
                    // the oldest matching ones.
                    for (int i = 0; i < emails.length; i++) {
                      if (isCancelled())
                        return null;
                      IMAPMessage msg = (IMAPMessage) emails[i];
                      MemoryUtils.LogLag("searchInServer 4.6");
                      Flags flags = msg.getFlags();
                      MemoryUtils.LogLag("searchInServer 4.8");
                      boolean isUnread;
                      if (!msg.getFlags().contains(Flags.Flag.SEEN))
                        isUnread = true;
                      else
                        isUnread = false;
                      MemoryUtils.LogLag("searchInServer 4.8.5");
                  
                      MessageThumbnail oMsg = 
                          MyStoreFactory.createMessageThumbnail(
                              msg, 
                              MyMessageThumbnail.Folder.INBOX, 
                              null, 
                              false, 
                              !flags.contains(Flags.Flag.SEEN)); 
                      
                      MemoryUtils.LogLag("searchInServer 4.8.6");
                      String subj = null;
                      String loginSet = null;
                      String fromFull = null;
                      try {
                         subj = oMsg.getSubject();
                         loginSet = oMsg.getLoginFullSetAsString();
                         fromFull = oMsg.getFromFull();
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }
                      // The lower-cased fields are compared with the search text as given.
                      boolean filter_correct = 
                          ( subj != null && subj.toLowerCase().contains(filter[0]) )
                          ||
                          ( loginSet != null && loginSet.toLowerCase().contains(filter[0]) )
                          ||
                          ( fromFull != null && fromFull.toLowerCase().contains(filter[0]) );
                      MemoryUtils.LogLag("searchInServer 4.8.7");
                      if (!filter_correct)
                        continue;
                        
                      try {
                        long msgDate = oMsg.getDate().getTime();
                        LogUtils.e("MessageSearch", "msgDate="+msgDate);
                        if (msgDate < minInboxDate)
                          minInboxDate = msgDate;
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }
                        
                      MemoryUtils.LogLag("searchInServer 4.9");
                      msgs.add(oMsg);
                      MemoryUtils.LogLag("searchInServer 5");
                      if (isUnread)
                        msg.setFlag(Flags.Flag.SEEN, false);
                        
                        messageCount++;
                        // The counter rises after each kept message, and the loop breaks when it
                        // reaches 11, so one folder adds at most 11 results.
                        if (messageCount > SEARCH_ONLINE_LIMIT_MESSAGE_COUNT)
                          break;
                      }
                      
                      LogUtils.e("MessageSearch", "currentDate="+System.currentTimeMillis()+" minInboxDate="+minInboxDate);

                      
                      if (mSent != null) {
                        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search... sent"); 
                         max_index = mSent.getMessageCount();
                         startIndex = 1;
                        LogUtils.e("MessageSearch", "searchInServer Sent start="+startIndex+" end="+max_index);
                          Message[] emailsSent = 
                              mSent.getMessages(startIndex, max_index);
                          LogUtils.e("MessageSearch", "found sent emails: "+emailsSent.length);
                          // The counter is reset so that Sent has its own limit of 11 matches.
                          messageCount = 0;
                          
                          MemoryUtils.LogLag("searchInServer 2.5");
                          mSent.fetch(emailsSent, fp);
                         
                          MemoryUtils.LogLag("searchInServer 4.5");
                          for (int i = 0; i < emailsSent.length; i++) {
                            if (isCancelled())
                              return null;
                            MemoryUtils.LogLag("searchInServer 5.3");
                            IMAPMessage msg = (IMAPMessage) emailsSent[i];
                            Flags flags = msg.getFlags();
                            MemoryUtils.LogLag("searchInServer 5.4");
                            boolean isUnread;
                            if (!msg.getFlags().contains(Flags.Flag.SEEN))
                              isUnread = true;
                            else
                              isUnread = false;
                            MemoryUtils.LogLag("searchInServer 5.5.5");
                            MessageThumbnail oMsg = 
                                MyStoreFactory.createMessageThumbnail(
                                    msg, 
                                    MyMessageThumbnail.Folder.SEND, 
                                    null, 
                                    false, 
                                    !flags.contains(Flags.Flag.SEEN)); 
                            
                            String subj = null;
                            String loginSet = null;
                            String fromFull = null;
                            try {
                               subj = oMsg.getSubject();
                               loginSet = oMsg.getLoginFullSetAsString();
                               fromFull = oMsg.getFromFull();
                            } catch (JSONException e) {
                              e.printStackTrace();
                            }
                            boolean filter_correct = true;
                            // This is the same three-field test as for INBOX, written in negated
                            // form.
                            if (filter != null && 
                                !( subj != null && subj.toLowerCase().contains(filter[0]) )
                                &&
                                !( loginSet != null && loginSet.toLowerCase().contains(filter[0]) )
                                &&
                                !( fromFull != null && fromFull.toLowerCase().contains(filter[0]) ))
                              filter_correct = false;
                            
                            if (filter_correct) {
                              msgs.add(oMsg);
                              MemoryUtils.LogLag("searchInServer 5.5");
                              if (isUnread)
                                msg.setFlag(Flags.Flag.SEEN, false);
                              messageCount++;
                              if (messageCount > SEARCH_ONLINE_LIMIT_MESSAGE_COUNT)
                                break; 
                            }
                          }
                      }
                        
                      MemoryUtils.LogLag("searchInServer 6");
                      
                      // A last cancellation check prevents a superseded search from adding its
                      // results to the store.
                      if (isCancelled()) {
                        DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search - canceled");
                        return null;
                      }
                      
                      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search... adding to store");
                      // Search hits go into the same store as normal pages, so they stay visible
                      // after the search ends.
                      mStore.addMoreMessageList(msgs);
                      DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search - success");
                      LogUtils.i(LOG_TAG, "searchInServer loaded from server");

                      
                  } else {
                    LogUtils.e(LOG_TAG, "searchInServer openIMAPStore() fail");
                    DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search - fail (open IMAP fail)");
                    return false;
                  }
                  
                } catch (java.lang.IllegalStateException e) {
                  e.printStackTrace();
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search - fail (IllegalStateException)", e);
                  return false;
                } catch (FolderClosedException e) {
                  e.printStackTrace();
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search - fail (FolderClosedException)", e);
                  mStore.resetMIMEs();
                  return false;
                } catch (MessagingException e) {
                  DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "search - fail (MessagingException)", e);
                  // This runnable is passed to tokenIsInvalid.
                  TokenManager.getInstance().tokenIsInvalid(o);
                  e.printStackTrace();
                  return false;
                }
                MemoryUtils.LogLag("searchInServer 7");
                LogUtils.e("LogLag", "TIME="+(System.currentTimeMillis()-startTime));
            } return true; } 
              
            @Override  
            protected void onPostExecute(Boolean isSuccess) {
              // null means the search was cancelled
              if (isSuccess == null)
                return;
              if (isSuccess) {
                mStore.updateAdapters();
                mStore.startLoadingMessageMIMEs();
              }
              if (onComplite != null)
                onComplite.run();
            }
          };
          mSearchTask.NetworkQueryExecute(text);
          }
    };
    TokenManager.getInstance().checkToken(o);
    
  }

}
