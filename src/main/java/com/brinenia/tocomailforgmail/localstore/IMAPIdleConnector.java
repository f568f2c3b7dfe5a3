/*
 * Keeps one IMAP IDLE session on the Gmail INBOX open in the background and passes server
 * notifications to the listeners the app sets. connect() starts a worker thread only while the
 * shared static connected flag is clear, and sets that flag. The worker gets a token, opens the
 * store and folder, then loops on idle() while a second thread sends a NOOP every 20 seconds.
 * close() clears the flag and interrupts the worker, which then stops the keep-alive thread,
 * removes the listeners and closes folder and store. When no token is available or connecting
 * fails, TokenManager gets a callback that calls connect() again.
 */
package com.brinenia.tocomailforgmail.localstore;

import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;
import com.sun.mail.imap.protocol.IMAPProtocol;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.IdleConnector;
import com.brinenia.tocoboxcommon.utils.DebugMonitor;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.MemoryUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.network.imap.IMAPHelper;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

import java.util.Date;

import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.MessagingException;
import javax.mail.event.MessageChangedListener;
import javax.mail.event.MessageCountListener;

/**
 * Singleton: the private constructor stores itself in the static instance, so create() keeps
 * returning the same object until destroy() clears it.
 */
public class IMAPIdleConnector implements IdleConnector {

    private static final String LOG_TAG = "WebSocket";

    private static IMAPIdleConnector instance;
    /**
     * Static and shared with the worker threads: set by connect(), cleared by close(), by a worker
     * that fails, or by a worker that ends without being interrupted. It blocks a second worker
     * from starting and also keeps the idle loop running.
     */
    private static boolean mIsConnected = false;
    private IdleConnectionRunnable mIdleConnectionRunnable;

    /**
     * Serialises create(), connect(), close() and the flag reset in the worker's finally block.
     */
    private static Object sync = new Object();

    /**
     * Only one listener of each kind is held; the idle loop compares these fields with what it has
     * attached to the folder and swaps them when they differ.
     */
    private MessageCountListener mMessageCountListener = null;
    private MessageChangedListener mMessageChangedListener = null;


/*
 * CONSTRUCTORS / DESTROYERS
 */

    private IMAPIdleConnector() {
        instance = this;
    }

    public static IMAPIdleConnector create() {
        synchronized (sync) {
            IMAPIdleConnector res = (instance != null) ? instance
                    : new IMAPIdleConnector();
            return res;
        }
    }
    public static IMAPIdleConnector getInstance() {
        return instance;
    }

    public void setMessageCountListener(MessageCountListener messageCountListener) {
        this.mMessageCountListener = messageCountListener;
    }
    /**
     * Replaces rather than adds: a second call discards the previous listener, and the idle loop
     * detaches it from the folder on a later pass.
     */
    public void addMessageChangedListener(MessageChangedListener messageChangedListener) {
        this.mMessageChangedListener = messageChangedListener;
    }


    @Override
    public void destroy() {
        LogUtils.i(LOG_TAG, "destroy");
        DebugMonitor.setValue(DebugMonitor.DebugType.IDLE, "IDLE destroyed");
        if(TheApp.isDebug())
            TFGMainApp.getInstance().playSoundDelete();
        close();
        // Cleared after close() has stopped the worker, so the next create() builds a fresh
        // connector.
        instance = null;
    }


/*
 *  LOGIC
 */

    @Override
    public void connect() {
        LogUtils.i(LOG_TAG, "connect mIsConnected="+mIsConnected);
        synchronized (sync) {
            // Repeated calls while a session is starting or running do nothing; a new worker
            // starts only after close() or the worker itself has cleared the flag.
            if (!mIsConnected) {
                mIsConnected = true;
                DebugMonitor.setValue(DebugMonitor.DebugType.IDLE, "IDLE connected");

                /*
                 * Start a background thread to actually establish the TCP
                 * connections So the UI doesn't have to wait for it
                 */

                mIdleConnectionRunnable = new IdleConnectionRunnable();
                Thread go = new Thread(mIdleConnectionRunnable, "IdleConnection");
                go.start();
            }
        }
   }

    @Override
    public void close() {
        synchronized (sync) {
            LogUtils.i(LOG_TAG, "close mIsConnected="+mIsConnected);
            // Clearing the flag as well as interrupting means the idle loop's condition fails on
            // either check once idle() next returns.
            mIsConnected = false;
            DebugMonitor.setValue(DebugMonitor.DebugType.IDLE, "IDLE closed");
            if (mIdleConnectionRunnable != null)
                mIdleConnectionRunnable.interrupt();
         }
    }

    @Override
    public boolean isConnected() {
        return mIsConnected;
    }


    /**
     * Worker for one session; its folder and keep-alive thread are reached from close() only
     * through interrupt().
     */
    private class IdleConnectionRunnable implements Runnable {
        private IMAPFolder folder;

