/*
 * Keeps each mini app's config, and the assignment of mini apps to splash activities, as two JSON
 * strings in MultiProcessDataHelper: miniapplist maps a mini app key to its config object, and
 * splashpage maps a splash class name to the key using it. generateSplashClassName is the main
 * path. It inspects running tasks, marks which of five splash slots are occupied and picks one,
 * reusing the app's own slot if it is still running. It then records the choice through setConfig
 * and updateSplashPageList. Every read parses the stored string afresh, so a change to a returned
 * config persists only through setConfig.
 */
package com.wellebex.gmubase.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.MultiProcessDataHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppInfo
{
    public String id;
    public String splashActivity;
    public String offlineWidgetId;
    public String url;
    public String dataDomain;

    public int packageType;

    /**
     * Removes both stored tables in one call.
     */
    public static void clearSplashMiniappKeyTable()
    {
        MultiProcessDataHelper.getInstance().delete("miniapplist");
        MultiProcessDataHelper.getInstance().delete("splashpage");
    }

    /**
     * Passing null makes setConfig remove the key rather than store a value.
     */
    public static void deleteConfig(String miniappKey)
    {
        setConfig(miniappKey, null);
    }

    public static String generateSplashClassName(Context ctx, String miniappKey, JSONObject miniappConfig)
    {
        ActivityManager am = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        // Only the first 30 running tasks are examined; a splash activity outside them counts as
        // not running.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(30);
        String packageName = "";

        packageName = ctx.getPackageName();

        ArrayList<String> runningSplashActivity = new ArrayList<String>();

        for (int i = 0; i < rti.size(); i++)
        {
            String className = "";

            ComponentName cn = rti.get(i).baseActivity;

            className = cn.getShortClassName();

            // Keeps base activities from this package whose short class name contains
            // LMASplashActivity, which covers both the plain name and the numbered names built
            // below.
            if (packageName.equals(cn.getPackageName()) && className.contains("LMASplashActivity"))
            {
                runningSplashActivity.add(className);
            }
        }
        //若运行中splash页面不存在，则splashspage/splashminiappkeytable都不需要存在
        if (runningSplashActivity.size() == 0)
        {
            clearSplashMiniappKeyTable();
        }

        // getConfig never returns null, so for an unknown key config is an empty object and
        // splashpage is an empty string.
        JSONObject config = MiniAppInfo.getConfig(miniappKey);
        String     splashpage =  "";
        if(config !=null){
             splashpage = config.optString("splashPage");
        }


        //触发LMASplashActivity的场景
        int scene = 1000;
        // A numeric scene in miniappConfig overrides the default; a non-numeric scene keeps the
        // default and also skips the 1037 branch, which applies only when scene is absent.
        if (miniappConfig != null && miniappConfig.has("scene"))
        {
            if (miniappConfig.opt("scene") instanceof Number)
            {
                scene = miniappConfig.optInt("scene");
            }
        }
        else if (ctx.getClass().getSimpleName().contains("LMASplashActivity") || ctx.getClass().getSimpleName().equals("LMAActivity") || (miniappConfig != null && miniappConfig.has("openbyminiapp")))
        {
            scene = 1037;
        }

        // splashnum is the 1-based slot chosen; with no splash activity running it stays 1, which
        // gives the base class name.
        int splashnum = 1;
        if (runningSplashActivity.size() > 0)
        {
            //标记已被占用的splash页面序号
            int[] splash = new int[]{ 0, 0, 0, 0, 0 };
            // splash holds one flag for each of slots 1 to 5, set to 1 for each slot a running
            // splash activity occupies.
            for (int i = 0; i < runningSplashActivity.size(); i++)
            {
                int si;
                // The unsuffixed class name is slot 1; any other name takes its slot from the text
                // at character index 37 onward.
                if ("com.wellebex.miniapp.LMASplashActivity".equals(runningSplashActivity.get(i)))
                {
                    si = 1;
                }
                else
                {
                    si = Integer.valueOf(runningSplashActivity.get(i).substring(37));
                }

                if (runningSplashActivity.get(i).equals(splashpage))
                {
                    // If the running page is the one stored for this app and the splashpage map
                    // still ties it to this key, that slot is reused: every flag is set, so the
                    // free-slot search finds nothing and splashnum keeps si.
                    if (miniappKey.equals(MiniAppInfo.getMiniAppKeyBySplashPage(splashpage)))
                    {
                        // 沿用该小程序已有的splash页面
                        splash = new int[]{ 1, 1, 1, 1, 1 };
                        splashnum = si;
                        break;
                    }
                    else
                    {
                        // On the last running entry the app's config is deleted through
                        // HybridCore; when more than four splash activities are running, that last
                        // page is returned directly with splashPage and scene saved, skipping the
                        // slot search and updateSplashPageList.
                        if (i == runningSplashActivity.size() - 1)
                        {
                            HybridCore.getInstance().deleteConfig(miniappKey);
                            if (runningSplashActivity.size() > 4)
                            {
                                String pageName = runningSplashActivity.get(i);
                                if (config != null)
                                {
                                    try
                                    {
                                        config.put("splashPage", pageName);
                                        config.put("scene", scene);
                                        MiniAppInfo.setConfig(miniappKey, config);
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                return pageName;
                            }
                        }
                        splash[si - 1] = 1;
                    }
                }
                else
                {
                    // Same last-entry handling as in the branch above.
                    if (i == runningSplashActivity.size() - 1)
                    {
                        HybridCore.getInstance().deleteConfig(miniappKey);
                        if (runningSplashActivity.size() > 4)
                        {
                            String pageName = runningSplashActivity.get(i);
                            if (config != null)
                            {
                                try
                                {
                                    config.put("splashPage", pageName);
                                    config.put("scene", scene);
                                    MiniAppInfo.setConfig(miniappKey, config);
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            return pageName;
                        }
                    }
                    splash[si - 1] = 1;
                }
            }

            String st = "";
            for (int i = 0; i < splash.length; i++)
            {
                st += "splash[" + i + "]=" + splash[i];

            }

            // Picks the lowest free slot, so flags {1,1,0,0,0} give splashnum 3; when no slot is
            // free, splashnum keeps its earlier value.
            for (int i = 0; i < splash.length; i++)
            {
                if (splash[i] == 0)
                {
                    splashnum = i + 1;
                    break;
                }
            }

            // Values 1 to 5 pass through unchanged; a reused slot of 6 wraps to 0, which also maps
            // to the base name.
            splashnum = splashnum % 6;
        }

        String splashPageName = "com.wellebex.miniapp.";
        // Slot 0 or 1 gives com.wellebex.miniapp.LMASplashActivity, and a slot n above 1 appends
        // n, for example LMASplashActivity3.
        if ((splashnum == 0) || (splashnum == 1))
        {
            splashPageName += "LMASplashActivity";
        }
        else
        {
            splashPageName += "LMASplashActivity" + splashnum;
        }
        //splashPage存入配置文件及splashpage列表当中
        if (config != null)
        {
            // This path stores the scene under lmajumpscene, while the early returns above store
            // it under scene.
            try
            {
                config.put("splashPage", splashPageName);
                config.put("lmajumpscene", scene);
                MiniAppInfo.setConfig(miniappKey, config);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Records the page-to-key pair, so a later call can tell whether a running splash page
        // still belongs to this mini app.
        MiniAppInfo.updateSplashPageList(splashPageName, miniappKey);
        return splashPageName;
    }

    public static JSONObject getConfig(String miniappKey)
    {
        JSONObject config = null;
        // Returns the stored object for the key, or a new empty object when the list is empty,
        // unparsable or lacks the key; the result is detached from storage.
        String miniapplist = MultiProcessDataHelper.getInstance().get("miniapplist");
        if (!TextUtils.isEmpty(miniapplist))
        {
            try
            {
                config = new JSONObject(miniapplist).optJSONObject(miniappKey);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (config == null)
        {
            config = new JSONObject();
        }
        return config;
    }

    public static String getMiniAppKeyBySplashPage(String selfSplashPage)
    {
        // An absent table, a missing entry or a parse error all give an empty string.
        String splashPage = MultiProcessDataHelper.getInstance().get("splashpage");
        String miniAppKey = "";
        try
        {
            JSONObject userInfoObj = TextUtils.isEmpty(splashPage) ? new JSONObject() : new JSONObject(splashPage);
            miniAppKey = userInfoObj.optString(selfSplashPage);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return miniAppKey;
    }

    public static void setConfig(String miniappKey, JSONObject config)
    {
        // An empty key is ignored, so no entry is ever stored under an empty name.
        if (TextUtils.isEmpty(miniappKey))
        {
            return;
        }

        // null or JSONObject.NULL means remove: the entry is dropped, and if it was the last one
        // the whole miniapplist value is deleted rather than stored as an empty object.
        if (config == null || config == JSONObject.NULL)
        {
            String miniapplist = MultiProcessDataHelper.getInstance().get("miniapplist");
            try
            {
                JSONObject json = new JSONObject(miniapplist);
                json.remove(miniappKey);
                if (json.length() == 0)
                {
                    MultiProcessDataHelper.getInstance().delete("miniapplist");
                }
                else
                {
                    MultiProcessDataHelper.getInstance().set("miniapplist", json.toString());
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        else
        {
            String miniapplist = MultiProcessDataHelper.getInstance().get("miniapplist");


            try
            {
                // Read-modify-write of the whole list: the stored string is parsed, the key is
                // replaced and the full list is written back.
                JSONObject json = TextUtils.isEmpty(miniapplist) ? new JSONObject() : new JSONObject(miniapplist);
                json.put(miniappKey, config);

                MultiProcessDataHelper.getInstance().set("miniapplist", json.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void updateSplashPageList(String selfSplashPage, String miniAppKey)
    {
        // Each page maps to one key, so assigning a page again overwrites its previous owner;
        // entries are removed only by clearSplashMiniappKeyTable.
        String splashPage = MultiProcessDataHelper.getInstance().get("splashpage");
        try
        {
            JSONObject userInfoObj = TextUtils.isEmpty(splashPage) ? new JSONObject() : new JSONObject(splashPage);
            userInfoObj.put(selfSplashPage, miniAppKey);
            MultiProcessDataHelper.getInstance().set("splashpage",userInfoObj.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
