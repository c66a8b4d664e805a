/*
 * Turns a batch of notification beans into one popup dialog on whichever activity is currently on
 * top. Beans are keyed by msgId, with zero mapped to -1. Keys that PbYTZUtils reports as already
 * triggered are dropped, and the keys that remain are recorded as triggered before the dialog is
 * shown. With more than one remaining bean, the dialog lists them all and offers a single button
 * that only dismisses it. With exactly one, its msgTypeInt chooses the button labels, any ring
 * alert and where the buttons navigate. showDialog posts this work to the main looper, while
 * showDialogByMsgType runs it on the calling thread.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbRingAlertManager;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PbNotificationWrapper {
     /**
      * Extra key under which buildManagementIntent stores the bean list for
      * PbYTZDialogManagementActivity.
      */
     public static final String PB_NOTIFICATION_LIST= "pb_notification_custom_style";
     private final Context context;

     /**
      * Starts as an empty list, so constructors given no beans leave showDialogByMsgType returning
      * at its first check instead of failing on null.
      */
     private ArrayList<PbNotificationBean> notificationBeans = new ArrayList<>();

     /**
      * Copies the varargs into the list; calling it with no beans leaves the list empty and
      * nothing is shown.
      */
     public PbNotificationWrapper(Context context, PbNotificationBean... notificationBeans) {
          this.context = context;
          this.notificationBeans.addAll(Arrays.asList(notificationBeans));
     }

     /**
      * Stores the caller's list itself rather than a copy, cast to ArrayList, so the argument must
      * be an ArrayList; null or empty input keeps the default empty list.
      */
     public PbNotificationWrapper(Context context, List<PbNotificationBean> notificationBeans) {
          this.context = context;
          if (notificationBeans != null && notificationBeans.size()>0) {
               this.notificationBeans = (ArrayList<PbNotificationBean>) notificationBeans;
          }
     }

     @NonNull
     private Intent buildManagementIntent(ArrayList<PbNotificationBean> beans) {
          Intent intent = new Intent(context, PbYTZDialogManagementActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putParcelableArrayListExtra(PB_NOTIFICATION_LIST, beans);
          return intent;
     }


     /**
      * Posting to the main looper lets callers on background threads trigger the dialog, because
      * it is built and shown on the UI thread; the call returns before any of that happens.
      */
     public void showDialog() {
          new Handler(Looper.getMainLooper()).post(this::postShowDialog);
     }

     private void postShowDialog() {
          showDialogByMsgType();
     }

     /**
      * Creates and shows the dialog directly, so it must run on the main thread; showDialog is the
      * entry point for other threads.
      */
     public void showDialogByMsgType() {
          if (notificationBeans == null || notificationBeans.size() == 0) {
               return;
          }

          // Insertion order is kept and duplicate ids collapse. For example, msgIds 0, 7, 7 give
          // keys -1 and 7, and the second id-7 bean replaces the first while keeping the first
          // one's position.
          LinkedHashMap<Long, PbNotificationBean> beanMap = new LinkedHashMap<>();
          for (int i = 0; i < notificationBeans.size(); i++) {
               PbNotificationBean notificationBean = notificationBeans.get(i);
               // Every bean with msgId 0 shares key -1, so several such beans collapse into the
               // last of them.
               Long msgId = notificationBean.msgId==0?-1:notificationBean.msgId;
               beanMap.put(msgId, notificationBean);
          }
          if (beanMap.size()<1) {
               return;
          }
          // An explicit Iterator is used so entries can be removed during the loop; removing
          // through the map inside a for-each would throw ConcurrentModificationException.
          Iterator<Map.Entry<Long,PbNotificationBean>> iterator = beanMap.entrySet().iterator();
          while (iterator.hasNext()) {
               Map.Entry<Long,PbNotificationBean> entry = iterator.next();
               // The lookup uses the string form of the key, so a bean with msgId 0 is checked as
               // "-1".
               if (PbYTZUtils.isMessageTrigged(String.valueOf(entry.getKey()))) {
                    iterator.remove();
               }
          }
          if (beanMap.size()<1) {
               return;
          }


          // The dialog attaches to the top activity from PbActivityStack, not to the constructor's
          // context. If there is none, the method returns before anything is marked as triggered,
          // so the same ids can still be shown later.
          Activity activity = PbActivityStack.getInstance().currentActivity();
          if (activity == null) {
               return;
          }

          // The dialog receives the whole filtered map, so a multi-message dialog can render every
          // remaining bean.
          PbNotificationDialog dialog = new PbNotificationDialog(activity, beanMap);

          //新增时，节流一下
          for(Map.Entry<Long,PbNotificationBean> entry : beanMap.entrySet()) {
               // Marking happens before any branch, so the ids count as triggered even on the
               // msgType 4/6 path that returns early without calling show.
               PbYTZUtils.addMessageToTriggedMap(String.valueOf(entry.getKey()));
          }
          // Several messages at once skip all per-type handling: no ring alert and no navigation,
          // just one visible button, and every callback only dismisses.
          if (beanMap.size()>1) {
               dialog.setButtonsShown(false, true)
                       .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                            @Override
                            public void onCloseClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                 dialog.dismiss();
                            }
                            @Override
                            public void onLeftClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                 dialog.dismiss();
                            }
                            @Override
                            public void onRightClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                 dialog.dismiss();
                            }
                       });
               dialog.show();
               return;
          }

          PbYTZUtils.getKeyFromSingleMap(beanMap);
          // At this point exactly one entry remains, so position 0 is that single bean.
          PbNotificationBean notificationBean = PbYTZUtils.getNotificationBeanFromPosition(beanMap, 0);

          // These values are copied into locals so the anonymous listeners below can capture them.
          int msgTypeInt = notificationBean.msgTypeInt;
          int platform = notificationBean.platform;
          // 根据不同的条件做些操作
          switch (msgTypeInt) {
               // Types 2 and 3 share a single right button that only dismisses.
               case 2:
               case 3:
                    dialog.setButtonsShown(false, true)
                            .setButtonsAppearance(false, "", true, "确定")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                 @Override
                                 public void onCloseClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      dialog.dismiss();
                                 }

                                 @Override
                                 public void onLeftClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      dialog.dismiss();
                                 }

                                 @Override
                                 public void onRightClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      dialog.dismiss();
                                 }
                            });
                    break;
               case 5:
               {
                    // Starts ring alert 1208 before the dialog appears. Each button callback in
                    // this case cancels the last alert first, so the alert does not outlive the
                    // dialog.
                    PbRingAlertManager.getInstance().addNormalAlert(activity, 1208);
                    PbStockRecord pbStockRecord = PbYTZUtils.generateStockRecordObject(notificationBean);
                    // The order button is shown only when trading is supported for the login type
                    // derived from the record's market and group, and the market is not a future
                    // virtual contract. The "查看" button is always shown.
                    String tradeLogin = PbDataTools.getTradeLoginType(pbStockRecord.MarketID, pbStockRecord.GroupFlag);
                    boolean isTradeEnable = PbGlobalData.getInstance().isTradeSupport(tradeLogin);
                    dialog.setButtonsShown(true, isTradeEnable && !PbDataTools.isFutureVirtualContract(pbStockRecord.MarketID))
                            .setButtonsAppearance(true, "查看", true, "下单")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                 @Override
                                 public void onCloseClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      PbRingAlertManager.getInstance().cancelLastAlert();
                                      dialog.dismiss();
                                 }

                                 @Override
                                 public void onLeftClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      PbRingAlertManager.getInstance().cancelLastAlert();
                                      dialog.dismiss();
                                      // The stock record is rebuilt from the bean at click time
                                      // rather than reusing pbStockRecord, and opens the detail
                                      // page on the activity captured when the dialog was built.
                                      PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(notificationBean);
                                      PbYTZUtils.turnToDetailPage(activity, stockRecord);
                                 }

                                 @Override
                                 public void onRightClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      PbRingAlertManager.getInstance().cancelLastAlert();
                                      dialog.dismiss();
                                      // Opens quick trade for a freshly generated record of the
                                      // same bean, after the alert is cancelled and the dialog
                                      // dismissed.
                                      PbQuickTradeManager.getInstance().quickJumpTrade(true, PbYTZUtils.generateStockRecordObject(notificationBean), 802301);
                                 }
                            });
               }
                    break;
               // Type 9 shows a single acknowledgement button that only dismisses.
               case 9:
                    dialog.setButtonsShown(false, true)
                            .setButtonsAppearance(false, "", true, "我知道了")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                 @Override
                                 public void onCloseClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      dialog.dismiss();
                                 }

                                 @Override
                                 public void onLeftClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      dialog.dismiss();
                                 }

                                 @Override
                                 public void onRightClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      dialog.dismiss();
                                 }
                            });
                    break;
               case 10:
                    // Type 10 with a non-empty url gets two buttons, and only the right one
                    // navigates. Without a url, it falls back to a single dismissing button.
                    if (!TextUtils.isEmpty(notificationBean.url)) { // 带有URL的消息，打开URL
                         dialog.setButtonsShown(true, true)
                                 .setButtonsAppearance(true, "我知道了", true, "立即前往")
                                 .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                      @Override
                                      public void onCloseClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           dialog.dismiss();
                                      }

                                      @Override
                                      public void onLeftClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           dialog.dismiss();
                                      }

                                      @Override
                                      public void onRightClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           dialog.dismiss();
                                           // Looks up the top activity again at click time instead
                                           // of using the captured one, and skips opening the url
                                           // when none is present.
                                           Activity activity = PbActivityStack.getInstance().currentActivity();
                                           if (activity != null) {
                                                PbHybridBaseActivity.processUrl(activity, notificationBean.url);
                                           }
                                      }
                                 });
                    } else {
                         dialog.setButtonsShown(false, true)
                                 .setButtonsAppearance(false, "", true, "确定")
                                 .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                      @Override
                                      public void onCloseClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           dialog.dismiss();
                                      }

                                      @Override
                                      public void onLeftClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           dialog.dismiss();
                                      }

                                      @Override
                                      public void onRightClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           dialog.dismiss();
                                      }
                                 });
                    }

                    break;
               case 4:
               case 6:
               {
                    // Types 4 and 6 with msgStatus 27, 28 or 29 get a two-button dialog whose
                    // right button opens a list page. Any other status gets a single confirm
                    // button. Both paths start ring alert 1210.
                    if ("27".equals(notificationBean.msgStatus) || "28".equals(notificationBean.msgStatus)|| "29".equals(notificationBean.msgStatus)) {
                         PbRingAlertManager.getInstance().addNormalAlert(activity, 1210);
                         // If the dialog already reports itself showing, only its content is
                         // refreshed and the method returns before listeners are set or show is
                         // called.
                         if (dialog.isShowing()) {
                              dialog.updateDialogContent();
                              return;
                         }
                         dialog.setButtonsShown(true, true)
                                 .setButtonsAppearance(true, "取消", true, "去处理")
                                 .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                      @Override
                                      public void onCloseClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           PbRingAlertManager.getInstance().cancelLastAlert();
                                           dialog.dismiss();
                                      }

                                      @Override
                                      public void onLeftClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           PbRingAlertManager.getInstance().cancelLastAlert();
                                           dialog.dismiss();
                                      }

                                      @Override
                                      public void onRightClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           PbRingAlertManager.getInstance().cancelLastAlert();
                                           dialog.dismiss();
                                           // Example: msgTypeInt 6 with platform 2 opens the
                                           // stopProfit pcList/2 route through
                                           // checkAndStartZSZYListPage. Platform 1 would pick the
                                           // mobileList/1 route instead.
                                           if (msgTypeInt == 4) {
                                                // 去条件单
                                                String conditionListPage;
                                                if (platform == 1) {//支持移动端
                                                     conditionListPage = "web0/modules/condition/index.html#/mobileList/1";
                                                } else {
                                                     conditionListPage = "web0/modules/condition/index.html#/pcList/2";
                                                }

                                                PbYTZUtils.checkAndStartConditionListPage(activity, conditionListPage, "8");
                                           } else {
                                                // 去止损止盈单
                                                String conditionListPage;
                                                if (platform == 1) {//支持移动端
                                                     conditionListPage = "web0/modules/stopProfit/index.html#/mobileList/1";
                                                } else {
                                                     conditionListPage = "web0/modules/stopProfit/index.html#/pcList/2";
                                                }
                                                PbYTZUtils.checkAndStartZSZYListPage(activity, conditionListPage, "8");
                                           }
                                      }
                                 });
                    } else {
                         PbRingAlertManager.getInstance().addNormalAlert(activity, 1210);
                         dialog.setButtonsShown(false, true)
                                 .setButtonsAppearance(false, "", true, "确认")
                                 .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                      @Override
                                      public void onCloseClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           PbRingAlertManager.getInstance().cancelLastAlert();
                                           dialog.dismiss();
                                      }

                                      @Override
                                      public void onLeftClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           PbRingAlertManager.getInstance().cancelLastAlert();
                                           dialog.dismiss();
                                      }

                                      @Override
                                      public void onRightClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                           PbRingAlertManager.getInstance().cancelLastAlert();
                                           dialog.dismiss();
                                      }
                                 });
                    }
               }
                    break;
               // Unrecognised types fall back to a single confirm button that only dismisses.
               default:
                    dialog.setButtonsShown(false, true)
                            .setButtonsAppearance(false, "", true, "确定")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                 @Override
                                 public void onCloseClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      dialog.dismiss();
                                 }

                                 @Override
                                 public void onLeftClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      dialog.dismiss();
                                 }

                                 @Override
                                 public void onRightClicked(@NonNull View view, @NonNull PbNotificationDialog dialog) {
                                      dialog.dismiss();
                                 }
                            });
                    break;
          }
          // Reached by every single-bean path except the early return inside the type 4/6 branch.
          dialog.show();
     }

}