        private boolean isInterrupted = false;
        protected boolean isInterrupted() {return isInterrupted;};
        /**
         * Sets a plain flag instead of interrupting the worker thread, so a blocked idle() is not
         * broken directly. Interrupting a sleeping keep-alive thread makes it send one more NOOP,
         * which ends the current IDLE and lets the loop see the flag.
         */
        protected void interrupt() {
            LogUtils.e(LOG_TAG, "IdleConnectionRunnable interrupt()");
            isInterrupted = true;
            if(mKeepAliveThread!=null && mKeepAliveThread.isAlive())
               mKeepAliveThread.interrupt();
        }
        private Thread mKeepAliveThread;

        @Override
        public void run() {
            LogUtils.i(LOG_TAG, "IdleConnectionRunnable.run()");
            // Snapshot taken once, so a close() that arrives before this point makes the worker
            // return without connecting.
            boolean isInterrupted = isInterrupted();
            String token = TokenManager.getInstance().getAuthToken();
            if(token==null || isInterrupted) {
                DebugMonitor.setValue(DebugMonitor.DebugType.IDLE, "IDLE connecting...");
                LogUtils.i(LOG_TAG, "IdleConnectionRunnable.run() TokenManager.getInstance().getAuthToken()="+(token == null ? "null" : "***")+" isInterrupted()="+isInterrupted);
                mIsConnected = false;
                // Only the missing-token case asks TokenManager for a retry; an interrupted worker
                // just exits.
                if(token==null) {
                    DebugMonitor.setValue(DebugMonitor.DebugType.IDLE, "IDLE token==null");
                    TokenManager.getInstance().tokenIsInvalid(new TokenManager.ProcessRunnable() {
                        @Override
                        public String getProcessName() {
                            return "WebSocket IdleConnectionRunnable.run()";
                        }
                        @Override
                        public void Process() {
                            LogUtils.e(LOG_TAG, "IdleConnectionRunnable.run(); connect(); after tokenIsInvalid");
                            connect();
                        }
                    });
                }
                return;
            }
            IMAPStore store = null;

            try {
                DebugMonitor.setValue(DebugMonitor.DebugType.IDLE, "IDLE connecting... connecting");
                // Connects through IMAPHelper to Gmail's IMAP host on port 993, passing the user
                // login and the token.
                store = IMAPHelper.getInstance().connectToImap("imap.gmail.com", 993, TokenManager.getInstance().getUserLogin(), token);

                DebugMonitor.setValue(DebugMonitor.DebugType.IDLE, "IDLE connecting... open folder");
                folder = (IMAPFolder) store.getFolder("INBOX");
                folder.open(Folder.READ_WRITE);
                MemoryUtils.LogLag("IdleConnectionRunnable 1");

                DebugMonitor.setValue(DebugMonitor.DebugType.IDLE, "IDLE connecting... success");

                // Blocks for the whole session and returns only after the idle loop ends; the
                // finally block then closes folder and store.
                startListening(folder);
                MemoryUtils.LogLag("IdleConnectionRunnable 2");

            } catch (MessagingException e) {
                MemoryUtils.LogLag("IdleConnectionRunnable 3");
                // Any MessagingException while connecting or opening the folder is handled like a
                // bad token: the flag is cleared and TokenManager gets a callback that reconnects.
                DebugMonitor.setValue(DebugMonitor.DebugType.IDLE, "IDLE connecting - fail (MessagingException)", e);
                e.printStackTrace();
                mIsConnected = false;
                TokenManager.getInstance().tokenIsInvalid(new TokenManager.ProcessRunnable() {
                    @Override
                    public String getProcessName() {
                        return "WebSocket after tokenIsInvalid";
                    }
                    @Override
                    public void Process() {
                        LogUtils.e(LOG_TAG, "after tokenIsInvalid");
                        connect();
                    }
                });
                return;

            } finally {
                MemoryUtils.LogLag("IdleConnectionRunnable 4");
                // Close store.
                if (store != null) {
                    try {
                        MemoryUtils.LogLag("IdleConnectionRunnable 5");
                        if(folder.isOpen()) {
                            MemoryUtils.LogLag("IdleConnectionRunnable 6");
                            // Passing true expunges messages flagged as deleted before the folder
                            // closes.
                            folder.close(true);
                            LogUtils.e(LOG_TAG, "folder.close(true);");
                        }
                        store.close();
                        LogUtils.e(LOG_TAG, "imapStore.close();");
                    } catch (MessagingException e) {
                        LogUtils.e(LOG_TAG, "NO imapStore.close();");
                        e.printStackTrace();
                    }
                }
                MemoryUtils.LogLag("IdleConnectionRunnable 6.7");
                LogUtils.e(LOG_TAG, "mIsConnected=false;");
                // Cleared on every exit so a later connect() can start a new thread. An interrupted
                // runnable leaves it alone, since close() already cleared it and a newer connect()
                // may have set it again.
                synchronized (sync) {
                    if (!isInterrupted())
                        mIsConnected =false;
                }
            }
            MemoryUtils.LogLag("IdleConnectionRunnable 7");
        }

