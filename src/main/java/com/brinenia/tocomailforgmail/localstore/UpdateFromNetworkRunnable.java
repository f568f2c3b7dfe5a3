/*
 * Refreshes the local store from the newest messages on the server. Under the shared
 * "MessageStoreUpdater" lock it opens the updater's IMAP connection and fetches headers for the
 * last MAX_USER_MESSAGES sequence numbers of INBOX, and of Sent when one exists. It turns them
 * into thumbnails and hands them, with a snapshot of the store's current thumbnails, to
 * startUpdatingMessages. The updater's package-visible folders and store are read directly. A
 * thumbnail that reports isRead() while the server still has it unread triggers markSeenOnServer
 * for that message. Every failure path ends with UpdateComplite(false).
 */
package com.brinenia.tocomailforgmail.localstore;

import com.sun.mail.imap.IMAPMessage;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DebugMonitor;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.MemoryUtils;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

import java.util.ArrayList;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;

class UpdateFromNetworkRunnable extends TokenManager.ProcessRunnable {

  /**
   * The updater owns the connection, the folders and the store, and it must already have a store
   * set.
   */
  final MessageStoreUpdater updater;
  
  UpdateFromNetworkRunnable(MessageStoreUpdater updater) {
    super();
    this.updater = updater;
  }

  @Override public String getProcessName() { return "MessageStoreUpdater UpdateFromNetwork()"; } 

