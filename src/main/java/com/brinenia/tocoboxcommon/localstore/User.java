/*
 * Wraps a user record held as a JSON object (mJsonObj, inherited from StoreElement) and reads and
 * writes its fields in place. Each getter falls back to null or a default and logs a warning when
 * a key is missing. Setters raise dirty flags: isAnythingChanged and isPasswordChanged together
 * drive isChanged, while isShorttimeChanged tracks only name changes since
 * startDetectShorttimeChanges. The avatar reference and unread count live outside the record.
 * saveToJSONObject wraps record, avatar and count in one envelope, and loadFromJSONObject accepts
 * either that envelope or a bare server record.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.mail.MessagingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends StoreElement {

	private static final String LOG_TAG = "User";

	public enum Gender {male, female};
	public enum uiLevel {simplified,standard};
	
	/**
	 * Stays null when the record has no "avatar" string and no avatar was loaded from a stored
	 * envelope.
	 */
	private AvatarRef        mAvatar   = null; 
	/**
	 * Taken from the record's "unread" key if present, or overwritten from the envelope's "unread"
	 * in loadFromJSONObject; 0 otherwise.
	 */
	private int mUnread = 0;
	
	private boolean isAnythingChanged = false;
	private boolean isPasswordChanged = false;
	/**
	 * Only setName raises this flag, and only startDetectShorttimeChanges clears it; setNoChange
	 * leaves it as it is.
	 */
	private boolean isShorttimeChanged = false;

	
	public User() {
		super(new JSONObject());
		
		// The temporary id is "new-user-" followed by the current time in milliseconds, so two
		// users created in the same millisecond get the same id.
		this.setUserId("new-user-" + (new Date()).getTime());
		LogUtils.e(LOG_TAG, "new User tempUserId=" + this.getUserId());
		
    }

	/**
	 * The record must reach super first, because the avatar lookup below calls getLogin, which
	 * reads "services" from mJsonObj.
	 */
	private User(JSONObject user) {
    	super(user);
    	LogUtils.i(LOG_TAG, "Creating FromJSONObject(id="+user.optString("id")+")");
        try {
            String webRef = user.getString("avatar");
            mAvatar = TheApp.getInstance().getStoreFactory().createAvatarRef(webRef, this.getLogin());
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " do not have an avatar.");
        }
        // A missing or non-integer "unread" keeps mUnread at 0.
        try {
			 mUnread = user.getInt("unread");
		} catch (JSONException e) {
		}
    }
    
    public boolean isAnythingChanged() {
		return isAnythingChanged;
	}

	public void setAnythingChanged(boolean yes) {
    	isAnythingChanged = yes;
	}

	public boolean isPasswordChanged() {
    	return isPasswordChanged;
    }
    
    public void setPasswordChanged(boolean yes) {
    	isPasswordChanged = yes;
	}

    public void setNoChange() {
    	isAnythingChanged = false;
    	isPasswordChanged = false;
	}

	/**
	 * Returns the live record itself, so edits made through it change this user without raising
	 * any dirty flag.
	 */
	public JSONObject getOrigJSON() {
    	return mJsonObj;
    }
    
    public void setAvatar(AvatarRef avatar) {
    	mAvatar = avatar;
    }
    
    public AvatarRef getAvatar() {
    	return mAvatar;
    }

	@Override
	public JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
        JSONObject result = new JSONObject();
        result.put("user", mJsonObj);
        if (mAvatar != null) {
        	result.put("avatar", mAvatar.saveToJSONObject());
        }
        result.put("unread", mUnread);
        
        return result;
    }

    /**
     * If json has a "user" object it is treated as a stored envelope, and its "avatar" replaces
     * any avatar the constructor built from the record. Otherwise the whole json is taken as a
     * bare record. A missing avatar or unread in an envelope is logged and skipped.
     */
    public static User loadFromJSONObject(JSONObject json) throws UnsupportedEncodingException, MessagingException, JSONException {
    	LogUtils.i(LOG_TAG, "loadFromJSONObject()");
    	User result;
    	JSONObject sub1, sub2;
    	try {
    		sub1 = json.getJSONObject("user");
    		result = new User(sub1);
    		try {
    			sub2 = json.getJSONObject("avatar");
    			AvatarRef avatar = TheApp.getInstance().getStoreFactory().createAvatarRefJSON(sub2, null);
    			result.setAvatar(avatar);
    		} catch (JSONException e) {
    			LogUtils.i(LOG_TAG, "loadFromJSONObject: No value for avatar in local store.");
    		}
    		try {
    			result.mUnread = json.getInt("unread");
    		} catch (JSONException e) {
    			LogUtils.i(LOG_TAG, "loadFromJSONObject: No value for mUnread in local store.");
    		}
    	} catch (JSONException e) {
    		LogUtils.i(LOG_TAG, "This is not json from store. Load from server-json-format");
    		result = new User(json);
		}
    	return result;
    }
  
    
    /**
     * Scans "services" for entries whose srvType is "T"; the last such entry wins. Returns null if
     * "services" is missing. An entry without srvType or srvId ends the scan, keeping any login
     * found before it.
     */
    public String getLogin() {
    	String login = null;
    	try {
    		JSONArray srvs = mJsonObj.getJSONArray("services");
    		if (srvs != null) {
    			for (int i = 0; i < srvs.length(); i++) {
					JSONObject service = srvs.getJSONObject(i);
					Object srvType = service.get("srvType");
					// equals is called on an Object, so only a string value "T" matches; a
					// non-string srvType never does.
					if (srvType.equals("T")) {
						login = service.getString("srvId");
					}
				}
    		}
    	} catch (JSONException e) {
    		LogUtils.w(LOG_TAG, "User " + getName() + " do not have an login.");
    	}
    	return login;
    }    
    
    public String getPassword() {
    	String pwd = null;
    	try {
    		JSONArray srvs = mJsonObj.getJSONArray("services");
    		if (srvs != null) {
    			for (int i = 0; i < srvs.length(); i++) {
					JSONObject service = srvs.getJSONObject(i);
					Object srvType = service.get("srvType");
					if (srvType.equals("T")) {
						pwd = service.getString("password");
					}
				}
    		}
    	} catch (JSONException e) {
    		LogUtils.w(LOG_TAG, "User " + getName() + " do not have an password.");
    	}
    	return pwd;
    }    
    
    /**
     * Passwords that are null, empty, or have fewer than 6 non-space characters are silently
     * ignored. For example, "ab c d" has 4 non-space characters and is rejected. srvId is used
     * only when a new service entry is appended.
     */
    public void setPassword(String srvType, String srvId, String pwd) {
		if (pwd == null || pwd.length() == 0 || pwd.replaceAll(" ", "").length() < 6) {
			return;
		}
    	// The comparison is against getPassword, which reads the "T" entry whatever srvType is
    	// passed. The flag stays set once raised, until setNoChange.
    	isPasswordChanged = isPasswordChanged || (pwd != null && !pwd.equals(getPassword()));
    	if (isPasswordChanged && getPassword() == null && pwd.length() == 0) {
    		isPasswordChanged = false;
    	}
    	LogUtils.i(LOG_TAG, "setPassword name="+getName()+" isPasswordChanged="+isPasswordChanged);
        JSONArray srvs = null;
        try {
			srvs = mJsonObj.getJSONArray("services");
		} catch (JSONException e1) {
			// это нормально если нет такого массива
		}
        try {
			if (srvs == null) {
				// если массива нет то создается новый
				srvs = new JSONArray();
				JSONObject srv = new JSONObject();
				srv.put("srvType", srvType);
				srv.put("srvId", srvId);
				srv.put("password", pwd);
				srvs.put(srv);
				mJsonObj.put("services", srvs);
			} else {
				// если массив есть то нужно найти запись по типу сервиса
				boolean isFounded = false;
				for (int i = 0; i < srvs.length(); i++) {
					JSONObject service = srvs.getJSONObject(i);
					Object type = service.get("srvType");
					// Every entry of the matching type gets the new password, not just the first
					// one.
					if (type.equals(srvType)) {
						service.put("password",  pwd);
						isFounded = true;
					} 
				}
				if (!isFounded) {
					JSONObject srv = new JSONObject();
					srv.put("srvType", srvType);
					srv.put("srvId", srvId);
					srv.put("password", pwd);
					srvs.put(srv);
				}
			}
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " error saving password.");
            // This clears the flag even when it was already raised before this call.
            isPasswordChanged = false; // откатываем признак изменения пароля
        }
    }    
    
    
    
    public String getName() {
        String name = null;
        try {
            name = mJsonObj.getString("name");
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User do not have an name.");
        }
        return name;
    }    
  
    public void setName(String name) {
    	// name must not be null. A missing stored name makes getName return null, which counts as
    	// a change.
    	isShorttimeChanged = isShorttimeChanged || !name.equals(getName());
    	isAnythingChanged = isAnythingChanged || !name.equals(getName());
        try {
            mJsonObj.put("name", name);
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " error saving name.");
            e.printStackTrace();
            isAnythingChanged = false; // откатываем признак
        }
    }
    
    /**
     * Falls back to male when "gender" is missing or is not exactly "male" or "female".
     */
    public Gender getGender() {
    	Gender gender = Gender.male;
        try {
            String js = mJsonObj.getString("gender");
            gender = Gender.valueOf(js);
        } catch (IllegalArgumentException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " has an unknown gender.");
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " do not have an gender.");
        }
        return gender;
    }
    
    public String getUserId() {
        String id = null;
        try {
            id = mJsonObj.getString("id");
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " do not have an id.");
        }
        return id;
    }
    
    /**
     * Only the public constructor calls this, to stamp the temporary id.
     */
    private void setUserId(String tempUserId) {
        try {
            mJsonObj.put("id", tempUserId);
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " error saving userId.");
            e.printStackTrace();
            isAnythingChanged = false; // откатываем признак
        }
    }
    
    public uiLevel getUiLevel() {
    	uiLevel uiLev = null;
        try {
            String js = mJsonObj.getString("uiLevel");
            // A stored "full" is read as standard. A missing key or any other unknown value yields
            // null.
            if (js.equals("full")) js = "standard"; 
            uiLev = uiLevel.valueOf(js);
        } catch (IllegalArgumentException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " has an unknown uiLevel.");
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " do not have an uiLevel.");
        }
        return uiLev;
    }
    
    public void setUiLevel(uiLevel uiLev) {
    	// uiLev must not be null, since name() is called on it below.
    	isAnythingChanged = isAnythingChanged || getUiLevel()!=uiLev;
        try {
            mJsonObj.put("uiLevel", uiLev.name());
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " error saving uiLevel.");
            e.printStackTrace();
            isAnythingChanged = false; // откатываем признак
        }
    }
    
    /**
     * Returns false when "pControl" is missing or cannot be read as a boolean.
     */
    public boolean getPControl() {
    	boolean isOn = false;
        try {
            isOn = mJsonObj.getBoolean("pControl");
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " do not have an getPControl.");
        }
        return isOn;
    }
    
    public void setPControl(boolean isOn) {
    	// A missing key reads as false, so setting false on such a record raises no flag but still
    	// writes the key.
    	isAnythingChanged = isAnythingChanged || getPControl()!=isOn;
        try {
            mJsonObj.put("pControl", isOn);
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " error saving pControl.");
            e.printStackTrace();
            isAnythingChanged = false; // откатываем признак
        }
    }
    
    public String getBDay() {
        String bday = null;
        try {
            bday = mJsonObj.getString("bday");
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "User " + getName() + " do not have a bday.");
        }
        return bday;
    }
    
    /**
     * Name changes tracked by isShorttimeChanged are already folded into isAnythingChanged by
     * setName, so this flag is not consulted here.
     */
    public boolean isChanged() {
    	return isAnythingChanged || isPasswordChanged;
    }
    
    /**
     * Call this before a round of edits; isShorttimeChanged then reports whether setName changed
     * the name since.
     */
    public void startDetectShorttimeChanges() {
    	isShorttimeChanged = false;
   }
    
    public boolean isShorttimeChanged() {
    	return isShorttimeChanged;
    }
 
    public int getUnread() {
    	return mUnread;
    }
    
    public void setUnread(int unread) {
    	this.mUnread = unread;
    }
 
}
