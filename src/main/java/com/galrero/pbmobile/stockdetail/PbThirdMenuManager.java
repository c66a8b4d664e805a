/*
 * Loads menu entries once from the asset file PbDetailMenus.json and serves them through a lazily
 * created singleton. Parsing runs in the private constructor, so the list reflects the asset at
 * the first getInstance call and is never reloaded.
 */
package com.galrero.pbmobile.stockdetail;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbThirdMenusData;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbThirdMenuManager {

    public ArrayList<PbHqBottomBtnData> getMenus() {
        // Returns the same list object as the public field, so changes by any caller are seen by
        // all.
        return menus;
    }

    public ArrayList<PbHqBottomBtnData> menus;

    private PbThirdMenuManager() {
        loadMenus();
    }

    private void loadMenus() {
        // The list is never null. It stays empty when the asset is missing or empty.
        menus = new ArrayList<>();

        String fileContent = PbFileService.getFromAssets(PbGlobalData.getInstance().getContext(), "PbDetailMenus.json");
        if (!TextUtils.isEmpty(fileContent)) {
            try {
                JSONObject menuObj = (JSONObject) JSONValue.parse(fileContent);
                if (menuObj != null) {
                    JSONArray items = (JSONArray) menuObj.get("items");
                    for (Object object : items) {
                        JSONObject itemObj = (JSONObject) object;
                        String title = itemObj.getAsString("title");
                        // Items without a non-empty title are skipped. Icon, url and eventId are
                        // copied as given and may be null when absent.
                        if (!TextUtils.isEmpty(title)) {
                            PbThirdMenusData pbThirdMenusData = new PbThirdMenusData("", title);
                            pbThirdMenusData.resourceInAssets = itemObj.getAsString("icon");
                            pbThirdMenusData.url = itemObj.getAsString("url");
                            pbThirdMenusData.eventId = itemObj.getAsString("eventId");
                            menus.add(pbThirdMenusData);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure, such as a missing "items" array or a non-object item, clears
                // the partly filled list, so a load yields either all valid items or none.
                menus.clear();
            } // end try-catch
        }
    }

    private static PbThirdMenuManager instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PbThirdMenuManager getInstance() {
        if (null == instance) {
            instance = new PbThirdMenuManager();
        }
        return instance;
    }
}