  @Override @SuppressWarnings("deprecation")
public void Process() {
      LogUtils.i("MessageStoreUpdater", "UpdateFromNetworkMailbox begin");
      new AsyncBrineniaTask<Void, Void, Integer>() { @Override
        protected Integer doInBackground(Void... nothing) { synchronized ("MessageStoreUpdater"){
          
          long startTime = System.currentTimeMillis();
        // A missing token returns 0, which onPostExecute reports as a failed refresh.
        if (TokenManager.getInstance().getAuthToken() == null) {
          return 0;
  
        } else try {
          MemoryUtils.LogLag("UpdateFromNetwork 0");
          if (updater.openIMAPStore()) {
            MemoryUtils.LogLag("UpdateFromNetwork 1");
            int max_index = updater.mInbox.getMessageCount();
            
            // Example: 120 INBOX messages give 81..120, and 30 give 1..30.
            int startIndex = ((max_index-MessageStoreUpdater.MAX_USER_MESSAGES) <= 0)?1:((max_index-MessageStoreUpdater.MAX_USER_MESSAGES) + 1);
            LogUtils.e("MessageStoreUpdater", "UpdateFromNetwork start="+startIndex+" end="+max_index);    
            Message[] emails = updater.mInbox.getMessages(startIndex , max_index);
            LogUtils.e("MessageStoreUpdater", "UpdateFromNetwork inbox emails.length="+emails.length);    
            MemoryUtils.LogLag("UpdateFromNetwork 2");
            
            FetchProfile fp;
            fp = updater.createFetchProfile();          
            MemoryUtils.LogLag("UpdateFromNetwork 2.5");
            updater.mInbox.fetch(emails, fp);
            MemoryUtils.LogLag("UpdateFromNetwork 3");
            
            // This snapshot of the store's thumbnails is taken before the update and passed along
            // as needDelete.
            List<MessageThumbnail> needDelete = updater.mStore.getMessageThumbnailList();
            List<MessageThumbnail> newMessageList = new ArrayList<MessageThumbnail>();
           
            int messageCount = 0;
            // Newest first, so the INBOX thumbnails are listed newest to oldest before the Sent
            // ones.
            for (int i = emails.length - 1; i >= 0; i--) {
              MemoryUtils.LogLag("UpdateFromNetwork 3.1");
              IMAPMessage msg = (IMAPMessage) emails[i];
              MemoryUtils.LogLag("UpdateFromNetwork 3.2");
              // A message with no Message-ID is skipped but still counted, whereas the Sent loop
              // skips it before counting.
              if (msg == null || msg.getMessageID() == null) {
                LogUtils.w("MessageStoreUpdater", "UpdateFromNetwork WARNING init error. msg_id="+
                    ((msg==null)?"msg==null":((msg.getMessageID()==null)?"msg.getMessageID()==null":"WTF")));
              } else {
                Flags flags = msg.getFlags();
                MemoryUtils.LogLag("UpdateFromNetwork 3.5");
                boolean isUnread;
                if (!msg.getFlags().contains(Flags.Flag.SEEN))
                  isUnread = true;
                else
                  isUnread = false;
                MemoryUtils.LogLag("UpdateFromNetwork 3.6");
                MemoryUtils.LogLag("UpdateFromNetwork 3.7");
                // INBOX thumbnails pass true as the fourth argument, while Sent thumbnails pass
                // false.
                MessageThumbnail oMsg = MyStoreFactory.createMessageThumbnail(msg, MyMessageThumbnail.Folder.INBOX, BrineniaConnectionSettings.getMyLoginFull(), true, !flags.contains(Flags.Flag.SEEN)); 
            
                  MemoryUtils.LogLag("UpdateFromNetwork 3.8");
                  newMessageList.add(oMsg);
                  MemoryUtils.LogLag("UpdateFromNetwork 3.9");
                  // markSeenOnServer only starts its own token check and task. That task's IMAP
                  // work waits on the lock this task holds.
                  if (isUnread && oMsg.isRead()) {
                    updater.markSeenOnServer(new String [] {msg.getMessageID()}, true);
                  }
                MemoryUtils.LogLag("UpdateFromNetwork 4");
                
              }
              messageCount++;
              // The break needs a 41st message, but the page holds at most 40, so the loop always
              // ends by index first.
              if (messageCount > MessageStoreUpdater.MAX_USER_MESSAGES)
                break;
            }
            
            LogUtils.e("LogLag", "TIME="+(System.currentTimeMillis()-startTime));
            
            if (updater.mSent != null) {
              MemoryUtils.LogLag("UpdateFromNetwork 4.5");
              max_index = updater.mSent.getMessageCount();
              // Sent uses the same last-page window as INBOX and reuses the fetch profile.
              startIndex = ((max_index-MessageStoreUpdater.MAX_USER_MESSAGES) <= 0)?1:((max_index-MessageStoreUpdater.MAX_USER_MESSAGES) + 1);
              LogUtils.e("MessageStoreUpdater", "UpdateFromNetwork mSent.getMessages(startIndex="+startIndex+", max_index="+max_index+")");
              emails = updater.mSent.getMessages(startIndex, max_index);
              MemoryUtils.LogLag("UpdateFromNetwork 5");
              updater.mSent.fetch(emails, 
                  fp);              
              MemoryUtils.LogLag("UpdateFromNetwork 6");
              messageCount = 0;
              for (int i = 0; i < emails.length; i++) {
                MemoryUtils.LogLag("UpdateFromNetwork 6.1");
                IMAPMessage msg = (IMAPMessage) emails[i];
                if (msg == null || msg.getMessageID() == null) {
                  LogUtils.w("MessageStoreUpdater", "UpdateFromNetwork WARNING init error. msg_id="+
                      ((msg==null)?"msg==null":((msg.getMessageID()==null)?"msg.getMessageID()==null":"WTF")));
                  continue;
                }
                Flags flags = msg.getFlags();
                MemoryUtils.LogLag("UpdateFromNetwork 6.2");
                boolean isUnread;
                if (!msg.getFlags().contains(Flags.Flag.SEEN))
                  isUnread = true;
                else
                  isUnread = false;
                MemoryUtils.LogLag("UpdateFromNetwork 6.3");
                MessageThumbnail oMsg = 
                    MyStoreFactory.createMessageThumbnail(
                        msg, 
                        MyMessageThumbnail.Folder.SEND, 
                        BrineniaConnectionSettings.getMyLoginFull(), 
                        false, !flags.contains(Flags.Flag.SEEN)); 
                MemoryUtils.LogLag("UpdateFromNetwork 6.4");
                
                  newMessageList.add(oMsg);
                  MemoryUtils.LogLag("UpdateFromNetwork 6.8");
                  if (isUnread && oMsg.isRead()) {
                    updater.markSeenOnServer(new String [] {msg.getMessageID()}, true);
                  }
                
                
                messageCount++;
                if (messageCount > MessageStoreUpdater.MAX_USER_MESSAGES)
                  break;
              }
            }
            MemoryUtils.LogLag("UpdateFromNetwork 7");
            // INBOX and Sent thumbnails go to the store in one call together with the snapshot.
            updater.mStore.startUpdatingMessages(newMessageList, needDelete);
            LogUtils.i("MessageStoreUpdater", "UpdateFromNetwork loaded from server");
          } else {
            DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "push update - fail (open IMAP fail)");
            LogUtils.e("MessageStoreUpdater", "UpdateFromNetworkMailbox openIMAPStore() fail");
            return 0;
          }           
          
        } catch (java.lang.IllegalStateException e) {
          e.printStackTrace();
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "push update - fail (IllegalStateException)", e);
          return 0;
        } catch (FolderClosedException e) {
          e.printStackTrace();
          updater.mStore.resetMIMEs();
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "push update - fail (FolderClosedException)", e);
          // Process starts a fresh task, which waits on the lock until this one returns.
          // openIMAPStore then reopens the closed folder. This task still returns 0, so a failed
          // completion is reported as well.
          UpdateFromNetworkRunnable.this.Process();
          return 0;
        } catch (MessagingException e) {
          // Unlike the updater's own paths, this one does not call tokenIsInvalid.
          e.printStackTrace();
          DebugMonitor.setValue(DebugMonitor.DebugType.EVENTS, "push update - fail (MessagingException)", e);
          return 0;
        }
        
        // null means success; 0 means no token or a failure was caught.
        return null;
      }}

      @Override
      protected void onPostExecute(Integer result) {
        // A failed refresh ends here (a successful one in startUpdatingMessages), so that its
        // pull-to-refresh closes and the next refresh can start.
        if (result != null)
          updater.mStore.UpdateComplite(false);
      }
    }.NetworkQueryExecute();
    
  }

}
