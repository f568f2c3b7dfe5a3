/*
 * Holds a signed-in account's details in one JSONObject, which is carried between components as a
 * single string extra under "AuthInfo" and rebuilt from it. Getters read fixed keys, and a missing
 * key is printed and yields null, or false for the forwarding flag. loadFromString falls back to
 * treating a non-JSON string as a bare login.
 */
package com.brinenia.tocomailforgmail;

import android.content.Intent;

import com.brinenia.tocoboxcommon.localstore.User;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo {

    /**
     * Only state; loadFromString replaces it whole.
     */
    private JSONObject data;

    public AuthInfo() {
        data = new JSONObject();
    }

    public AuthInfo(String paramsAsString) {
        loadFromString(paramsAsString);
    }

    /**
     * The type is stored by enum name so that getLoginType can restore it with valueOf.
     * JSONObject.put with a null value removes the key, so a null argument later makes the
     * matching getter return null.
     */
    public AuthInfo(LoginType type, String id, String token, String login, String name, Boolean forwardQrtnToEmail, String uiLevel, String avatarWebRef) {
        data = new JSONObject();
        try {
            data.put("AuthType", type.name());

            data.put("", id);
            data.put("token", token);
            data.put("login", login);
            data.put("UiLevel", uiLevel);
            data.put("name", name);
            data.put("avatarWebRef", avatarWebRef);
            data.put("forwardQrtnToEmail", forwardQrtnToEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        String result = null;
        try {
            result = data.getString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getLogin() {
        String result = null;
        try {
            result = data.getString("login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getToken() {
        String result = null;
        try {
            result = data.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Afterwards getToken prints a JSONException and returns null.
     */
    public void clearToken() {
        data.remove("token");
    }

    public String getUserName() {
        String result = null;
        try {
            result = data.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean getForwardQrtnToEmail() {
        boolean result = false;
        try {
            result = data.getBoolean("forwardQrtnToEmail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setForwardQrtnToEmail(boolean forwardQrtnToEmail){
        try {
            data.put("forwardQrtnToEmail", forwardQrtnToEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAvatarWebRef() {
        String result = null;
        try {
            result = data.getString("avatarWebRef");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown name, and this method does not catch
     * it.
     */
    public User.uiLevel getUiLevel() {
        User.uiLevel result = null;
        try {
            result = User.uiLevel.valueOf(data.getString("UiLevel"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public LoginType getLoginType() {
        LoginType result = null;
        try {
            result = LoginType.valueOf(data.getString("AuthType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    static public AuthInfo loadFromIntent(Intent intent) {
        AuthInfo result = new AuthInfo();
        result.loadFromString(intent.getStringExtra("AuthInfo"));
        return result;
    }

    public void saveToIntent(Intent intent) {
        intent.putExtra("AuthInfo", data.toString());
    }

    public String toString() {
        return data.toString();
    }

    /**
     * A non-JSON string gives an object holding only "login", e.g. "alice" gives
     * {"login":"alice"}, so getLogin still works and the other getters return null.
     */
    public void loadFromString(String authInfo){
        try {
            data = new JSONObject(authInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            data = new JSONObject();
            try {
                data.put("login", authInfo);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

    }


    /**
     * Constants are saved by name, so renaming one stops getLoginType from reading data saved
     * under the old name.
     */
    public enum LoginType {
        unknown,
        admin,
        user
    }
}
