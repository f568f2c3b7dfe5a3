/*
 * A handle to one message stored as a raw MIME file in the store subdirectory. Built from a
 * MessageMIME, it derives a unique file name and writes the message with a background task, so the
 * file may not exist until that task finishes. Built from a name, it only points at a file.
 * getMessage reads the file back and converts an older JSON-wrapped ".mime" file to a ".msg" file.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRef {

    private String filename = null;


    public MessageRef(MessageMIME msg) throws IOException, JSONException {
        try {
            // ";" and ":" become ".", slashes and backslashes become "_", and the listed
            // punctuation is removed, then the current millisecond time is appended; for example
            // "<abc@host>" becomes "abchost" followed by the time and ".msg".
            filename = msg.getMessageID().replaceAll("[;:]", ".").replaceAll("[\\/]", "_").replaceAll("[!@#$%^&*()|?<\">+\\[\\]']", "")+new Date().getTime()+".msg";
        } catch (Exception e) {
            e.printStackTrace();
            // A null Message-ID makes the chain above throw, so the name falls back to the time
            // alone.
            filename = new Date().getTime()+".msg";
        }
        Save(msg);
    }

    public MessageRef(String filename) {
    	this.filename = filename;
    }


    private MessageMIME Load() throws JSONException, IOException, MessagingException {
        String absoluteFilename = StoreUtils.getDir(TheApp.getContext(), StoreUtils.SubDirs.store.name())+this.filename;
        MessageMIME mime = null;

        // A missing file gives null. Files ending in "mime" hold the older JSON wrapper and are
        // converted once: the old file is deleted once "x.msg" is written, and the handle's
        // filename changes from "x.mime" to "x.msg".
        if ( new File(absoluteFilename).exists() ) {
            //old JSON format - convert to raw MIME file
            if ( filename.endsWith("mime") ) {
                FileInputStream inputStream = new FileInputStream(absoluteFilename);
                JSONObject json;
                try {
                    json = new JSONObject(LocalStore.readStreamToString(inputStream));
                } finally {
                    inputStream.close();
                }
                mime = MessageMIME.loadFromJSONObject(json);
                //old store is deleted by Save after the new file is written
                //replace ext
                filename = filename.substring(0, filename.length()-4) + "msg";
                Save(mime);
            } else {
                try {
                    FileInputStream inputStream = new FileInputStream(absoluteFilename);
                    try {
                        mime = MessageMIME.readFrom(inputStream);
                    } finally {
                        inputStream.close();
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        return mime;
    }

    private void Save(final MessageMIME msg) throws IOException {
        if (msg != null) {
            new AsyncBrineniaTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // The path is built when the task runs, from the current filename, so a
                    // conversion writes under the new ".msg" name.
                    String absoluteFilename = StoreUtils.getDir(TheApp.getContext(), StoreUtils.SubDirs.store.name()) + filename;
                    try {
                        FileOutputStream outputStream = new FileOutputStream(absoluteFilename);
                        boolean written = false;
                        try {
                            msg.writeTo(outputStream);
                            written = true;
                        } finally {
                            outputStream.close();
                            // A partly written file is deleted when writeTo fails, so a later Load
                            // does not find a broken message.
                            if (!written) {
                                new File(absoluteFilename).delete();
                            }
                        }
                        // Remove an old-format "mime" file this message was converted from.
                        new File(absoluteFilename.substring(0, absoluteFilename.length() - 3) + "mime").delete();
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.FileworkExecute();
        }
    }


    public String getFilename() {
    	return this.filename;
    }
    
    public MessageMIME getMessage() throws JSONException, IOException, MessagingException {
    	return Load();
    }
    
    public boolean exists() {
    	return new File(StoreUtils.getDir(TheApp.getContext(), StoreUtils.SubDirs.store.name()) + filename).exists();
    }
}
