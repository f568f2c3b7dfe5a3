/*
 * Shows a chat-style thread of mail messages with one set of recipients, plus a compose box that
 * holds one attachment. After onCreateView has inflated and wired the views, show() binds the
 * fragment to an account login and a recipient set. It then gets the list adapter from the message
 * store and restores the saved draft NewMessage, or creates and saves a new one. The draft is
 * saved on every text change, every attachment change, on pause and on state save. Attachments
 * come from the camera, the gallery, the drawer, the audio recorder or video capture; their
 * results return through onActivityResult, which moves image decoding off the main thread. The
 * attachment button's click listener switches between an add menu and per-type edit/delete popup
 * menus, which are built lazily and dropped on every relayout or pause.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.audio.AudioRecorderActivity;
import com.brinenia.tocoboxcommon.drawer.DrawerAbstractActivity;
import com.brinenia.tocoboxcommon.localstore.Attachment;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.AudioAttach;
import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.localstore.NewMessage;
import com.brinenia.tocoboxcommon.localstore.Picture;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.localstore.VideoAttach;
import com.brinenia.tocoboxcommon.ui.AbstractAttachmentView;
import com.brinenia.tocoboxcommon.ui.MessagingListView;
import com.brinenia.tocoboxcommon.ui.OnLoadMoreListener;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.ui.macmenu.MacMenu;
import com.brinenia.tocoboxcommon.ui.macmenu.MacMenuFactory;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FileUtils;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.ImageUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.EMailActivityRead;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.BrineniaPrefs;
import com.brinenia.tocomailforgmail.drawer.DrawerActivity;
import com.brinenia.tocomailforgmail.localstore.MessagingAdapter;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.network.EmailSender;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.ui.AttachmentView;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Most handlers use mNewMessage, mAdapter, mStore, login and mSuperRootView, which are set only by
 * show(), so show() must run after onCreateView and before the user can interact; before that, the
 * text watcher and the state-saving hooks skip their work because mNewMessage or login is still
 * null.
 */
public class MessagingFragment extends Fragment {
    /**
     * The single attachment button. Its image, playable source and click listener together reflect
     * the draft's first attachment: a plus icon with the add menu when there is none, a thumbnail
     * with the draw/delete menu for a picture, and the attachment as source with a delete/play
     * menu for audio or video.
     */
    private AttachmentView mAddPict;
    /**
     * Visible while an attachment is being processed in the background; its visibility also acts
     * as the busy flag that onSend checks through isAddPictProgressVisible.
     */
    private ProgressBar mAddPictProgress;
    private MessagingListView mList;
    private EditText mNewMsg;
    private MessageStore mStore;
    private MessagingAdapter mAdapter;
    private String userId = null;
    /**
     * login is the account whose stores are opened; mLoginSet is the raw recipient set handed to
     * show(); toLogins is that set parsed without the own login; and toUserLogin is toLogins
     * joined back into one string, used as the draft's recipient key.
     */
    private String login = null;
    private String userName = null;
    private String mLoginSet = null;
    private String toUserLogin = null;
    private List<String> toLogins = null;
    private AvatarRef mAvatar = null;
    /**
     * The draft being composed. It is replaced by a fresh NewMessage after every send, so any code
     * holding the old reference after onSend no longer edits what the user sees.
     */
    private NewMessage mNewMessage = null;
    /**
     * Recomputed on every scroll as whether the last row is visible, and forced to true after a
     * send.
     */
    private boolean mIsScrolledToBottom = true;
    /**
     * Delay in milliseconds before scrolling to the last row after adapter changes, giving rows
     * whose thumbnails just loaded time to take their final height.
     */
    private static int SCROLL_DELAY = 1000;
    private AttachmentStore mAttachmentStore;
    private User.uiLevel mUiLevel;
    /**
     * Absolute path of the file the camera app writes into; the CAPTURE_REQUEST_ID branch of
     * onActivityResult decodes this file and then deletes it.
     */
    private String mCurrentPhotoPath;

    /**
     * Request codes that onActivityResult uses to tell the camera and gallery results apart; video
     * and drawer results use codes defined by VideoAttach and DrawerAbstractActivity.
     */
    private final static int CAPTURE_REQUEST_ID = 1;
    private final static int GALLERY_REQUEST_ID = 2;
    private final static String LOG_TAG = "MessagingFragment";

    /**
     * The host activity must be a BrineniaActivity, otherwise this cast throws ClassCastException.
     */
    private BrineniaActivity getMyActivity() {
        return (BrineniaActivity) getActivity();
    }

    /**
     * Selects the last adapter row. It is always posted rather than run directly, so the list has
     * laid out newly added rows before the selection moves.
     */
    private Runnable mScrollToBottom = new Runnable() {
        @Override
        public void run() {
            mList.setSelection(mAdapter.getCount() - 1);
        }
    };

    /**
     * Non-null only while a recording is in progress: it is set by onAddAudioRecord and cleared by
     * the recording-finished callback, so state saving can stop it and configuration changes can
     * relayout it.
     */
    private AudioRecorderActivity mAudioRecorderActivity = null;

    /**
     * True until the first onResume, so the resume that follows creation skips the network refresh
     * and only later resumes refresh the store.
     */
    private boolean isInCreate = true;

