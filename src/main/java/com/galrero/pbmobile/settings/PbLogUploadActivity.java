/*
 * Lists the crash-log folders found under PbCrashHandler.CRASH_LOG_DIR, lets the user check one,
 * and uploads it with a phone number through PbCrashHandler. onPreCreated loads the list before
 * initView, because the adapter is built over that same list object. Each folder name becomes a
 * numeric id and a display date, and the entries are sorted by PbLogComparator. The adapter keeps
 * one selected position, starting at 0. The upload button checks the global setting, the phone
 * field and the selection, then asks for confirmation; a successful upload reloads the list and
 * checks the first row again.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.settings.bean.PbLogComparator;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PbLogUploadActivity extends PbBaseActivity implements View.OnClickListener
{
    /**
     * The adapter holds this same list by reference; loadLogList refills it in place and creates
     * it only when it is null, so reloads appear in the ListView without replacing the adapter.
     */
    public ArrayList<PbCrashLogBean> logList;
    private PbCrashLogAdapter     logAdapter;

    private View            headView;
    /**
     * 回退按钮
     */
    private ImageView       backButton;
    /**
     * 标题
     */
    private TextView        titleView;
    /**
     * 手机号码编辑框
     */
    private EditText        phoneEdit;
    /**
     * 上传
     */
    private PbRoundTextView uploadButton;
    /**
     * 日志文件列表
     */
    private ListView        logListView;

    /**
     * 初始化控件
     */
    private void initView()
    {
        // These lookups are not null-checked, so the layout must contain every one of these ids.
        headView = findViewById(R.id.ind_log_upload_head);
        headView.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_log_upload);
        titleView.setVisibility(View.VISIBLE);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // The field is prefilled only when the stored number is non-empty; otherwise it keeps its
        // layout content.
        final String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum))
        {
            phoneEdit.setText(phoneNum);
        }
        uploadButton = (PbRoundTextView) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);

        // logList must already be non-null here (loadLogList runs first in onPreCreated), because
        // getCount calls size() on it.
        logAdapter = new PbCrashLogAdapter(this, logList);
        logListView = (ListView) findViewById(R.id.lv_log_list);
        logListView.setAdapter(logAdapter);
        logListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Tapping a row only moves the check mark; the upload reads the selection when the
                // button is pressed.
                logAdapter.setSelectedPosition(position);
                logAdapter.notifyDataSetChanged();
            }
        });
    }

    private void applyTheme()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_log_upload_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_log_upload_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        // The phone field gets a drawn rectangle background from two theme color ids, with a line
        // width of 1.
        phoneEdit.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1F, "c_4_15", "c_4_19"));
        phoneEdit.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
    }

    private void loadLogList()
    {
        String logPath = PbCrashHandler.CRASH_LOG_DIR;
        if (logList == null)
        {
            logList = new ArrayList<>();
        }
        // Clearing the existing list, rather than making a new one, keeps the adapter's reference
        // valid.
        logList.clear();
        ArrayList<PbCrashLogBean> tempList = new ArrayList<>();
        ArrayList<File>           logDirs  = getFileList(logPath);
        // getFileList never returns null, so only the empty check matters; with no folders the
        // list stays empty and nothing can be selected.
        if (logDirs != null && !logDirs.isEmpty())
        {
            for (int i = 0; i < logDirs.size(); i++)
            {
                File          logDir = logDirs.get(i);
                PbCrashLogBean log    = new PbCrashLogBean();
                // The folder name becomes the numeric id, and that same number is formatted for
                // display, so the shown date comes from the id, not from the raw name.
                log.id = PbSTD.StringToInt(logDir.getName());
                log.dateDirName = formatLogDate(log.id);
                log.dateDirPath = logDir.getAbsolutePath();
                tempList.add(log);
            }
        }
        // Sorting happens before the entries are published, so position 0 in the adapter is the
        // first entry in PbLogComparator order.
        Collections.sort(tempList, new PbLogComparator());
        logList.addAll(tempList);
    }

    /**
     * 选中的日志文件上传
     */
    private void uploadSelectedLog()
    {
        // When the setting is off, a non-cancelable notice is shown and nothing is uploaded; its
        // button has no action of its own.
        if (!PbGlobalData.getInstance().isCrashLogSettingOn())
        {
            new PbAlertDialog(this).builder().setMsg("不支持日志上传！").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
            {
                public void onClick(View v)
                {

                }
            }).show();
            return;
        }
        // The number is trimmed, so input made only of spaces counts as empty.
        final String uploadPhone = phoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(uploadPhone))
        {
            new PbAlertDialog(this).builder().setMsg("手机号码不能为空\n请填写真实有效的手机号码！").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
            {
                public void onClick(View v)
                {

                }
            }).show();
            return;
        }
        // This is null when the list is empty or the position is out of range, and the method then
        // returns without any message.
        final PbCrashLogBean crashLog = logAdapter.getSelectedLog();
        if (crashLog == null)
        {
            return;
        }
        // The confirmation names the formatted date of the chosen folder; the upload starts only
        // from its positive button.
        new PbAlertDialog(this).builder().setTitle("提示").setMsg(String.format("是否上传%s的异常日志？", crashLog.dateDirName)).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("上传", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // crashLog and uploadPhone are final locals, so the request uses the values read
                // before the dialog opened, even if the field changes meanwhile.
                PbCrashHandler.getInstance().uploadRequest(crashLog, uploadPhone, new PbCrashHandler.OnCrashLogUploadCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // 重新加载日志文件列表
                        reloadLogList();
                        logAdapter.setSelectedPosition(0);
                        logAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure()
                    {

                    }
                });
            }
        }).setNegativeButton("残忍拒绝", new View.OnClickListener()
        {
            public void onClick(View v)
            {

            }
        }).show();
    }


    /**
     * Selection is a single int that defaults to 0, so the first row shows as checked before any
     * tap.
     */
    public class PbCrashLogAdapter extends BaseAdapter
    {
        public  Context    context;
        public  ArrayList<PbCrashLogBean> logs;
        private int selectedPosition;

        public PbCrashLogAdapter(Context context, ArrayList<PbCrashLogBean> logs)
        {
            this.context = context;
            this.logs = logs;
        }

        /**
         * The check is bounds-safe: a negative or too-large position, or a null list, gives null
         * instead of an exception.
         */
        public PbCrashLogBean getSelectedLog()
        {
            if (selectedPosition >= 0 && logs != null && selectedPosition < logs.size())
            {
                return logs.get(selectedPosition);
            }
            return null;
        }

        public void setSelectedPosition(int selectedPosition)
        {
            this.selectedPosition = selectedPosition;
        }

        /**
         * Unlike getSelectedLog, this is not bounds-checked; ListView asks only for positions
         * below getCount.
         */
        public PbCrashLogBean getLog(int position)
        {
            return logs.get(position);
        }

        @Override
        public int getCount()
        {
            return logs.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getLog(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A new row is inflated only when none is recycled; its holder is kept in the view's
            // tag so recycled rows skip the id lookups.
            if (convertView == null)
            {
                synchronized (this)
                {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_login_jy_type_listview_item, null);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_trade_type_name);
                    holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_trade_select_gou);
                    holder.divider = convertView.findViewById(R.id.line_bottom);
                    convertView.setTag(holder);
                }
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = logs.get(position).dateDirName;
            // A null or empty date name is shown as empty text.
            if (name == null || name.length() == 0)
            {
                holder.nameView.setText("");
            }
            else
            {
                holder.nameView.setText(name);
            }
            // Both branches set the same text color, so only the check icon marks the selection;
            // INVISIBLE keeps its space, so the row text does not shift.
            if (selectedPosition == position)
            {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            else
            {
                holder.checkIcon.setVisibility(View.INVISIBLE);
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

            return convertView;
        }
    }

    public class ViewHolder
    {
        public TextView  nameView;
        public ImageView checkIcon;
        public View      divider;
    }

    /**
     * 取所传路径下的所有文件夹
     *
     * @param strPath
     * @return
     */
    public static ArrayList<File> getFileList(String strPath)
    {
        ArrayList<File> filelist      = new ArrayList<>();
        File            rootFiles[]   = new File(strPath).listFiles();
        if (rootFiles != null)
        {
            for (int i = 0; i < rootFiles.length; i++)
            {
                if (rootFiles[i].isDirectory())//文件夹才添加到filelist
                {
                    filelist.add(rootFiles[i]);
                }
            }
        }

        return filelist;
    }

    /**
     * 格式化日志文件夹日期
     *
     * @param date 格式为19700101
     * @return
     */
    private String formatLogDate(int date)
    {
        String formatStr = String.valueOf(date);
        if (!TextUtils.isEmpty(formatStr) && formatStr.length() == 8)
        {
            formatStr = formatStr.substring(0, 4) + "年" + formatStr.substring(4, 6) + "月" + formatStr.substring(6, 8) + "日";
        }
        return formatStr;
    }

    private void reloadLogList()
    {
        loadLogList();
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are sent by view id; both the header back button and the upload button use this
        // activity as their listener.
        int id = v.getId();
        if (id == R.id.img_public_head_left_back)
        {
            finish();
        }
        else if (id == R.id.btn_upload)
        {
            uploadSelectedLog();
        }
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_log_upload_activity);
        // The page id is set before the list loads and the views are built.
        mPagerId = 905012;
        // loadLogList must run before initView, which builds the adapter over logList, and
        // applyTheme must run after initView, which assigns phoneEdit.
        loadLogList();
        initView();
        applyTheme();
    }
}
