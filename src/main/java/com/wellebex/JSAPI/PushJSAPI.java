/*
 * Bridges a push SDK to JavaScript: each public method takes a JS call and forwards it to the
 * AbstractPushManager singleton, and the answer goes back through the static mPluginCallback,
 * which setPluginCallback replaces for each call. Push events that arrive later are converted from
 * a Bundle to JSON by bundleToJSON and sent to the callback of whichever page is current at
 * delivery time, which getPluginCallback finds. AbstractPushManager.getType() decides the key
 * scheme: type 0 uses the cn.jpush key and intent names, while types 1 and 2 use short numeric
 * keys and codes. A reply reaches JS only if a callback was set first; every use of
 * mPluginCallback is null-checked, so without one the reply is dropped.
 */
package com.wellebex.JSAPI;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.gmubase.Interface.AbstractPushManager;
import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.ITagAliasResultListener;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.TemplateItem;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.widget.IHybridPage;
import com.wellebex.plugin.HSJSCallbackManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushJSAPI {

  /**
   * One receive callback shared by all instances. It is created on the first addEventListener and
   * reused afterwards, so its calls to getPluginCallback and bundleToJSON go through the instance
   * that created it.
   */
  private static HLPushReceiveCallBack mPushCallBack;

  /**
   * Names that isNotificationEnabled looks up by reflection on AppOpsManager: the static field
   * holding the post-notification op code, and the method that checks an op without throwing.
   */
  private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
  private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

  /**
   * Reply channel shared by every instance. Listener results read it when they fire, not when the
   * call was made, so an async result goes to the most recently set callback.
   */
  private static IPluginCallback mPluginCallback;

  /**
   * 转换接收消息
   *
   * @param type
   * @param bundle
   * @return
   */
  private JSONObject bundleToJSON(String type, Bundle bundle) {
    // Returns null for a null bundle or an empty type. Otherwise the result always carries "type",
    // and a provider type other than 0, 1 or 2 yields only that field.
    if (bundle == null || TextUtils.isEmpty(type)) {
      return null;
    }
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("type", type);
      Set<String> keySet = bundle.keySet();

      // Type 0: title and alert go to the top level, and every other key goes into a nested extras
      // object. extras is attached before it is filled; the later puts still appear because the
      // outer object holds the same reference.
      if (AbstractPushManager.getType() == 0) {
        JSONObject extras = new JSONObject();
        jsonObject.put("extras", extras);
        for (String key : keySet) {
          if ("cn.jpush.android.NOTIFICATION_CONTENT_TITLE".equals(key)) {
            jsonObject.put("title", bundle.getString(key));
          } else if ("cn.jpush.android.ALERT".equals(key)) {
            jsonObject.put("alert", bundle.getString(key));
          } else if ("cn.jpush.android.NOTIFICATION_ID".equals(key)) {
            // The notification id is stored as an int, not a string.
            extras.put(key, bundle.getInt(key));
          } else if ("cn.jpush.android.ALERT_TYPE".equals(key)) {
            // The alert type may come as an Integer or a String. getString returns null for an
            // Integer, and putting null removes the key, so the value's class picks the getter.
            if (bundle.get(key) instanceof Integer) {
              extras.put(key, bundle.getInt(key));
            } else {
              extras.put(key, bundle.getString(key));
            }
          } else {
            // All other keys are read as strings. A non-string value reads as null, so its key is
            // left out of extras.
            extras.put(key, bundle.getString(key));
          }
        }
      }else if (AbstractPushManager.getType() == 1||AbstractPushManager.getType() == 2){
        // Types 1 and 2 map only the numeric keys below and skip the rest, after logging each key.
        // Example: type 2 with "5"='Hi' and "8"='{"k":1}' gives {type, title:'Hi', payload:{k:1}}.
        for (String key : keySet) {
          LogUtils.d("alipush", "ALIPUSH MESSAGE:[" + key +"]");
          //5 标题
          if ("5".equals(key)) {
            jsonObject.put("title", bundle.getString(key));
          } else if ("7".equals(key)) {
            jsonObject.put("id", bundle.getInt(key));
          } else if ("6".equals(key)) {
            jsonObject.put("body", bundle.getString(key));
          } else if ("8".equals(key)) {
            // The value under key 8 is JSON text. Its own try keeps a parse failure from skipping
            // the remaining keys. Type 2 stores it as payload and type 1 as extras; an empty
            // string is skipped.
            try {
              String extendStr = bundle.getString(key);
              if (!TextUtils.isEmpty(extendStr)) {
                JSONObject extendObj = new JSONObject(extendStr);
                if (AbstractPushManager.getType() == 2) {
                  jsonObject.put("payload", extendObj);
                }else {
                  jsonObject.put("extras", extendObj);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else if ("12".equals(key)) {
            jsonObject.put("open", bundle.getString(key));
          }
        }
      }
    } catch (Exception e) {
      // A failure part-way still returns the object with whatever fields were put before it.
      e.printStackTrace();
    }
    return jsonObject;
  }

  /**
   * 获取当前页面的JS回调，用于处理回调JS
   * 
   * @return
   */
  private IPluginCallback getPluginCallback() {
    // Chooses one of three callback registries by the current page's class name, always asking for
    // the page's addEventListener callback. It returns null when there is no page or when a
    // reflective lookup fails.
    IPluginCallback ipl = null;
    IHybridPage page = (IHybridPage) HybridCore.getInstance().getPageManager().getCurrentPage();
    TemplateItem templateItem = HybridCore.getInstance().getTemplateParser()
        .getTemplate("jsnative");
    // Holds the class name of the "jsnative" template, if one is configured; otherwise it stays
    // empty, which rules out the second branch.
    String jsNativePath = "";
    if (null != templateItem) {
      jsNativePath = templateItem.getClassname();
    }
    // Pages whose simple class name contains LMAFragment get their callback from LMAJSCoreManager
    // through its getInstance singleton, by reflection. The call passes the page id, the method
    // name and two nulls.
    if (null != page && page.getClass().getSimpleName().contains("LMAFragment")) {
      //处理小程序
      try {
        Class lmaJSCoreManagerClass = Class.forName("com.wellebex.miniapp.LMAJSCoreManager");
        Method getInstance = lmaJSCoreManagerClass.getMethod("getInstance");
        Object lma_js_obj = getInstance.invoke(null);
        ipl = (IPluginCallback) lmaJSCoreManagerClass.getMethod("getJSCallback", new Class[] {
            String.class, String.class, String.class, String.class
        }).invoke(lma_js_obj, new Object[] {
            page.getPageId(), "addEventListener", null, null
        });
      } catch (Exception e) {
        // Any reflective failure is only logged, and ipl stays null.
        LogUtils.e("PushJSAPI", e.getMessage());
      }
    } else if (null != page && !TextUtils.isEmpty(jsNativePath)
        && page.getClass().getSimpleName().equals(jsNativePath.substring(jsNativePath.lastIndexOf(".") + 1))) {
      // This branch runs when the page's simple class name equals the template class name after
      // its last dot. For "a.b.MyPage", lastIndexOf gives 3, so the substring from 4 is "MyPage".
      // A name with no dot gives -1 + 1 = 0 and is compared whole.
      try {
        Class mClass = Class.forName("com.wellebex.jsnative.extend.module.LightJSCallbackManager");
        Method mInstantiate = mClass.getMethod("getInstance");
        Object mHSJSAPI = mInstantiate.invoke(null);
        ipl = (IPluginCallback) mClass.getMethod("getJSCallback", new Class[] {
            String.class, String.class
        }).invoke(mHSJSAPI, new Object[] {
            page.getPageId(), "addEventListener"
        });
      } catch (Exception e) {
        LogUtils.e("PushJSAPI", e.getMessage());
      }
    } else {
      // Any other page uses the HSJSCallbackManager registry, keyed by page id and method name.
      if (page != null) {
        ipl = HSJSCallbackManager.getInstance().getJSCallback(page.getPageId(),
            "addEventListener");
      }

    }
    return ipl;
  }

  /**
   * 获取通知设置状态
   * 
   * @param context
   * @return
   */
  @TargetApi(19)
  public static boolean isNotificationEnabled(Context context) {
    // From Android O the app-level importance is checked first. IMPORTANCE_NONE means
    // notifications are blocked, so the method returns false without the app-ops check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      int importance = notificationManager.getImportance();
      if (importance == NotificationManager.IMPORTANCE_NONE) {
        return false;
      }
    }
    // Below O, and on O or later when not blocked, the answer comes from the app-ops mode of the
    // post-notification op for this app's uid and package. The method and field are looked up by
    // name.
    AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    ApplicationInfo appInfo = context.getApplicationInfo();
    String pkg = context.getApplicationContext().getPackageName();
    int uid = appInfo.uid;
    Class appOpsClass = null;
    try {
      appOpsClass = Class.forName(AppOpsManager.class.getName());
      Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,
          Integer.TYPE, String.class);
      Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
      // The field is static, so the argument to get is ignored; the value is unboxed to the int op
      // code.
      int value = (int) opPostNotificationValue.get(Integer.class);
      // Only MODE_ALLOWED counts as enabled. Every other mode gives false, and so does any
      // exception thrown by the reflective lookups.
      return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * JS回调统一管理哪里有注册则保存对应对象
   *
   * @param plugincallback
   */
  public static void setPluginCallback(IPluginCallback plugincallback) {
    // Static, so the latest callback serves replies for every instance, including listener results
    // that fire after a later call has replaced it.
    mPluginCallback = plugincallback;
  }

  /**
   * JS：addEventListener: (obj)
   * 说明：设置推送监听<br>
   *
   * @param obj
   */
  public void addEventListener(JSONObject obj) {
    // The receive callback is built once. Later calls only register the same object again.
    if (null == mPushCallBack) {
      mPushCallBack = new HLPushReceiveCallBack() {

        @Override
          public void onAction(String type, Bundle bundle) {
            // onAction labels every action "open", whatever type it receives. The page callback is
            // looked up when the event arrives, so it reaches the page that is current then.
            IPluginCallback callbackmgr = getPluginCallback();
            if (null!=callbackmgr) {
              JSONObject jsonObject = bundleToJSON("open", bundle);
              callbackmgr.sendSuccessInfoJavascript(jsonObject, true);
            }
        }

        @Override
          public void onResult(String type, Bundle bundle) {
            // Received events are sorted by intent name (type 0) or by code "3" or "4" (types 1
            // and 2) into "message" or "notification". Any other name or code is ignored.
            if (AbstractPushManager.getType() == 0) {
              IPluginCallback callbackmgr = getPluginCallback();
              if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(type)) {
                if (null!=callbackmgr) {
                  JSONObject jsonObject = bundleToJSON("message", bundle);
                  callbackmgr.sendSuccessInfoJavascript(jsonObject, true);
                }
              } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(type)) {
                if (null!=callbackmgr) {
                  JSONObject jsonObject = bundleToJSON("notification", bundle);
                  callbackmgr.sendSuccessInfoJavascript(jsonObject, true);
                }
              }
            } else if (AbstractPushManager.getType() == 1||AbstractPushManager.getType() == 2){
              IPluginCallback callbackmgr = getPluginCallback();
              if ("3".equals(type)) {
                if (null!=callbackmgr) {
                  JSONObject jsonObject = bundleToJSON("message", bundle);
                  callbackmgr.sendSuccessInfoJavascript(jsonObject, true);
                }
              } else if ("4".equals(type)) {
                if (null!=callbackmgr) {
                  JSONObject jsonObject = bundleToJSON("notification", bundle);
                  callbackmgr.sendSuccessInfoJavascript(jsonObject, true);
                }
              }
            }
          }

      };
    }

    AbstractPushManager.getInstance().setReceivePushCallBack(mPushCallBack);


    // A push that arrived before JS registered is kept in memory config as JSON text plus an
    // action name. Here it is replayed once, as parsed, without going through bundleToJSON.
    String msg = HybridCore.getInstance().readMemoryConfig("gmu_push_message");
    String type = HybridCore.getInstance().readMemoryConfig("gmu_push_action");
    if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(type)) {
      try {
        JSONObject json = new JSONObject(msg);
        // Type 0: only a received message goes to the page callback. Opened and received
        // notifications reply through mPluginCallback, and any other action replies with a null
        // payload.
        if (AbstractPushManager.getType() == 0) {
          if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(type)) {
            if (mPluginCallback != null) {
              mPluginCallback.sendSuccessInfoJavascript(json, true);
            }
          } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(type)) {
            IPluginCallback callbackmgr = getPluginCallback();
            if (null!=callbackmgr) {
              callbackmgr.sendSuccessInfoJavascript(json, true);
            }
          } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(type)) {
            if (mPluginCallback != null) {
              mPluginCallback.sendSuccessInfoJavascript(json, true);
            }
          } else {
            if (mPluginCallback != null) {
              mPluginCallback.sendSuccessInfoJavascript((JSONObject) null, true);
            }
          }
        }else if (AbstractPushManager.getType() == 1||AbstractPushManager.getType() == 2){
          //阿里云推送：消息接口
          IPluginCallback callbackmgr = getPluginCallback();
          // Types 1 and 2: code 3 goes to the page callback, codes 4 and 1 go to mPluginCallback,
          // and any other code replies with a null payload.
          if ("3".equals(type)) {
            if (null!=callbackmgr) {
              callbackmgr.sendSuccessInfoJavascript(json, true);
            }
          //阿里云推送：通知接口
          } else if ("4".equals(type)) {
            if (mPluginCallback != null) {
              mPluginCallback.sendSuccessInfoJavascript(json, true);
            }
          //阿里云推送：打开应用接口
          } else if ("1".equals(type)) {
            if (mPluginCallback != null) {
              mPluginCallback.sendSuccessInfoJavascript(json, true);
            }
          } else {
            if (mPluginCallback != null) {
              mPluginCallback.sendSuccessInfoJavascript((JSONObject) null, true);
            }
          }
        }
      } catch (Exception e) {
        // Stored text that is not valid JSON is reported as error 10004 with the parser's message.
        if (mPluginCallback != null) {
          mPluginCallback.sendFailInfoJavascript("10004", "API内部错误:" + e.getMessage());
        }
      }finally {
        // Both keys are cleared in finally, so a stored push is replayed at most once, even when
        // parsing fails.
        HybridCore.getInstance().writeMemoryConfig("gmu_push_message", "");
        HybridCore.getInstance().writeMemoryConfig("gmu_push_action", "");
      }
    } else {
      // With nothing stored, the call still answers mPluginCallback with a null payload.
      if (mPluginCallback != null) {
        mPluginCallback.sendSuccessInfoJavascript((JSONObject) null, true);
      }
    }

  }

  /**
   * JS：addTags: (obj)
   * 说明：添加推送标签
   * 
   * @param obj
   */
  public void addTags(JSONObject obj) {

    // Error mapping: a missing obj, a missing key or a tags value that is not an array answers
    // 10001; an empty array answers 10002.
    if (null != obj) {
      if (obj.has("tags")) {
        JSONArray jTagsArr = obj.optJSONArray("tags");
        if (jTagsArr == null) {
          if (mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10001",
                "缺少必要的参数:[tags]");
          }
          return;
        }
        // Empty strings are dropped from the set; the emptiness check below is on the array
        // length, not on the set.
        Set<String> tagSet = new HashSet<String>();
        int size = jTagsArr.length();
        if (size > 0) {
          for (int i = 0; i < size; i++) {
            String tag = jTagsArr.optString(i);
            if (!TextUtils.isEmpty(tag)) {
              tagSet.add(tag);
            }
          }
        } else {
          if (mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10002",
                "参数格式不正确:[tags]参数不能为空");
          }
          return;
        }

        // The listener runs later. Code 0 means success; any other code is passed back to JS as
        // 10004, with the manager's code and message in the text.
        AbstractPushManager.getInstance().addTags(tagSet, new ITagAliasResultListener() {
          @Override
          public void result(int code, String msg, Set<String> set) {
            try {
              if (code == 0) {
                if (mPluginCallback != null) {
                  mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
                }
              } else {
                if (mPluginCallback != null) {
                  mPluginCallback.sendFailInfoJavascript(null, "10004",
                      "API内部错误:error code=" + code + ",error message=" + msg);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
              if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004",
                    "API内部错误:" + e.getMessage());
              }
            }

          }
        });
      } else {
        if (mPluginCallback != null) {
          mPluginCallback.sendFailInfoJavascript(null, "10001",
              "缺少必要的参数:[tags]");
        }

      }

    } else {
      if (mPluginCallback != null) {
        mPluginCallback.sendFailInfoJavascript(null, "10001",
            "缺少必要的参数:[tags]");
      }

    }

  }

  /**
   * JS：deleteTags: (obj)
   * 说明：删除推送标签
   * 
   * @param obj
   */
  public void deleteTags(JSONObject obj) {

    // Validation mirrors addTags, except that every failure here answers 10001 naming [tag], and
    // an empty array is accepted.
    if (null != obj) {
      if (obj.has("tags")) {
        JSONArray jTagsArr = obj.optJSONArray("tags");
        if (jTagsArr != null) {
          Set<String> tagSet = new HashSet<String>();
          int size = jTagsArr.length();
          for (int i = 0; i < size; i++) {
            String tag = jTagsArr.optString(i);
            if (!TextUtils.isEmpty(tag)) {
              tagSet.add(tag);
            }
          }

          // When no usable tag remains, for example [] or [""], cleanTags removes all tags;
          // otherwise deleteTags removes only the listed ones. Both listeners report as in
          // addTags.
          if (tagSet.size() == 0) {
            // 删除全部
            AbstractPushManager.getInstance().cleanTags(new ITagAliasResultListener() {
              @Override
              public void result(int code, String msg, Set<String> set) {
                try {
                  if (code == 0) {
                    if (mPluginCallback != null) {
                      mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
                    }
                  } else {
                    if (mPluginCallback != null) {
                      mPluginCallback.sendFailInfoJavascript(null, "10004",
                          "API内部错误:error code=" + code + ",error message=" + msg);
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10004",
                        "API内部错误:" + e.getMessage());
                  }
                }

              }
            });
          } else {
            // 删除指定
            AbstractPushManager.getInstance().deleteTags(tagSet, new ITagAliasResultListener() {

              @Override
              public void result(int code, String msg, Set<String> set) {
                try {
                  if (code == 0) {
                    if (mPluginCallback != null) {
                      mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
                    }
                  } else {
                    if (mPluginCallback != null) {
                      mPluginCallback.sendFailInfoJavascript(null, "10004",
                          "API内部错误:error code=" + code + ",error message=" + msg);
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10004",
                        "API内部错误:" + e.getMessage());
                  }
                }

              }
            });
          }

        } else {
          if (mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10001",
                "缺少必要的参数:[tag]");
          }

        }
      } else {
        if (mPluginCallback != null) {
          mPluginCallback.sendFailInfoJavascript(null, "10001",
              "缺少必要的参数:[tag]");
        }

      }

    } else {
      if (mPluginCallback != null) {
        mPluginCallback.sendFailInfoJavascript(null, "10001",
            "缺少必要的参数:[tag]");
      }

    }

  }

  /**
   * JS：getTags
   * 说明：获取设置的tag
   * 
   */
  public void getTags(JSONObject obj) {

    // obj is not read. On code 0 the returned set is copied into a "tags" array and sent as
    // {"tags": [...]}.
    AbstractPushManager.getInstance().getAllTags(new ITagAliasResultListener() {
      @Override
      public void result(int code, String msg, Set<String> set) {
        if (code == 0) {
          if (set != null) {

            JSONObject res = new JSONObject();
            JSONArray jTagsArr = new JSONArray();
            Iterator<String> tagIt = set.iterator();
            while (tagIt.hasNext()) {
              jTagsArr.put(tagIt.next());
            }
            try {
              res.put("tags", jTagsArr);
              if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript(res);
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004",
                    "API内部错误:" + e.getMessage());
              }
            }

          }
        } else {
          // A non-zero code is returned as 10004, with the code and message in the text.
          if (mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10004",
                "API内部错误:error code=" + code + ",error message=" + msg);
          }

        }

      }
    });

  }

  /**
   * JS： setAlias
   * 说明：设置别名<br>
   * 
   * @param obj
   */
  public void setAlias(JSONObject obj) {

    try {
      // getString throws JSONException when alias is absent, which lands in the 10001 catch below.
      // A JSON null is read as the text "null".
      String alias = obj.getString("alias");
      // An empty alias removes the alias through deleteAlias with an empty string, instead of
      // setting one.
      if (TextUtils.isEmpty(alias)) {
        AbstractPushManager.getInstance().deleteAlias("", new ITagAliasResultListener() {
          @Override
          public void result(int code, String msg, Set<String> set) {
            if (code == 0) {
              try {
                if (mPluginCallback != null) {
                  mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
                }
              } catch (Exception e) {
                e.printStackTrace();
                if (mPluginCallback != null) {
                  mPluginCallback.sendFailInfoJavascript(null, "10004",
                      "API内部错误:" + e.getMessage());
                }
              }

            } else {
              if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004",
                    "API内部错误:错误码:" + code + ",错误信息:" + msg);
              }

            }

          }
        });
      } else {

        // Only an alias that is exactly one space is rejected here, with 10002.
        if (alias.equals(" ")) {
          if (mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10002",
                "参数格式不正确:[alias]不能为空格，Android推送SDK不支持!");
          }

          return;
        }

        // The text null in any letter case, which includes a JSON null read through getString, is
        // treated as a missing alias.
        if ("null".equalsIgnoreCase(alias)) {
          if (mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10001",
                "缺少必要的参数:[alias]!");
          }

          return;
        }

        // On code 0 the reply is an empty success; any other code is returned as 10004 with the
        // manager's code and message.
        AbstractPushManager.getInstance().setAlias(alias, new ITagAliasResultListener() {
          @Override
          public void result(int code, String msg, Set<String> set) {
            if (code == 0) {
              try {
                if (mPluginCallback != null) {
                  mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
                }
              } catch (Exception e) {
                e.printStackTrace();
                if (mPluginCallback != null) {
                  mPluginCallback.sendFailInfoJavascript(null, "10004",
                      "API内部错误:" + e.getMessage());
                }
              }

            } else {
              if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004",
                    "API内部错误:error code=" + code + ",error message=" + msg);
              }

            }

          }
        });
      }
    } catch (JSONException e) {
      if (mPluginCallback != null) {
        mPluginCallback.sendFailInfoJavascript(null, "10001",
            "缺少必要的参数:[alias]");
      }
      e.printStackTrace();
    }

  }

  /**
   * JS：getRegistrationID
   * 说明：获取设备注册ID
   *
   */
  public void getRegistrationID(JSONObject obj) {
    // Types 0 and 2 get the id asynchronously from registerPush's callback, where an empty id
    // answers 10003. Type 1 reads it synchronously below.
    if (AbstractPushManager.getType() == 0 || AbstractPushManager.getType() == 2) {
      AbstractPushManager.getInstance().registerPush(new HLPushRegisterCallBack() {
        @Override
        public void onResult(String s) {
          // Null or empty counts as no registration id.
          if (TextUtils.isEmpty(s)) {
            if (mPluginCallback != null) {
              mPluginCallback.sendFailInfoJavascript(null, "10003",
                  "没有找到符合条件的数据:registrationID不存在");
            }
          } else {
            try {
              JSONObject resJSON = new JSONObject();
              resJSON.put("registrationID", s);
              if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript(resJSON);
              }

            } catch (JSONException e) {
              e.printStackTrace();
              if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004",
                    "API内部错误:" + e.getMessage());
              }
            }
          }
        }
      });
    }else if (AbstractPushManager.getType() == 1){
      // Type 1 sends whatever string getRegistrationID returns, with no emptiness check.
      try {
        String registStr = AbstractPushManager.getInstance().getRegistrationID();
        JSONObject resJSON = new JSONObject();
        resJSON.put("registrationID", registStr);
        if (mPluginCallback != null) {
          mPluginCallback.sendSuccessInfoJavascript(resJSON);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        if (mPluginCallback != null) {
          mPluginCallback.sendFailInfoJavascript(null, "10004",
              "API内部错误:" + e.getMessage());
        }
      }
    }

  }

  /**
   * JS：getNotificationStatus
   * 说明：获取通知授权状态，1为已开启，0为未开启
   * 
   * @param obj
   */
  public void getNotificationStatus(JSONObject obj) {

    try {
      JSONObject resJSON = new JSONObject();
      // isNotificationEnabled maps to authorizationStatus 1 (enabled) or 0. The catch only covers
      // the JSON put.
      if (isNotificationEnabled(HybridCore.getInstance().getContext())) {
        resJSON.put("authorizationStatus", 1);
        if (mPluginCallback != null) {
          mPluginCallback.sendSuccessInfoJavascript(resJSON);
        }
      } else {
        resJSON.put("authorizationStatus", 0);
        if (mPluginCallback != null) {
          mPluginCallback.sendSuccessInfoJavascript(resJSON);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      if (mPluginCallback != null) {
        mPluginCallback.sendFailInfoJavascript(null, "10004",
            "API内部错误:" + e.getMessage());
      }

    }

  }

}