    /**
     * Root view passed in by show(); the popup menus use it as their coordinate space and clip
     * bounds, so no menu can be built before show() has run.
     */
    private View mSuperRootView;
    /**
     * Built on the first tap and reused, until onGlobalLayout or onPause removes it and sets it
     * back to null.
     */
    private MacMenu mAddPictureMenu = null;

    /**
     * Builds the add menu anchored at the centre of the tapped view, in mSuperRootView
     * coordinates, and clipped to the whole root. For example, an 80x80 anchor at (100, 400) gives
     * a centre at (140, 440). The audio item appears only with microphone hardware, and the video
     * and camera items only with camera hardware; draw and gallery are always added. Audio passes
     * the touch point to the recorder so its UI can open there.
     */
    private View.OnClickListener mAddPictureListener = new View.OnClickListener() {public void onClick(View v) {
        if(mAddPictureMenu==null) {
            {
                View anchor = v;
                int[] location = new int[2];
                BrineniaActivity.getLocationInParent(anchor, mSuperRootView, location);
                LogUtils.e(LOG_TAG, "getLocationInParent XY=" + location[0] + " " + location[1]);
                int rightScreenPos = mSuperRootView.getWidth();
                int bottomScreenPos = mSuperRootView.getHeight();
                mAddPictureMenu = MacMenuFactory.create(getMyActivity(), v,
                        location[0] + anchor.getWidth() / 2,
                        location[1] + anchor.getHeight() / 2,
                        new Rect(0, 0, rightScreenPos, bottomScreenPos),
                        9
                );
                if(TFGMainApp.checkMicrophoneHardware(getMyActivity())) {
                    mAddPictureMenu.addItem(getMyActivity(), R.drawable.menu_audio, R.string.menu_audio, new MacMenu.OnClickListener() {
                        public void onClick(View v, int x, int y) {
                            onAddAudioRecord(v, x, y);
                        }
                    }, true);
                }
                if(TFGMainApp.checkCameraHardware(getMyActivity())) {
                    mAddPictureMenu.addItem(getMyActivity(), R.drawable.menu_video, R.string.menu_video, new MacMenu.OnClickListener() {
                        public void onClick(View v, int x, int y) {
                            onAddVideoRecord(v);
                        }
                    });
                }
                mAddPictureMenu.addItem(getMyActivity(), R.drawable.menu_drawer, R.string.menu_draw, new MacMenu.OnClickListener() {
                    public void onClick(View v, int x, int y) {
                        onAddPictureDrawer(v);
                    }
                });
                if(TFGMainApp.checkCameraHardware(getMyActivity())) {
                    mAddPictureMenu.addItem(getMyActivity(), R.drawable.menu_camera, R.string.menu_camera, new MacMenu.OnClickListener() {
                        public void onClick(View v, int x, int y) {
                            onAddPictureCamera(v);
                        }
                    });
                }
                mAddPictureMenu.addItem(getMyActivity(), R.drawable.menu_galery, R.string.menu_galery, new MacMenu.OnClickListener() {
                    public void onClick(View v, int x, int y) {
                        onAddPictureGallery(v);
                    }
                });
            }
        }
        // Runs on every tap, the first one included, once the menu exists.
        mAddPictureMenu.ShowOrHide();
    }};

    private MacMenu mDrawDeleteMenu = null;
    /**
     * Installed when a picture attachment is shown: its menu reopens the drawer on the current
     * picture or removes the attachment, which resets the button back to the add menu.
     */
    private View.OnClickListener mDrawDeleteListener = new View.OnClickListener() { public void onClick(View v) {
        LogUtils.e(LOG_TAG, "mDrawDeleteListener.onClick");
        if(mDrawDeleteMenu==null) {
            {
                View anchor = v;
                int[] location = new int[2];
                BrineniaActivity.getLocationInParent(anchor, mSuperRootView, location);
                int rightScreenPos = mSuperRootView.getWidth();
                int bottomScreenPos = mSuperRootView.getHeight();
                mDrawDeleteMenu = MacMenuFactory.create(getMyActivity(), v,
                            location[0] + anchor.getWidth() / 2,
                            location[1] + anchor.getHeight() / 2,
                            new Rect(0, 0, rightScreenPos, bottomScreenPos),
                            9
                ); {
                    mDrawDeleteMenu.addItem(getMyActivity(), R.drawable.menu_drawer, R.string.menu_draw, new MacMenu.OnClickListener() {
                        public void onClick(View v, int x, int y) {
                            onAddPictureDrawer(v);
                        }
                    });
                    mDrawDeleteMenu.addItem(getMyActivity(), R.drawable.menu_delete, R.string.btnDelete, new MacMenu.OnClickListener() {
                        public void onClick(View v, int x, int y) {
                            ClearAttachment();
                        }
                    });
                }
            }
        }
        mDrawDeleteMenu.ShowOrHide();
    }};