        private void startListening(IMAPFolder listeningFolder) {
            LogUtils.i(LOG_TAG, "startListening() begin");

            // The keep-alive thread starts before the first idle() so the connection is pinged
            // from the start of the session.
            KeepAliveRunnable keepAliveRunnable = new KeepAliveRunnable(listeningFolder);

            mKeepAliveThread = new Thread(keepAliveRunnable, "IdleConnectionKeepAlive");
            mKeepAliveThread.start();

            LogUtils.i(LOG_TAG, "startListening()");
            // Listeners stay attached across idle passes and are removed when listening ends.
            // Each listener is registered once, and the setters take effect on the next pass.
            MessageCountListener attachedCountListener = null;
            MessageChangedListener attachedChangedListener = null;
            // Each pass re-attaches listeners if the fields changed, then blocks in idle() until
            // the server reports a change or another thread uses the folder. A NOOP from the
            // keep-alive thread counts as such a use, so the loop wakes about every 20 seconds.
            while (!isInterrupted() && mIsConnected) {
                LogUtils.d(LOG_TAG, "IDLE-while");

                try {
                    // Compared by reference; setting a field to null just detaches the old
                    // listener.
                    if(attachedCountListener != mMessageCountListener) {
                        if(attachedCountListener != null)
                            listeningFolder.removeMessageCountListener(attachedCountListener);
                        attachedCountListener = mMessageCountListener;
                        if(attachedCountListener != null)
                            listeningFolder.addMessageCountListener(attachedCountListener);
                    }
                    if(attachedChangedListener != mMessageChangedListener) {
                        if(attachedChangedListener != null)
                            listeningFolder.removeMessageChangedListener(attachedChangedListener);
                        attachedChangedListener = mMessageChangedListener;
                        if(attachedChangedListener != null)
                            listeningFolder.addMessageChangedListener(attachedChangedListener);
                    }
                    listeningFolder.idle();

                    LogUtils.d(LOG_TAG, "IDLE");
                } catch (FolderClosedException e){
                    e.printStackTrace();
                    break;
                } catch (MessagingException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Stops the NOOP thread before run()'s finally block closes the folder; that thread
            // also stops by itself once it finds the folder closed.
            if(mKeepAliveThread.isAlive())
               mKeepAliveThread.interrupt();
            if(attachedCountListener != null)
                listeningFolder.removeMessageCountListener(attachedCountListener);
            if(attachedChangedListener != null)
                listeningFolder.removeMessageChangedListener(attachedChangedListener);
            LogUtils.i(LOG_TAG, "startListening() end");
        }
    }


    /**
     * Static, so it holds only the folder it was given; it runs until its own thread's interrupt
     * flag is set, either from outside or by itself when the folder is closed.
     */
    private static class KeepAliveRunnable implements Runnable {
        private IMAPFolder folder;
        // 20 seconds
        private static final long KEEP_ALIVE_FREQ = 20000;

        public KeepAliveRunnable(IMAPFolder folder) {
            this.folder = folder;
        }

        @Override
        public void run() {
            LogUtils.i(LOG_TAG, "KeepAliveRunnable.run()");
            while (!Thread.currentThread().isInterrupted()) {
                LogUtils.d(LOG_TAG, "NOOP-while");
                DebugMonitor.setValue(DebugMonitor.DebugType.IDLE_TIKS, "tik:" + new Date().toString());
                try {
                    Thread.sleep(KEEP_ALIVE_FREQ);
                } catch (InterruptedException e) {
                    // Restore the interrupt flag so the loop ends after this pass
                    Thread.currentThread().interrupt();
                    LogUtils.i(LOG_TAG, "KeepAliveRunnable.run() InterruptedException="+e.getMessage());
                }

                // This step still runs after an interrupt, so a stop request during the sleep
                // sends one final NOOP if the folder is open, and the loop test then ends the
                // thread.
                try {
                    if(folder.isOpen()) {
                        LogUtils.d(LOG_TAG, "Performing a NOOP to keep alive the connection");
                        // Runs NOOP on the folder's own connection; JavaMail first ends any IDLE
                        // in progress on it, which makes the worker's idle() return.
                        folder.doCommand(new IMAPFolder.ProtocolCommand() {
                            public Object doCommand(IMAPProtocol p) throws ProtocolException {
                                p.simpleCommand("NOOP", null);
                                return null;
                            }
                        });
                    } else {
                        LogUtils.e(LOG_TAG, "KeepAliveRunnable.run() folder is closed");
                        Thread.currentThread().interrupt();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (MessagingException e) {
                    // This is likely a connection dropped Exception.
                    e.printStackTrace();
                    LogUtils.e(LOG_TAG, "Unexpected exception while keeping alive the IDLE connection", e);

                }
                LogUtils.d(LOG_TAG, "NOOP-whileEND");
            }
            LogUtils.i(LOG_TAG, "KeepAliveRunnable.run() end");
        }
    }


}
