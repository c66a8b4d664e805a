/*
 * Keeps the signed-in user's profile fields (uid, token, mobile, nickname, photo URL, extra info,
 * expiry date, country, province, city, language, gender) in HybridCore's config stores, and
 * drives the app's reaction to login and logout. Every accessor first asks GmuManager for preview
 * status: in preview mode it uses only "lpruser.*" keys in the memory config, otherwise it uses
 * "user.*" keys. Setters write to the config store, or to the memory config when isKeep is true,
 * and deleters clear both stores. userLogin writes the fields, sends broadcasts and picks a
 * navigation path from the current page stack, while userLogout wipes every field through clearAll
 * and broadcasts. The class holds no state of its own beyond two message-name strings.
 */
package com.wellebex.gmubase.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellebex.gmubase.widget.IHybridPage;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
	
	/**
	 * Message name passed to IHybridPage.onMessage on the main thread when userLogin finishes
	 * while a web-based page is on top.
	 */
	public static String USER_LOGIN_MESSAGE = "onUserLogin";
	public static String USER_LOGINOUT_MESSAGE = "onUserLoginOut";
	
    /**
     * Getters in normal mode read the config store first and fall back to the memory config. A
     * value kept with isKeep=true is therefore hidden whenever a non-empty value for the same key
     * exists in the config store. Example: with config "user.uid"="a" and memory "user.uid"="b",
     * the result is "a".
     */
    public static String getUid() {

        String ret;
        // Preview mode reads only the "lpruser" keys, so preview sessions and normal sessions
        // never see each other's user data.
        if (GmuManager.getInstance().getPreviewStatus()) {
            ret = HybridCore.getInstance().readMemoryConfig("lpruser.uid");
        } else {
            ret = HybridCore.getInstance().readConfig("user.uid");
            // The memory fallback runs on null as well as on an empty string, since
            // TextUtils.isEmpty covers both.
            if (TextUtils.isEmpty(ret)) {
                ret = HybridCore.getInstance().readMemoryConfig("user.uid");
            }
        }
        return ret;
    }

    /**
     * A null uid is ignored entirely. Any other value, including an empty string, is written.
     */
    public static void setUid(String uid, boolean isKeep) {

        if (uid != null) {
            // Compares against the uid for the current mode. A change, including a first login
            // from no uid, kills the miniapp process before the new value is stored. Setting the
            // same uid again does nothing beyond rewriting it.
            if (!uid.equals(getUid())) {
                HybridCore.getInstance().getPageManager().killMiniappProcess();
            }
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.uid", uid);
            } else {
                // isKeep=false writes to the config store. isKeep=true writes only to the memory
                // config.
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.uid", uid);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.uid", uid);
                }
            }
        }
    }


    /**
     * Clears both copies of the uid for the current mode. deleteToken and the other deleters below
     * work the same way without the task step.
     */
    public static void deleteUid() {
        // finishAllLMATask runs only when a uid is present. It is checked before deletion, because
        // afterwards getUid would return empty.
        if (!TextUtils.isEmpty(getUid())) {
            GmuManager.getInstance().finishAllLMATask();
        }
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.uid");
        } else {
            // Both stores are cleared. Otherwise getUid's fallback would resurface a memory value
            // after the config value is gone.
            HybridCore.getInstance().deleteConfig("user.uid");
            HybridCore.getInstance().deleteMemoryConfig("user.uid");
        }
    }


    public static String getToken() {

        String ret;
        if (GmuManager.getInstance().getPreviewStatus()) {
            ret = HybridCore.getInstance().readMemoryConfig("lpruser.token");
        } else {
            ret = HybridCore.getInstance().readConfig("user.token");
            if (TextUtils.isEmpty(ret)) {
                ret = HybridCore.getInstance().readMemoryConfig("user.token");
            }
        }
        return ret;
    }

    /**
     * Follows the same null check and store choice as setUid, but without killing any process.
     */
    public static void setToken(String token, boolean isKeep) {

        if (token != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.token", token);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.token", token);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.token", token);
                }
            }
        }
    }


    public static void deleteToken() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.token");
        } else {
            HybridCore.getInstance().deleteConfig("user.token");
            HybridCore.getInstance().deleteMemoryConfig("user.token");
        }
    }


    public static String getMobile() {

        String ret;
        if (GmuManager.getInstance().getPreviewStatus()) {
            ret = HybridCore.getInstance().readMemoryConfig("lpruser.mobile");
        } else {
            ret = HybridCore.getInstance().readConfig("user.mobile");
            if (TextUtils.isEmpty(ret)) {
                ret = HybridCore.getInstance().readMemoryConfig("user.mobile");
            }
        }
        return ret;
    }

    public static void setMobile(String mobile, boolean isKeep) {

        if (mobile != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.mobile", mobile);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.mobile", mobile);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.mobile", mobile);
                }
            }
        }
    }


    public static void deleteMobile() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.mobile");
        } else {
        	HybridCore.getInstance().deleteConfig("user.mobile");
        	HybridCore.getInstance().deleteMemoryConfig("user.mobile");
        }
    }


    public static String getNickname() {

        String ret;
        if (GmuManager.getInstance().getPreviewStatus()) {
            ret = HybridCore.getInstance().readMemoryConfig("lpruser.nickname");
        } else {
            ret = HybridCore.getInstance().readConfig("user.nickname");
            if (TextUtils.isEmpty(ret)) {
                ret = HybridCore.getInstance().readMemoryConfig("user.nickname");
            }
        }
        return ret;
    }

    public static void setNickname(String nickname, boolean isKeep) {

        if (nickname != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.nickname", nickname);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.nickname", nickname);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.nickname", nickname);
                }
            }
        }
    }


    public static void deleteNickname() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.nickname");
        } else {
        	HybridCore.getInstance().deleteConfig("user.nickname");
        	HybridCore.getInstance().deleteMemoryConfig("user.nickname");
        }
    }


    public static String getPhotoURL() {

        String ret;
        if (GmuManager.getInstance().getPreviewStatus()) {
            ret = HybridCore.getInstance().readMemoryConfig("lpruser.photoURL");
        } else {
            ret = HybridCore.getInstance().readConfig("user.photoURL");
            if (TextUtils.isEmpty(ret)) {
                ret = HybridCore.getInstance().readMemoryConfig("user.photoURL");
            }
        }
        return ret;
    }

    public static void setPhotoURL(String photoURL, boolean isKeep) {

        if (photoURL != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.photoURL", photoURL);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.photoURL", photoURL);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.photoURL", photoURL);
                }
            }
        }
    }


    public static void deletePhotoURL() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.photoURL");
        } else {
        	HybridCore.getInstance().deleteConfig("user.photoURL");
        	HybridCore.getInstance().deleteMemoryConfig("user.photoURL");
        }
    }


    /**
     * Returns null when no value is stored or when the stored text is not valid JSON. Any
     * exception during read or parse is caught and printed rather than thrown.
     */
    public static JSONObject getExtraInfo() {
        JSONObject extraInfo = null;
        try {
            String ret;
            if (GmuManager.getInstance().getPreviewStatus()) {
                ret = HybridCore.getInstance().readMemoryConfig("lpruser.extraInfo");
            } else {
                ret = HybridCore.getInstance().readConfig("user.extraInfo");
                if (TextUtils.isEmpty(ret)) {
                    ret = HybridCore.getInstance().readMemoryConfig("user.extraInfo");
                }
            }
            if (!TextUtils.isEmpty(ret)) {
                extraInfo = new JSONObject(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extraInfo;
    }

    /**
     * The object is stored as its JSON text via toString, and getExtraInfo parses it back.
     */
    public static void setExtraInfo(JSONObject extraInfo, boolean isKeep) {
        if (extraInfo != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.extraInfo", extraInfo.toString());
            } else {

                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.extraInfo", extraInfo.toString());
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.extraInfo", extraInfo.toString());
                }
            }
        }
    }


    public static void deleteExtraInfo() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.extraInfo");
        } else {
        	HybridCore.getInstance().deleteConfig("user.extraInfo");
        	HybridCore.getInstance().deleteMemoryConfig("user.extraInfo");
        }
    }

    /**
     * The key uses a capital E ("ExpiryDate"), unlike the other keys. Renaming it would orphan
     * values already stored.
     */
    public static String getExpiryDate() {

        String ret;
        if (GmuManager.getInstance().getPreviewStatus()) {
            ret = HybridCore.getInstance().readMemoryConfig("lpruser.ExpiryDate");
        } else {
            ret = HybridCore.getInstance().readConfig("user.ExpiryDate");
            if (TextUtils.isEmpty(ret)) {
                ret = HybridCore.getInstance().readMemoryConfig("user.ExpiryDate");
            }
        }
        return ret;
    }

    public static void setExpiryDate(String expiryDate, boolean isKeep) {

        if (expiryDate != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.ExpiryDate", expiryDate);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.ExpiryDate", expiryDate);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.ExpiryDate", expiryDate);
                }
            }
        }
    }

    public static void deleteExpiryDate() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.ExpiryDate");
        } else {
        	HybridCore.getInstance().deleteConfig("user.ExpiryDate");
        	HybridCore.getInstance().deleteMemoryConfig("user.ExpiryDate");
        }
    }


    public static String getCountry() {

        String ret;
        if (GmuManager.getInstance().getPreviewStatus()) {
            ret = HybridCore.getInstance().readMemoryConfig("lpruser.country");
        } else {
            ret = HybridCore.getInstance().readConfig("user.country");
            if (TextUtils.isEmpty(ret)) {
                ret = HybridCore.getInstance().readMemoryConfig("user.country");
            }
        }
        return ret;
    }

    public static void setCountry(String country, boolean isKeep) {

        if (country != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.country", country);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.country", country);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.country", country);
                }
            }
        }
    }


    public static void deleteCountry() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.country");
        } else {
        	HybridCore.getInstance().deleteConfig("user.country");
        	HybridCore.getInstance().deleteMemoryConfig("user.country");
        }
    }


    public static String getCity() {

        String ret;
        if (GmuManager.getInstance().getPreviewStatus()) {
            ret = HybridCore.getInstance().readMemoryConfig("lpruser.city");
        } else {
            ret = HybridCore.getInstance().readConfig("user.city");
            if (TextUtils.isEmpty(ret)) {
                ret = HybridCore.getInstance().readMemoryConfig("user.city");
            }
        }
        return ret;
    }

    public static void setCity(String city, boolean isKeep) {

        if (city != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.city", city);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.city", city);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.city", city);
                }
            }
        }
    }


    public static void deleteCity() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.city");
        } else {
        	HybridCore.getInstance().deleteConfig("user.city");
        	HybridCore.getInstance().deleteMemoryConfig("user.city");
        }
    }

    public static String getProvince() {

        String ret;
        if (GmuManager.getInstance().getPreviewStatus()) {
            ret = HybridCore.getInstance().readMemoryConfig("lpruser.province");
        } else {
            ret = HybridCore.getInstance().readConfig("user.province");
            if (TextUtils.isEmpty(ret)) {
                ret = HybridCore.getInstance().readMemoryConfig("user.province");
            }
        }
        return ret;
    }

    public static void setProvince(String province, boolean isKeep) {

        if (province != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.province", province);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.province", province);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.province", province);
                }
            }
        }
    }


    public static void deleteProvince() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.province");
        } else {
        	HybridCore.getInstance().deleteConfig("user.province");
        	HybridCore.getInstance().deleteMemoryConfig("user.province");
        }
    }


    /**
     * Returns the fixed string zh_CN without consulting either config store.
     */
    public static String getLanguage() {

        return "zh_CN";
    }

    public static void setLanguage(String language, boolean isKeep) {

        if (language != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.language", language);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.language", language);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.language", language);
                }
            }
        }
    }


    public static void deleteLanguage() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.language");
        } else {
        	HybridCore.getInstance().deleteConfig("user.language");
        	HybridCore.getInstance().deleteMemoryConfig("user.language");
        }
    }


    /**
     * Returns 0 when nothing is stored. A stored value that is not a decimal integer makes
     * Integer.valueOf throw NumberFormatException, which is not caught here.
     */
    public static int getGender() {

        int gender = 0;
        String strGender = null;
        if (GmuManager.getInstance().getPreviewStatus()) {
            strGender = HybridCore.getInstance().readMemoryConfig("lpruser.gender");
        } else {
            strGender = HybridCore.getInstance().readConfig("user.gender");
            if (TextUtils.isEmpty(strGender)) {
                strGender = HybridCore.getInstance().readMemoryConfig("user.gender");
            }
        }

        if (!TextUtils.isEmpty(strGender)) {
            // Example: a stored "2" yields 2, and a stored "1" yields 1.
            gender = Integer.valueOf(strGender);
        }

        return gender;
    }

    /**
     * Only 0, 1 and 2 are written. Any other value, such as 3 or -1, is silently ignored, so the
     * previous gender stays in place.
     */
    public static void setGender(int gender, boolean isKeep) {

        if (gender == 0 || gender == 1 || gender == 2) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                // The int is turned into text with string concatenation, because the config stores
                // hold strings.
                HybridCore.getInstance().writeMemoryConfig("lpruser.gender", "" + gender);
            } else {
                if (!isKeep) {
                    HybridCore.getInstance().writeConfig("user.gender", "" + gender);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.gender", "" + gender);
                }
            }
        }
    }


    public static void deleteGender() {

        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.gender");
        } else {
        	HybridCore.getInstance().deleteConfig("user.gender");
        	HybridCore.getInstance().deleteMemoryConfig("user.gender");
        }
    }

    // 更新用户信息
    public static void setUserInfo(String uid, String token, String mobile, String nickname, String photoURL, String ExpiryDate,
                                   JSONObject extraInfo, boolean isKeep) {
        // uid is written first, so setUid's process kill on a changed uid happens before any other
        // field is written.
        if (!uid.equals("")) {
            setUid(uid, isKeep);
        }
        if (!mobile.equals("")) {
            setMobile(mobile, isKeep);
        }
        if (!token.equals("")) {
            setToken(token, isKeep);
        }
        if (!nickname.equals("")) {
            setNickname(nickname, isKeep);
        }

        if (!photoURL.equals("")) {
            setPhotoURL(photoURL, isKeep);
        }
        if (!ExpiryDate.equals("")) {
            setExpiryDate(ExpiryDate, isKeep);
        }
        // extraInfo is skipped when null or when it serializes to exactly "{}", so an empty object
        // cannot overwrite stored extra info.
        if (extraInfo != null && !extraInfo.toString().equals("{}")) {
            setExtraInfo(extraInfo, isKeep);
        }
    }

    // 用户登录
    public static void userLogin(String uid, String token, String mobile, String nickname, String photoURL, String ExpiryDate,
                                 JSONObject extraInfo, boolean isKeep) {
        if (!uid.equals("")) {
            setUid(uid, isKeep);
        }
        if (!mobile.equals("")) {
            setMobile(mobile, isKeep);
        }
        if (!token.equals("")) {
            setToken(token, isKeep);
        }
        if (!nickname.equals("")) {
            setNickname(nickname, isKeep);
        }

        if (!photoURL.equals("")) {
            setPhotoURL(photoURL, isKeep);
        }
        if (!ExpiryDate.equals("")) {
            setExpiryDate(ExpiryDate, isKeep);
        }
        if (extraInfo != null && !extraInfo.toString().equals("{}")) {
            setExtraInfo(extraInfo, isKeep);
        }

        // The ONLOGINOUT action is broadcast on login as well as logout. Receivers of that action
        // react to both.
        Intent mIntent = new Intent();
        mIntent.setAction("ONLOGINOUT");
        // Requires a current activity from the page manager, because sendBroadcast is called on it
        // directly.
        HybridCore.getInstance().getPageManager().getCurrentActivity().sendBroadcast(mIntent);

        // The page counts as a web page only when its direct superclass's simple name is
        // WebGMUFragment or CommonWebFragment. A subclass two levels down, or a renamed class,
        // falls through to the other branches.
        if (HybridCore.getInstance().getPageManager().getCurrentPage() != null
                && (HybridCore.getInstance().getPageManager().getCurrentPage().getClass().getSuperclass().getSimpleName().equals("WebGMUFragment")
                || HybridCore.getInstance().getPageManager().getCurrentPage().getClass().getSuperclass().getSimpleName().equals("CommonWebFragment"))) {

            // The message is delivered on the main looper, so page callbacks run on the UI thread
            // even if login is called from elsewhere.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The current page is read again when the Runnable runs, because it may have
                    // changed between posting and running. Only pages implementing IHybridPage get
                    // the message.
                    if (HybridCore.getInstance().getPageManager().getCurrentPage() instanceof IHybridPage) {
                        ((IHybridPage) HybridCore.getInstance().getPageManager().getCurrentPage()).onMessage(USER_LOGIN_MESSAGE, null);
                    }
                }
            });

        } else if (HybridCore.getInstance().getPageManager().getPageCount() > 2) {
            // In preview mode it only broadcasts ONLOGINSUCCESS, leaving navigation to receivers.
            if (GmuManager.getInstance().getPreviewStatus()) {
                Intent mIntent2 = new Intent();
                mIntent2.setAction("ONLOGINSUCCESS");
                HybridCore.getInstance().getPageManager().getCurrentActivity().sendBroadcast(mIntent2);
            } else {
                JSONObject login = null;
                try {
                    // The "login" GMU config decides the path. Only inputParams.presentModally set
                    // to true takes the main-window route, and every other case just goes back one
                    // page.
                    login = GmuManager.getInstance().loadGmuConfig("login");
                    // getBoolean throws JSONException when presentModally is missing or not a
                    // boolean. The catch below then falls back to a single back().
                    if (login != null && login.has("inputParams") && login.getJSONObject("inputParams") != null
                            && login.getJSONObject("inputParams").getBoolean("presentModally")) {

                        // Resets the stored tab index to "0" before returning to the main window.
                        AppConfig.setConfig("switchTabIndex", "0");
                        //判断第一个window是否是main window。
                        java.lang.Object mainWindow = HybridCore.getInstance().getPageManager().getPageAt(0);
                        // The "main" template's class name is compared with the class of the
                        // bottom page, index 0. This tells whether the stack already starts at the
                        // main window.
                        TemplateItem item = HybridCore.getInstance().getTemplateParser().getTemplate("main");
                        if (mainWindow != null && item != null && mainWindow.getClass().getName().equals(item.getClassname())) {
                            if (GmuManager.getInstance().getPreviewStatus()) {
                                // This check sits inside the non-preview branch, so the back(2)
                                // call below is the one reached unless preview status changes in
                                // between.
                                HybridCore.getInstance().getPageManager().back(4);
                            } else {
                                HybridCore.getInstance().getPageManager().back(2);
                            }
                        } else {
                            // Opens the main GMU first and then calls clearAllPages on the page
                            // manager.
                            GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), "gmu://main", null, null);
                            HybridCore.getInstance().getPageManager().clearAllPages();
                        }
                    } else {
                        HybridCore.getInstance().getPageManager().back();
                    }
                } catch (JSONException e) {
                    // On a JSON error the trace is printed and the page still goes back one step,
                    // so the user is never left on the login screen.
                    e.printStackTrace();
                    HybridCore.getInstance().getPageManager().back();
                }
            }
        } else {
            // With two or fewer pages and no web page on top, only ONLOGINSUCCESS is broadcast,
            // and receivers handle any navigation.
            Intent mIntent2 = new Intent();
            mIntent2.setAction("ONLOGINSUCCESS");
            HybridCore.getInstance().getPageManager().getCurrentActivity().sendBroadcast(mIntent2);
        }
    }


    /**
     * Login state depends only on a non-empty uid for the current mode. A stored token without a
     * uid still counts as logged out.
     */
    public static boolean userHasLogin() {

        if (TextUtils.isEmpty(getUid())) {
            return false;
        } else {
            return true;
        }
    }

    // 用户登出
    public static void userLogout() {

        // Fields are cleared before the broadcast is sent, so a receiver that reads UserManager
        // sees empty values.
        UserManager.clearAll();
        Intent mIntent = new Intent();
        mIntent.setAction("ONLOGINOUT");
        // As in userLogin, this needs a non-null current activity to send the broadcast.
        HybridCore.getInstance().getPageManager().getCurrentActivity().sendBroadcast(mIntent);
    }

    /**
     * Deletes every field for the current mode only. Clearing in preview mode leaves the "user.*"
     * keys untouched, and the reverse also holds.
     */
    public static void clearAll() {

        // deleteUid goes first. It checks its own uid before removing it, so the task finish
        // happens exactly once per clear while a uid exists.
        UserManager.deleteUid();
        UserManager.deleteToken();
        UserManager.deleteMobile();
        UserManager.deleteNickname();
        UserManager.deletePhotoURL();
        UserManager.deleteExtraInfo();
        UserManager.deleteExpiryDate();
        UserManager.deleteCountry();
        UserManager.deleteProvince();
        UserManager.deleteCity();
        // Language and gender keys are cleared here too, even though getLanguage never reads the
        // stored language.
        UserManager.deleteLanguage();
        UserManager.deleteGender();
    }
}