    private MacMenu mAudioDeleteMenu = null;
    /**
     * Installed for audio attachments: delete clears the slot, and play hands the current
     * attachment to the button and reinstalls this same listener once playback's completion
     * runnable runs.
     */
    private View.OnClickListener mAudioDeleteListener = new View.OnClickListener() { public void onClick(View v) {
        LogUtils.e(LOG_TAG, "mDrawDeleteListener.onClick");
        if(mAudioDeleteMenu==null) {
            {
                View anchor = v;
                int[] location = new int[2];
                BrineniaActivity.getLocationInParent(anchor, mSuperRootView, location);
                int rightScreenPos = mSuperRootView.getWidth();
                int bottomScreenPos = mSuperRootView.getHeight();
                mAudioDeleteMenu = MacMenuFactory.create(getMyActivity(), v,
                        location[0] + anchor.getWidth() / 2,
                        location[1] + anchor.getHeight() / 2,
                        new Rect(0, 0, rightScreenPos, bottomScreenPos),
                        9
                ); {
                    mAudioDeleteMenu.addItem(getMyActivity(), R.drawable.menu_delete, R.string.btnDelete, new MacMenu.OnClickListener() {
                        public void onClick(View v, int x, int y) {
                            ClearAttachment();
                        }
                    });
                    mAudioDeleteMenu.addItem(getMyActivity(), R.drawable.radial_menu_play, R.string.menu_play, new MacMenu.OnClickListener() {
                        public void onClick(View v, int x, int y) {
                            mAddPict.setSource(getAttachment());
                            mAddPict.play(new Runnable() { @Override public void run() {
                                mAddPict.setOnClickListener(mAudioDeleteListener);
                            }});
                        }
                    });
                }
            }
        }
        mAudioDeleteMenu.ShowOrHide();
    }};

    private MacMenu mVideoDeleteMenu = null;
    /**
     * Same as the audio menu but for video attachments: delete clears the slot, and play
     * reinstalls this listener from the playback completion runnable.
     */
    private View.OnClickListener mVideoDeleteListener = new View.OnClickListener() { public void onClick(View v) {
        LogUtils.e(LOG_TAG, "mDrawDeleteListener.onClick");
        if(mVideoDeleteMenu==null) {
            {
                View anchor = v;
                int[] location = new int[2];
                BrineniaActivity.getLocationInParent(anchor, mSuperRootView, location);
                int rightScreenPos = mSuperRootView.getWidth();
                int bottomScreenPos = mSuperRootView.getHeight();
                mVideoDeleteMenu = MacMenuFactory.create(getMyActivity(), v,
                        location[0] + anchor.getWidth() / 2,
                        location[1] + anchor.getHeight() / 2,
                        new Rect(0, 0, rightScreenPos, bottomScreenPos),
                        9
                ); {
                    mVideoDeleteMenu.addItem(getMyActivity(), R.drawable.menu_delete, R.string.btnDelete, new MacMenu.OnClickListener() {
                        public void onClick(View v, int x, int y) {
                            ClearAttachment();
                        }
                    });
                    mVideoDeleteMenu.addItem(getMyActivity(), R.drawable.video_attachment_play_green, R.string.menu_play, new MacMenu.OnClickListener() {
                        public void onClick(View v, int x, int y) {
                            mAddPict.setSource(getAttachment());
                            mAddPict.play(new Runnable() { @Override public void run() {
                                mAddPict.setOnClickListener(mVideoDeleteListener);
                            }});
                        }
                    });
                }
            }
        }
        mVideoDeleteMenu.ShowOrHide();
    }};

