/*
 * Shows the dialogs and popup windows for managing groups of self-selected contracts, and passes
 * the user's choices on to the PbNewSelfDataManager singleton. Each public method is an entry
 * point that builds one window or dialog and anchors it to the activity's content view. It reports
 * the outcome through the caller's PbOnSelfChangeListener: onSelfGroupChange when groups change
 * and onSelfContractChange when contracts change. addToSelfWithGroupChoose either adds at once or
 * hands off to the list-based editSelfGroup, and its return code tells the caller which path was
 * taken. Apart from the lazily built singleton, the class keeps no state.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.selfstock.view.PbAddSelfGroupWindow;
import com.galrero.pbmobile.selfstock.view.PbEditSelfGroupWindow;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * 自选合约UI处理
 */
public class PbNewSelfUIManager {
    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads calling
     * it for the first time cannot build two instances.
     */
    private static PbNewSelfUIManager instance;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private PbNewSelfUIManager() {

    }

    public static synchronized PbNewSelfUIManager getInstance() {
        if (instance == null) {
            instance = new PbNewSelfUIManager();
        }
        return instance;
    }

    /**
     * 添加分组
     */
    public void addSelfGroup(final Activity activity, final PbOnSelfChangeListener changeListener) {
        // Without an activity there is nothing to anchor the window to, so the call does nothing
        // and the listener is never called.
        if (activity == null) {
            return;
        }
        final PbAddSelfGroupWindow addWindow = new PbAddSelfGroupWindow(activity);
        addWindow.setConfirmListener(new PbAddSelfGroupWindow.AddSelfGroupConfirmInterface() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String groupName) {
                // The input window is closed before the listener is told that the group list
                // changed; the entered group name is not passed on to the listener.
                if (addWindow != null) {
                    addWindow.dismissWindow();
                }
                if (changeListener != null) {
                    changeListener.onSelfGroupChange();
                }
            }
        });
        // Anchored to android.R.id.content, the root view of the activity's own layout.
        addWindow.showWindow(activity, activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * 添加自选合约（分组选择）
     * 
     * @return
     *         -3  分组数大于1，已弹出分组选择窗口
     *         其他 直接添加的结果
     */
    public int addToSelfWithGroupChoose(Activity activity ,final PbOnSelfChangeListener changeListener, String tabNo, ArrayList<PbCodeInfo> codeInfos) {
        // With more than one group the user must pick a target group, so a selection window opens
        // and -3 is returned at once; the add itself happens later inside that window. For
        // example, 3 groups shows the window and returns -3, while 1 group adds directly.
        if (PbNewSelfDataManager.getInstance().getSelfGroupCount() > 1) {  // 判断自选分组是否大于1
            editSelfGroup(activity, changeListener, codeInfos, -1);
            return -3;
        } else {
            // With zero or one group, addToSelf is called with -1 as both of its first two
            // arguments, and its result is returned unchanged.
            return PbNewSelfDataManager.getInstance().addToSelf(-1, -1, tabNo, codeInfos); // 分组数不大于1时直接添加
        }
    }

    /**
     * 切换到主力合约
     */
    public void changeToZL(final PbCodeInfo codeInfo, final int groupID, final PbOnSelfChangeListener changeListener) {
        // A null contract shows no dialog at all.
        if (codeInfo == null) {
            return;
        }
        // Looks up the main contract for the same MarketID and ExchContractID; a null result means
        // none was found, and only an information dialog is shown.
        final PbCodeInfo zlCodeInfo = PbDataTools.getQiHuoPinZhongZL(codeInfo.MarketID, codeInfo.ExchContractID);
        if (zlCodeInfo == null) {
            // The dialog is built on the activity that PbActivityStack reports as current, because
            // this method receives no Activity.
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTitle("提示")
                .setMsg("未找到有效的主力合约")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            return;
        }
        // If the main contract is already in this group, switching would list it twice, so the
        // user is offered removal of the current contract instead.
        if (PbNewSelfDataManager.getInstance().isExistInSelfGroup(zlCodeInfo, groupID)) {
            String title = "提示";
            String str = "主力合约（%s）已存在。是否删除当前合约（%s）？";
            // The first %s is the main contract's name and the second is the current contract's
            // name.
            String message = String.format(str, zlCodeInfo.ContractName, codeInfo.ContractName);
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTitle(title)
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the current contract is removed from groupID; the main contract
                        // already in the group stays.
                        PbNewSelfDataManager.getInstance().removeContractInGroup(codeInfo, groupID);
                        if (changeListener != null) {
                            changeListener.onSelfContractChange();
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
        } else {
            String title = "提示";
            String str = "是否将%s切换成主力合约（%s）？";
            // The argument order is the reverse of the other branch: the current contract's name
            // first, then the main contract's name.
            String message = String.format(str, codeInfo.ContractName, zlCodeInfo.ContractName);
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTitle(title)
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces codeInfo with zlCodeInfo inside the same group, and then
                        // notifies the listener.
                        PbNewSelfDataManager.getInstance().updateContractInGroup(codeInfo, zlCodeInfo, groupID);
                        if(changeListener != null) {
                            changeListener.onSelfContractChange();
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
        }
    }

    /**
     * 编辑自选分组
     */
    public void editSelfGroup(Activity activity, final PbOnSelfChangeListener changeListener, PbCodeInfo codeInfo, int groupIndex) {
        // Same rule as addSelfGroup: a null activity means no window and no callback.
        if (activity == null) {
            return;
        }
        // The group index goes to both the constructor and setSelfDataAndParam, and the last
        // parameter is fixed at -1.
        PbEditSelfGroupWindow popupWindow = new PbEditSelfGroupWindow(activity, 0, groupIndex, -1).build();
        // A null contract gives an empty list, not a list that holds null.
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>(1);
        if (codeInfo != null) {
            codeInfos.add(codeInfo);
        }
        popupWindow.setSelfDataAndParam(codeInfos, groupIndex, -1);
        // Creating a group inside the window maps to onSelfGroupChange, and confirming the
        // selection maps to onSelfContractChange.
        popupWindow.setOnConfirmListener(new PbEditSelfGroupWindow.IOnConfirmListener() {
            @Override
            public void onAddGroup(String groupName) {
                if (changeListener != null) {
                    changeListener.onSelfGroupChange();
                }
            }

            @Override
            public void onConfirmed() {
                if (changeListener != null) {
                    changeListener.onSelfContractChange();
                }
            }
        });
        // 显示在屏幕底部
        popupWindow.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content),
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 编辑自选分组
     */
    public void editSelfGroup(Activity activity, final PbOnSelfChangeListener changeListener, ArrayList<PbCodeInfo> codeInfos, int fromWhere) {
        if (activity == null) {
            return;
        }
        // Unlike the single-contract overload, the group index is fixed at 0 and fromWhere is
        // passed through; addToSelfWithGroupChoose passes -1 here.
        PbEditSelfGroupWindow popupWindow = new PbEditSelfGroupWindow(activity, 0,0, fromWhere).build();
        popupWindow.setSelfDataAndParam(codeInfos, 0, fromWhere);
        popupWindow.setOnConfirmListener(new PbEditSelfGroupWindow.IOnConfirmListener() {
            @Override
            public void onAddGroup(String groupName) {
                if (changeListener != null) {
                    changeListener.onSelfGroupChange();
                }
            }

            @Override
            public void onConfirmed() {
                if (changeListener != null) {
                    changeListener.onSelfContractChange();
                }
            }
        });
        // 显示在屏幕底部
        popupWindow.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 删除分组
     */
    public void removeSelfGroup(Activity activity, final PbOnSelfChangeListener changeListener) {
        if (activity == null) {
            return;
        }
        new PbAlertDialog(activity).builder().setTitle("删除分组").show();
    }

    /**
     * 重命名自选分组
     */
    public void renameSelfGroup(final Activity activity, final PbSelfGroup selfGroup, final PbOnSelfChangeListener changeListener) {
        if (activity == null) {
            return;
        }
        final PbAddSelfGroupWindow addWindow = new PbAddSelfGroupWindow(activity);
        // The same window as addSelfGroup, switched to rename mode for selfGroup; confirming is
        // handled exactly as in addSelfGroup.
        addWindow.setRenameType(true, selfGroup);
        addWindow.setConfirmListener(new PbAddSelfGroupWindow.AddSelfGroupConfirmInterface() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String groupName) {
                if (addWindow != null) {
                    addWindow.dismissWindow();
                }
                if (changeListener != null) {
                    changeListener.onSelfGroupChange();
                }
            }
        });
        addWindow.showWindow(activity, activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
