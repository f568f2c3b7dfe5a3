/*
 * Holds a JSONObject as a store element: saveToJSONObject returns the very object passed to the
 * constructor, and loadFromJSONObject just wraps its argument, so changes made through either
 * reference are shared.
 */
package com.brinenia.tocoboxcommon.localstore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreElement{
    protected JSONObject mJsonObj;
    
    public StoreElement(JSONObject jsonObj) {
        mJsonObj = jsonObj;
    }
    
    /**
     * @return StoreElement as JSONObject to save on disk
     */
    public JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
        return mJsonObj;
    }
    
    public static StoreElement loadFromJSONObject(JSONObject obj) throws UnsupportedEncodingException, MessagingException, JSONException{
        return new StoreElement(obj);
    }
}