    /**
     * Inflates the layout through the resource ids from TFGMainApp.RM() and wires every listener.
     * No data is bound here; the adapter, the draft and the stores arrive later through show().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(TFGMainApp.RM().get_layout_fragment_messaging(), container, false);

        FontManager.fontToAllTextView(mRootView);
        mNewMsg = (EditText) mRootView.findViewById(TFGMainApp.RM().get_id_newMsg());
        mAddPict = (AttachmentView) mRootView.findViewById(TFGMainApp.RM().get_id_addPict());
        mAddPict.setAudioPlayImgResId(R.drawable.audio_attachment_play_orange);
        mList = (MessagingListView) mRootView.findViewById(TFGMainApp.RM().get_id_list());
        mAddPictProgress = (ProgressBar) mRootView.findViewById(TFGMainApp.RM().get_id_addPictProgress());
        // The send button and the keyboard's Done action both route to onSend.
        View.OnClickListener onSend = new View.OnClickListener() {
            public void onClick(View view) {
                onSend();
            }
        };
        mRootView.findViewById(TFGMainApp.RM().get_id_btnSend()).setOnClickListener(onSend);
        mList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // The completion runnable tells the list that loading has finished, so it can ask
                // for more again on a later scroll.
                mAdapter.LoadMore(new Runnable() {
                    @Override
                    public void run() {
                        mList.OnLoadMoreComplete();
                    }
                });
            }
        });
        mAddPict.setOnClickListener(mAddPictureListener);
        // Any relayout, such as the keyboard opening or a rotation, makes the menu positions
        // computed from anchor locations stale. Every existing menu is therefore removed from the
        // window manager and nulled, and it is rebuilt at the current position on the next tap.
        mRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        LogUtils.e(LOG_TAG, "onGlobalLayout");
                        if(mAddPictureMenu!=null||mDrawDeleteMenu!=null||mAudioDeleteMenu!=null||mVideoDeleteMenu!=null) {
                            WindowManager mWindowManager = (WindowManager) getMyActivity().getSystemService(Context.WINDOW_SERVICE);
                            if(mAddPictureMenu!=null) mWindowManager.removeView(mAddPictureMenu);
                            if(mDrawDeleteMenu!=null) mWindowManager.removeView(mDrawDeleteMenu);
                            if(mAudioDeleteMenu!=null) mWindowManager.removeView(mAudioDeleteMenu);
                            if(mVideoDeleteMenu!=null) mWindowManager.removeView(mVideoDeleteMenu);
                            // All four references are cleared together, so the null checks above
                            // stay in step with what is attached to the window.
                            mVideoDeleteMenu=null;
                            mAddPictureMenu=null;
                            mDrawDeleteMenu=null;
                            mAudioDeleteMenu=null;
                        }
                    }
                });

        mStartTime = System.currentTimeMillis();
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible index plus one reaches the total. For example, first
                // 10, 5 visible and 15 total gives 10+5 == 15, so it is true; an empty list gives
                // 0+0 == 0, so it is also true.
                mIsScrolledToBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });

        mNewMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false even after sending lets the framework still apply its default
                // handling of the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSend();
                }
                return false;
            }
        });

        mNewMsg.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Copies the whole field into the draft and saves it on every change. Programmatic
            // setText calls in show() and onSend also land here, which is how the draft replaced
            // in onSend gets saved with an empty body.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (mNewMessage != null) {
                    mNewMessage.setBodyText(mNewMsg.getText().toString());
                    MyStoreFactory.getMessageStoreInstance(getMyActivity(), login,
                            MessageStore.MessageListType.UserMessageList).SaveDraft(mNewMessage);
                }
            }

        });

        LogUtils.e("LifeCycle", "MessagingFragment.onCreate");

        return mRootView;
    }

    private long mStartTime;

    /**
     * Stops any recording in progress and saves the draft, but only once show() has set login.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (mAudioRecorderActivity != null) {
            mAudioRecorderActivity.stop();
        }

        if (login != null)
            MyStoreFactory.getMessageStoreInstance(getMyActivity(), login,
                    MessageStore.MessageListType.UserMessageList).SaveDraft(mNewMessage);
    }

    /**
     * Binds the fragment to an account and recipient set. Own login is removed from the parsed
     * list, and if nothing remains the message goes to the own login, so a set holding only the
     * sender still yields a recipient. List.remove drops only the first match.
     */
    public void show(View rootView, final String userId, String login, String userName, User.uiLevel UiLevel, String loginSet) {
        LogUtils.e("LogLag", "MessagingFragment show loginSet=" + loginSet);
        this.mSuperRootView = rootView;
        this.userId = userId;
        this.userName = userName;
        this.login = login;
        this.mLoginSet = loginSet;

        toLogins = TextUtils.splitEmails(mLoginSet);
        toLogins.remove(login);
        if (toLogins.size() == 0)
            toLogins.add(login);
        toUserLogin = TextUtils.separate(toLogins);

        mUiLevel = UiLevel;

        // The account's avatar is loaded first because the adapter is created with it.
        mAvatar = MyStoreFactory.getProfileStoreInstance(getMyActivity(), login, null)
                .getAvatar();
        updateDimensions();

        // Both stores are keyed by login; the message store also produces the adapter and is told
        // to release it in onDestroy.
        mStore = MyStoreFactory.getMessageStoreInstance(getMyActivity(), login,
                MessageStore.MessageListType.UserMessageList);
        mAttachmentStore = AttachmentStore.getInstance(TFGMainApp.getStaticApplicationContext(), login);

        mAdapter = (MessagingAdapter) mStore.getMessagingAdapter(getMyActivity(), mAvatar, mLoginSet);
        // When a row's thumbnail finishes loading and the store reports a new email, a delayed
        // scroll keeps the newest message in view as rows grow.
        mAdapter.setOnPostUpdateViewListener(new AbstractAttachmentView.OnPostUpdateViewListener() {
            @Override
            public void OnPostUpdateView(String msgId, Bitmap bmp, boolean isMore) {
                if (mStore.isNewEmail()) {
                    mList.postDelayed(mScrollToBottom, SCROLL_DELAY);
                }
            }

        });

        // Same delayed scroll on every data change, but only when the store reports a new email,
        // so paging older messages in through LoadMore does not jump to the bottom.
        mAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                LogUtils.i(LOG_TAG, "SHOW mIsScrolledToBottom=" + mIsScrolledToBottom);
                if (mStore.isNewEmail()) {
                    mList.postDelayed(mScrollToBottom, SCROLL_DELAY);
                }

            }

        });
        mList.setAdapter(mAdapter);
        // Looks for an existing draft for this exact login and recipient string. If there is none,
        // a new draft is created and saved immediately, so later SaveDraft calls and the text
        // watcher always have a stored draft. generateSubject reads mAdapter, so this must stay
        // after the adapter is set.
        mNewMessage = MyStoreFactory.getMessageStoreInstance(getMyActivity(), login,
                MessageStore.MessageListType.UserMessageList).getLastDraftChatMessage(login, toUserLogin);
        if (mNewMessage != null) {
            mNewMsg.setText(mNewMessage.getBodyText());
            ShowAttachment();
        } else {
            mNewMessage = new NewMessage(login, toUserLogin, generateSubject(), null);
            MyStoreFactory.getMessageStoreInstance(getMyActivity(), login, MessageStore.MessageListType.UserMessageList).SaveDraft(mNewMessage);
            mNewMsg.setText(mNewMessage.getBodyText());
            ShowAttachment();
        }
        // Initial jump to the newest message once the list has laid out.
        mList.post(mScrollToBottom);
    }

    private View mRootView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDimensions();
        if (mAudioRecorderActivity != null) {
            mAudioRecorderActivity.updateViewLayout();
        }
    }

    /**
     * Posted to a Handler on the calling thread's looper so the width is read after layout; the
     * send button is shown only when the root is wider than 600 pixels. For example, a 720 px root
     * shows it and a 480 px root hides it, leaving the keyboard's Done action as the way to send.
     */
    private void updateDimensions() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                float w = mRootView.getWidth();
                mRootView.findViewById(TFGMainApp.RM().get_id_btnSend()).setVisibility(
                        w > 600 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Does nothing when the draft is empty or an attachment is still being processed. The body
     * becomes the field text plus either a single newline or a separator block with the account's
     * linked signature when that preference is on. After EmailSender is started, a new draft
     * replaces mNewMessage before the attachment and text are cleared, so those clears and the
     * watcher's save act on the new draft and not on the one being sent.
     */
    public void onSend() {
        if (mNewMessage.isEmpty() || isAddPictProgressVisible())
            return;

        String signature = "\n";
        BrineniaPrefs prefs = BrineniaPrefs.getInstance();

        if (prefs.getUserSignatureOnOff(TokenManager.getInstance().getUserLogin()))
            signature = "\n\n----\n" + TextUtils.makeHrefToTocomail(prefs.getUserSignature(TokenManager.getInstance().getUserLogin()),
                    "Tocomail", "https://mail-app.example/gmail");
        mNewMessage.setBodyText(mNewMsg.getText().toString() + signature);
        mNewMessage.setDate(new Date());

        EmailSender sender = new EmailSender(getMyActivity(), userId, login, User.uiLevel.standard, mNewMessage);
        sender.Send();
        mNewMessage = new NewMessage(login, toUserLogin, generateSubject(), null);

        ClearAttachment();

        mNewMsg.setText(null);
        MyStoreFactory.getMessageStoreInstance(getMyActivity(), login, MessageStore.MessageListType.UserMessageList).SaveDraft(mNewMessage);
        mIsScrolledToBottom = true;
        mList.post(mScrollToBottom);
        mAdapter.setLastSended();
    }

    /**
     * Uses the reply form of the messaging subject when the adapter reports that the thread
     * already carries the messaging subject, and the plain form otherwise.
     */
    private String generateSubject() {
        return mAdapter.hasMessagingSubj()?NewMessage.getMessagingSubjRe():NewMessage.getMessagingSubj();
    }

    /**
     * Expects the tapped bubble's tag to be the Integer row position. The sound plays even when no
     * message is found, and a JSONException from the id lookup is only printed.
     */
    public void onBubbleClick(View v) {
        MessageThumbnail msg = mAdapter.getMsgInfo((Integer) v.getTag());
        TheApp.getInstance().playSound();
        if (msg != null) {
            try {
                EMailActivityRead.ShowUserMessage(getMyActivity(), null, msg.getMsgId(), "T", login, mUiLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches the adapter from the store that created it; both checks cover a fragment destroyed
     * before show() ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mStore != null && mAdapter != null) {
            mStore.removeAdapter(mAdapter);
        }

    }

    /**
     * Persists the draft with SaveDraftToDisk, unlike the SaveDraft calls used elsewhere, and
     * removes any open popup menus the same way as onGlobalLayout, so no menu window outlives the
     * visible screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (login != null) {
            MyStoreFactory.getMessageStoreInstance(getMyActivity(),
                login,
                MessageStore.MessageListType.UserMessageList
            ).SaveDraftToDisk(mNewMessage);
        }
        if(mAddPictureMenu!=null||mDrawDeleteMenu!=null||mAudioDeleteMenu!=null||mVideoDeleteMenu!=null) {
            WindowManager mWindowManager = (WindowManager) getMyActivity().getSystemService(Context.WINDOW_SERVICE);
            if(mAddPictureMenu!=null) mWindowManager.removeView(mAddPictureMenu);
            if(mDrawDeleteMenu!=null) mWindowManager.removeView(mDrawDeleteMenu);
            if(mAudioDeleteMenu!=null) mWindowManager.removeView(mAudioDeleteMenu);
            if(mVideoDeleteMenu!=null) mWindowManager.removeView(mVideoDeleteMenu);
            mVideoDeleteMenu=null;
            mAddPictureMenu=null;
            mDrawDeleteMenu=null;
            mAudioDeleteMenu=null;
        }
    }

    /**
     * Refreshes the store from the network on every resume except the first one after creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isInCreate) {
            mStore.UpdateFromNetwork(null);
        }
        isInCreate = false;
    }

    /**
     * Returns the first attachment or null; the compose UI only ever shows and edits this first
     * one.
     */
    private Attachment getAttachment() {
        ArrayList<Attachment> atts = mNewMessage.getAttachments();
        Attachment att = null;
        if (atts != null) {
            if (atts.size() > 0) {
                att = atts.get(0);
            }
        }
        return att;
    }

    /**
     * The gallery chooser is started on the host activity with GALLERY_REQUEST_ID.
     */
    public void onAddPictureGallery(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        getActivity().startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST_ID);
    }

    /**
     * Only proceeds when some app can handle image capture. The camera writes into a new file
     * exposed through this FileProvider authority, and its path is remembered for the
     * CAPTURE_REQUEST_ID result. If creating the file throws IOException, nothing is started.
     */
    public void onAddPictureCamera(View v) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getMyActivity().getPackageManager()) != null) {
            File photoFile;

            try {
                photoFile = FileUtils.createImageFile(getMyActivity(), false);
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                if (photoFile == null) {
                    return;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }

            Uri photoURI = FileProvider.getUriForFile(getMyActivity(),
                    "com.brinenia.tocomailforgmail.fileprovider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, CAPTURE_REQUEST_ID);

        }
    }

    /**
     * Casts the first attachment to Picture, so it relies on the slot being empty or holding a
     * picture. With no attachment the drawer opens with a null path, and the result arrives in the
     * DrawerActivity_REQUEST_ID branch.
     */
    public void onAddPictureDrawer(View v) {
        Picture att = (Picture) getAttachment();
        DrawerActivity.EditAttach(getMyActivity(), login, att != null ? att.getAbsolutePath() : null, mUiLevel, att != null ? att.isEditAsStamp() : false);
    }

    /**
     * Replaces any attachment with a new audio attachment keyed by the draft's message id, which
     * stays null if reading it throws, and saves the draft before recording. The recorder opens at
     * the touch point (x, y) and writes into that attachment; success shows it and reopens the
     * keyboard, while failure clears the slot.
     */
    public void onAddAudioRecord(View v, int x, int y) {

        ArrayList<Attachment> atts = mNewMessage.getAttachments();
        if (atts != null) {
            if (atts.size() > 0) {
                mNewMessage.clearAttachments();
            }
        }
        String msdId = null;
        try {
            msdId = mNewMessage.getMsgId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mNewMessage.addAttachment(AttachmentStore.getInstance().addAudioAttach(login, toUserLogin, null, new Date(),
                msdId));
        MyStoreFactory.getMessageStoreInstance(getMyActivity(), login, MessageStore.MessageListType.UserMessageList).SaveDraft(mNewMessage);

        mAudioRecorderActivity = AudioRecorderActivity.ShowAndRecord(getMyActivity(), (AudioAttach) getAttachment(), x, y,
                new AudioRecorderActivity.OnRecordingFinishedListener() {
                    @Override
                    public void OnRecordingFinished(boolean isOk) {
                        if (isOk) {
                            ShowAttachment();
                            getMyActivity();
                            BrineniaActivity.showKeyboard(mNewMsg);
                        } else {
                            ClearAttachment();
                        }
                        mAudioRecorderActivity = null;
                    }
                });
    }

    /**
     * Video recording goes through the storage permission check first.
     */
    public void onAddVideoRecord(View v) {
        requestVideoPermissions();
    }

    /**
     * On API 23 and later, when write-storage permission is missing, it registers a result
     * listener on the activity and requests the permission with code 200, the same code the
     * listener matches. A grant starts recording and a denial does nothing. The early return stops
     * recording from starting before the user answers.
     */
    @TargetApi(23)
    private void requestVideoPermissions() {
        if(TheApp.isM_API23OrLater()) {
            String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            BrineniaCommonActivity act = getMyActivity();
            if(!act.hasPermission(PERMISSION)) {
                act.setOnRequestPermissionsResultListener(new BrineniaCommonActivity.OnRequestPermissionsResultListener() {
                    public void OnRequestPermissionsResult(BrineniaCommonActivity context, int permsRequestCode, String permissions[], int[] grantResults) {
                        switch (permsRequestCode) {
                            case 200:
                                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    startVideoRecord();
                                }
                                break;
                        }
                    }
                });
                act.requestPermissions(
                        new String[]{PERMISSION},
                        200
                );
                return;
            }
        }
        startVideoRecord();
    }
    /**
     * Puts an empty video attachment into the draft and saves it before capture, because the
     * VideoAttach.REQUEST_VIDEO_CAPTURE result copies the recorded video into that attachment's
     * file. Capture is limited to 10 seconds and started on the host activity.
     */
    private void startVideoRecord() {
        LogUtils.e("VideoLog", "onAddVideoRecord REQUEST_VIDEO_CAPTURE begin");
        mNewMessage.clearAttachments();
        String msdId = null;
        try {
            msdId = mNewMessage.getMsgId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mNewMessage.addAttachment(AttachmentStore.getInstance().addVideoAttach(login, toUserLogin, null, new Date(),
                msdId));
        MyStoreFactory.getMessageStoreInstance(getMyActivity(), login, MessageStore.MessageListType.UserMessageList).SaveDraft(mNewMessage);

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        final int MAX_VIDEO_DURATION = 10; // seconds
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_VIDEO_DURATION); //동영상 촬영 시간 제한
        if (intent.resolveActivity(getMyActivity().getPackageManager()) != null) {
            getActivity().startActivityForResult(intent, VideoAttach.REQUEST_VIDEO_CAPTURE);
        }
        LogUtils.e("VideoLog", "onAddVideoRecord REQUEST_VIDEO_CAPTURE end");
    }

    /**
     * Recycles the button's tagged bitmaps and then shows the plus icon with NEED_RECYCLE false,
     * so the resource image is never recycled later. It then drops the draft's attachments and
     * playable source and reinstalls the add menu. The draft is not saved here.
     */
    private void ClearAttachment() {
        BrineniaActivity.recycleTagedImagesFromView(mAddPict);
        mAddPict.setImageBitmap(null);
        mAddPict.setTag(R.id.NEED_RECYCLE, false);
        mAddPict.setImageResource(R.drawable.messaging_plus);

        mNewMessage.clearAttachments();
        mAddPict.setSource(null);
        mAddPict.setOnClickListener(mAddPictureListener);
    }

    /**
     * A null thumbnail falls back to an empty slot. Otherwise the old bitmap is freed, the
     * resource image is cleared, and the new bitmap is tagged NEED_RECYCLE so the next recycle
     * call frees it; the button then opens the draw/delete menu.
     */
    private void ShowAttachment(Bitmap bmp) {
        if (bmp == null) {
            ClearAttachment();
        } else {
            BrineniaActivity.recycleTagedImagesFromView(mAddPict);
            mAddPict.setImageResource(0);
            mAddPict.setImageBitmap(bmp);
            mAddPict.setTag(R.id.NEED_RECYCLE, true);
            mAddPict.setOnClickListener(mDrawDeleteListener);
        }
    }

    /**
     * Rebuilds the button from the draft's first attachment. A picture shows a thumbnail sized
     * from attach_width and attach_height_pict. Audio and video drop any bitmap, use the
     * attachment as the playable source and get their own menus. An attachment of any other type
     * leaves the button unchanged.
     */
    private void ShowAttachment() {
        Attachment att = getAttachment();
        if (att != null) {
            if (att.getType() == Attachment.AttachmentType.PICT) {
                Picture pict = (Picture) att;
                Resources res = getResources();
                mAddPict.setSource(null);
                ShowAttachment(pict.getBitmapThumbnail((int) res.getDimension(R.dimen.attach_width),
                        (int) res.getDimension(R.dimen.attach_height_pict)));
            } else if (att.getType() == Attachment.AttachmentType.AUDIO) {
                BrineniaActivity.recycleTagedImagesFromView(mAddPict);
                mAddPict.setImageBitmap(null);
                mAddPict.setTag(R.id.NEED_RECYCLE, false);
                mAddPict.setSource(att);
                mAddPict.setOnClickListener(mAudioDeleteListener);
            } else if (att.getType() == Attachment.AttachmentType.VIDEO) {
                BrineniaActivity.recycleTagedImagesFromView(mAddPict);
                mAddPict.setImageBitmap(null);
                mAddPict.setTag(R.id.NEED_RECYCLE, false);
                mAddPict.setSource(att);
                mAddPict.setOnClickListener(mVideoDeleteListener);
            }
        } else {
            ClearAttachment();
        }
    }

    /**
     * Dispatches results by request code. Image results are decoded, scaled, stored and turned
     * into thumbnails in a background task while the button's click listener is removed and the
     * progress bar shows. The keyboard is reopened right away, without waiting for the task to
     * finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GALLERY_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            showAddPictProgress();
            mAddPict.setOnClickListener(null);
            new AsyncBrineniaTask<Uri, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Uri... mImageUri) {
                    String imagePath;
                    // A file: Uri already carries the path; any other scheme is resolved through
                    // the content resolver. When no path can be found, the whole image is loaded
                    // through MediaStore instead of the sampled decode.
                    if ("file".equals(mImageUri[0].getScheme())) {
                        imagePath = mImageUri[0].getPath();
                        LogUtils.d(LOG_TAG, "imagePath[file]=" + imagePath);
                    } else {
                        imagePath = FileUtils.getRealPathFromURI(mImageUri[0]);
                        LogUtils.d(LOG_TAG, "imagePath[cursor]=" + imagePath);
                    }
                    Bitmap bmpFromFile = null;
                    if (imagePath == null) {
                        try {
                            bmpFromFile = MediaStore.Images.Media.getBitmap(getMyActivity().getContentResolver(), mImageUri[0]);
                        } catch (FileNotFoundException fileNotFound) {
                            fileNotFound.printStackTrace();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    } else {
                        final int width = DinamicDimensions.ATTACHMENT_STANDART_WIDTH;
                        final int height = DinamicDimensions.ATTACHMENT_STANDART_HEIGHT;
                        bmpFromFile = ImageUtils.decodeSampledBitmapFromFile(imagePath, width, height);
                    }
                    LogUtils.e("AvatarChanger", "mImageUri=" + mImageUri + " imagePath=" + imagePath);
                    Bitmap bmp = null;
                    if (bmpFromFile != null) {
                        Bitmap bmpScaled = ImageUtils
                                .scaleBitmapToFit(bmpFromFile, DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
                        // scaleBitmapToFit can return its input unchanged, so the source is
                        // recycled only when a separate scaled copy was made.
                        if (bmpScaled != bmpFromFile) {
                            bmpFromFile.recycle();
                        }
                        try {
                            Picture att = mAttachmentStore.addPicture(bmpScaled, login, toUserLogin, null, new Date(),
                                    mNewMessage.getMsgId());
                            // The scaled bitmap is recycled right after storing; the thumbnail
                            // below is produced from the stored Picture, not from this bitmap.
                            bmpScaled.recycle();
                            if (att != null) {
                                // Gallery and camera pictures are marked to open as a stamp in the
                                // drawer, and they replace any previous attachment before the
                                // draft is saved.
                                att.setEditAsStamp(true);
                                mNewMessage.clearAttachments();
                                mNewMessage.addAttachment(att);
                                MyStoreFactory.getMessageStoreInstance(getMyActivity(), login, MessageStore.MessageListType.UserMessageList)
                                        .SaveDraft(mNewMessage);
                                Resources res = getResources();
                                bmp = att.getBitmapThumbnail((int) res.getDimension(R.dimen.attach_width),
                                        (int) res.getDimension(R.dimen.attach_height_pict));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return bmp;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    hideAddPictProgress();
                    if (result == null) {
                        // On failure only the listener is restored; the button's image and the
                        // draft's attachments are left as they were.
                        mAddPict.setOnClickListener(mAddPictureListener);
                    } else {
                        ShowAttachment(result);
                    }
                }
            }.FileworkExecute(data.getData());
            getMyActivity();
            BrineniaActivity.showKeyboard(mNewMsg);

        } else if (requestCode == CAPTURE_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            showAddPictProgress();
            mAddPict.setOnClickListener(null);
            new AsyncBrineniaTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    // The camera's output file is deleted right after decoding, whether or not
                    // decoding succeeded, because only the stored Picture is kept.
                    String imagePath = params[0];
                    Bitmap imageBitmap = ImageUtils.decodeSampledBitmapFromFile(imagePath, DinamicDimensions.ATTACHMENT_STANDART_WIDTH,
                            DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
                    File file = new File(imagePath);
                    file.delete();
                    Bitmap bmp = null;
                    if (imageBitmap != null) {
                        Bitmap bmpScaled = ImageUtils
                                .scaleBitmapToFit(imageBitmap, DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
                        if (bmpScaled != imageBitmap) {
                            imageBitmap.recycle();
                        }
                        try {
                            Picture att = mAttachmentStore.addPicture(bmpScaled, login, toUserLogin, null, new Date(),
                                    mNewMessage.getMsgId());
                            bmpScaled.recycle();
                            if (att != null) {
                                att.setEditAsStamp(true);
                                mNewMessage.clearAttachments();
                                mNewMessage.addAttachment(att);
                                MyStoreFactory.getMessageStoreInstance(getMyActivity(), login, MessageStore.MessageListType.UserMessageList)
                                        .SaveDraft(mNewMessage);
                                Resources res = getResources();
                                bmp = att.getBitmapThumbnail((int) res.getDimension(R.dimen.attach_width),
                                        (int) res.getDimension(R.dimen.attach_height_pict));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return bmp;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    hideAddPictProgress();
                    if (result == null) {
                        mAddPict.setOnClickListener(mAddPictureListener);
                    } else {
                        ShowAttachment(result);
                    }
                }

            }.FileworkExecute(mCurrentPhotoPath);
            getMyActivity();
            BrineniaActivity.showKeyboard(mNewMsg);

        } else if (requestCode == VideoAttach.REQUEST_VIDEO_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                showAddPictProgress();
                new AsyncBrineniaTask<Intent, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Intent... params) {
                        Boolean b;
                        if (VideoAttach.saveVideoFileOnActivityResult(getMyActivity(), params[0], getAttachment().getFile())) {
                            try {
                                getMyActivity().getContentResolver().
                                        delete(params[0].getData(), null, null);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            b = true;
                        } else {
                            b = false;
                        }
                        return b;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        hideAddPictProgress();
                        if (result) {
                            ShowAttachment();
                        } else {
                            ClearAttachment();
                        }
                    }

                }.FileworkExecute(data);

                getMyActivity();
                BrineniaActivity.showKeyboard(mNewMsg);
            } else {
                ClearAttachment();
            }

        } else if (requestCode == DrawerAbstractActivity.DrawerActivity_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            Picture att = mAttachmentStore.getLastPicture();
            mNewMessage.clearAttachments();
            mNewMessage.addAttachment(att);
            att.setEditAsStamp(false);
            att.forceUpdateThumb();
            MyStoreFactory.getMessageStoreInstance(getMyActivity(), login, MessageStore.MessageListType.UserMessageList).SaveDraft(mNewMessage);
            ShowAttachment();
            if (getAttachment() != null) {
                getMyActivity();
                BrineniaActivity.showKeyboard(mNewMsg);
            }
        } else if (requestCode == ContactCreateActivity.REQUEST_ID && resultCode == Activity.RESULT_OK) {
            finish();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Showing the bar also marks the fragment busy for onSend.
     */
    private void showAddPictProgress() {
        mAddPictProgress.setVisibility(View.VISIBLE);
    }

    private void hideAddPictProgress() {
        mAddPictProgress.setVisibility(View.GONE);
    }

    /**
     * True while an attachment task runs, between showAddPictProgress and hideAddPictProgress.
     */
    private boolean isAddPictProgressVisible() {
        return mAddPictProgress.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the fragment with a transaction instead of removing it, so its views and draft state
     * stay in place.
     */
    public void finish() {
        getFragmentManager().beginTransaction().hide(this).commit();
    }

    /**
     * Lets the host persist the draft to disk; it does nothing until show() has set login.
     */
    public void SaveDraftToDisk() {
        if (login != null)
            MyStoreFactory.getMessageStoreInstance(getMyActivity(), login,
                    MessageStore.MessageListType.UserMessageList).SaveDraftToDisk(mNewMessage);
    }
}
