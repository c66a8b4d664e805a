/*
 * Lets the user pick an institution from the entries PbJgManager marks as supported, then
 * downloads its configuration. onPreCreated binds views, builds the pinyin-sorted entity list and
 * its first-letter index, and then wires the main list, the letter strip and the optional search
 * list. A tap in either list records selectedJgId and selectedJgName, and confirmSelection decides
 * between a confirm dialog and a toast. After confirmation, startConfigDownload asks
 * PbConfigCenterUtils for the selected id and races the result against a 30-second timeout on the
 * shared handler. On success the choice is saved, and the activity either finishes with RESULT_OK
 * or prompts for an app restart.
 */
package com.galrero.pbmobile.jgchoose;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbkit.pbjg.PbJgBean;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbAppTools;
import com.galrero.uimanager.data.tools.PbChineseToPinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PbJgChooseActivity extends PbBaseActivity {

    private static final String TAG = "PbJgChooseActivity";
    /**
     * Delay in milliseconds passed to PbAppTools.setRestartAppAlarm before the app exits.
     */
    private static final long restartDelayMs = 500;
    /**
     * The search box appears only when there are strictly more than 10 entries.
     */
    private static final int minListSizeForSearch = 10;
    private LetterIndexView letterIndexView;
    private TextView letterCenterText;
    private ListView listView;
    private PbJgChooseAdapter adapter;
    /**
     * Sorted by compareEntities. The main adapter and the search adapter are both built on this
     * same list.
     */
    private ArrayList<PbJgChooseEntity> entities;
    // 首字母集
    private List<String> letterList;

    // 是否没有鉴管ID
    private boolean noChosenJg = true;
    /**
     * Time of the last back press that showed the exit hint. A second press within 2000 ms exits
     * the app.
     */
    private long lastBackPressTime;
    private EditText searchEditText;
    private View searchCancelView;
    private View clearButton;
    private RelativeLayout searchResultWrapper;
    private PbJgNameSearchAdapter searchAdapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private View searchInputWrapper;
    private ListView searchResultList;
    /**
     * Created in loadJgData and set to null in onDestroy. The download callbacks check for null so
     * they do nothing once the activity is destroyed.
     */
    private Handler handler;
    private String selectedJgName;
    /**
     * The persisted choice read once in bindViews. selectedJgId is the pending choice compared
     * against it.
     */
    private String chosenJgId;
    private String selectedJgId;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters. bindViews sets chosenJgId and the views, loadJgData builds entities,
        // letterList and handler, and initListViews needs all of these.
        setContentView(R.layout.pb_activity_jg_choose);

        bindViews();

        loadJgData();

        initListViews();

    }

    // 加载简称列表
    private void loadJgData() {
        entities = new ArrayList<>();
        letterList = new ArrayList<>();
        handler = new Handler();
        for (PbJgBean pbJgBean : PbJgManager.getInstance().getJGList()) {
            // Only entries whose jgSupport is "1" are listed.
            if ("1".equals(pbJgBean.jgSupport)) {
                String firstLetter;
                PbJgChooseEntity pbJgChooseEntity = new PbJgChooseEntity();

                pbJgChooseEntity.setName(pbJgBean.jgName);
                pbJgChooseEntity.setJgid(pbJgBean.jgID);

                // Example: an upper-cased pinyin starting with "Z" goes into bucket "Z". Any first
                // character outside A–Z, such as a digit, goes into "#".
                String pinyin = PbChineseToPinyinHelper.getInstance().getPinyin(pbJgBean.jgName).toUpperCase();
                pbJgChooseEntity.setPinyin(pinyin);
                // 首字母
                firstLetter = pinyin.substring(0, 1);
                if (firstLetter.matches("[A-Z]")) {
                    pbJgChooseEntity.setFirstLetter(firstLetter);

                    // contains keeps each bucket letter only once, so letterList ends up as the
                    // distinct first letters.
                    if (!letterList.contains(firstLetter)) {
                        letterList.add(firstLetter);
                    }
                } else {
                    // 非字母的归入"#"
                    pbJgChooseEntity.setFirstLetter("#");

                    if (!letterList.contains("#")) {
                        letterList.add("#");
                    }
                }
                pbJgChooseEntity.setPingyinList(PbChineseToPinyinHelper.getInstance().getPinYinList(pbJgBean.jgName));
                entities.add(pbJgChooseEntity);
            }
        }
        // 按字母进行排序
        Collections.sort(entities, (entity1, entity2) -> compareEntities(entity1, entity2));

        // 字母表进行排序
        Collections.sort(letterList, new Comparator<String>() {
            // Puts "#" after every letter. Example: [Z, #, A] sorts to [A, Z, #], which matches
            // the order of the entities.
            public int compare(String lhs, String rhs) {
                if (lhs.contains("#")) {
                    return 1;
                }
                if (rhs.contains("#")) {
                    return -1;
                }
                return lhs.compareTo(rhs);
            }
        });
    }

    /**
     * Orders entries by pinyin, with '#' entries last. Two '#' entries are ordered by pinyin
     * among themselves.
     */
    private static int compareEntities(PbJgChooseEntity entity1, PbJgChooseEntity entity2) {
        // Example: "#"/"123" against "B"/"BEIJING" returns 1, so the "#" entry goes last. Two
        // letter entries fall through to plain string order of their pinyin.
        if (entity1.getFirstLetter().contains("#") && !entity2.getFirstLetter().contains("#")) {
            return 1;
        }
        if (entity2.getFirstLetter().contains("#") && !entity1.getFirstLetter().contains("#")) {
            return -1;
        }
        return entity1.getPinyin().compareTo(entity2.getPinyin());

    }

    private void initListViews() {
        adapter = new PbJgChooseAdapter(this, entities);
        listView.setAdapter(adapter);
        letterIndexView.setTextViewDialog(letterCenterText);
        letterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String letter) {
                // Converts the touched letter's character code to the adapter position of that
                // section, and the list jumps there.
                int position = adapter.getPositionForSection(letter.charAt(0));
                listView.setSelection(position);
            }
        });

        // If letterList is empty, setLetters ignores it and the strip stays empty.
        letterIndexView.setLetters(letterList.toArray(new String[letterList.size()]));

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps the strip in sync while scrolling. The first visible row's section code is
                // matched against each letter's first character.
                int section = adapter.getSectionForPosition(firstVisibleItem);
                letterIndexView.updateLetterIndexView(section);
            }
        });
        adapter.setOnItemClickListener((position, entity) -> PbJgChooseActivity.this.onItemSelected(position, entity));

        // 显示搜索框
        if (entities != null && entities.size() > minListSizeForSearch) {
            searchInputWrapper.setVisibility(View.VISIBLE);
            searchAdapter = new PbJgNameSearchAdapter(this, entities);
            searchResultList.setAdapter(searchAdapter);
        } else {
            searchInputWrapper.setVisibility(View.GONE);
        }

    }



    // 绑定View控件
    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_jg_choose);
        letterCenterText = (TextView) findViewById(R.id.show_letter_in_center);
        letterIndexView = (LetterIndexView) findViewById(R.id.letter_index_view);

        TextView titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setText(getResources().getText(R.string.IDS_choose_jg));
        titleTextView.setVisibility(View.VISIBLE);
        // 后退
        View backView = findViewById(R.id.img_public_head_left_back);

        // 隐藏右侧标题
        TextView textView = (TextView) findViewById(R.id.tv_public_head_right_name);
        textView.setVisibility(View.GONE);

        // Read before resetSelection so that selectedJgId starts out equal to the current choice.
        chosenJgId = PbJgManager.getInstance().getChosenJGID();
        resetSelection();
        if (TextUtils.isEmpty(chosenJgId)) {
            noChosenJg = true;
        } else {
            noChosenJg = false;
        }

        // With no choice yet the back arrow is hidden, so the user has to pick an institution.
        if (noChosenJg) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
        }
        backView.setOnClickListener((view) -> PbJgChooseActivity.this.onBackClick(view));

        searchEditText = (EditText) findViewById(R.id.et_search_name);
        searchEditText.addTextChangedListener(new SearchTextWatcher(searchEditText));
        searchEditText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        searchEditText.setHintTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));

        searchEditText.clearFocus();
        // 给EditText设置事件
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击搜索的时候隐藏软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInput();
                    return true;
                }
                return false;
            }

        });

        searchInputWrapper = findViewById(R.id.ll_search_input_wrapper);

        clearButton = findViewById(R.id.iv_search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchText();
            }
        });

        searchResultWrapper = (RelativeLayout) findViewById(R.id.rl_search_result_wrapper);
        searchResultList = (ListView) findViewById(R.id.lv_search_result_list);

        searchResultList.setOnItemClickListener((parent, view, position, id) ->
                PbJgChooseActivity.this.onSearchResultSelected(parent, view, position, id));

        searchCancelView = findViewById(R.id.tv_search_cancel);

        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });

        // The cancel view's visibility doubles as the "search active" flag that onKeyDown checks.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchCancelView.setVisibility(View.VISIBLE);
                } else {
                    searchCancelView.setVisibility(View.GONE);
                }
            }
        });

        emptyImage = (ImageView) findViewById(R.id.iv_search_result_empty);
        emptyText = (TextView) findViewById(R.id.tv_search_result_empty);

    }

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState) {

    }

    private void clearSearch() {
        clearSearchText();
        // The wrapper is hidden here directly. The filter callback started by clearing the text
        // also hides it when the text is empty.
        searchResultWrapper.setVisibility(View.GONE);
        searchEditText.clearFocus();
        hideInput();
    }

    private void clearSearchText() {
        searchEditText.setText("");
    }

    private void confirmSelection() {
        // A dialog appears when nothing was chosen before or the pick differs from the stored one.
        // Example: stored "A1", picked "B2" gives the dialog. Picked "A1" gives the "already
        // using" toast.
        if (noChosenJg
                || (!TextUtils.isEmpty(chosenJgId) && !chosenJgId.equals(selectedJgId))) {

            PbAlertDialog alert = new PbAlertDialog(this).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setTitle("提示")
                    .setPositiveButton("确定", (view) -> PbJgChooseActivity.this.onConfirmClick(view))
                    .setNegativeButton("取消", (view) -> PbJgChooseActivity.this.onCancelClick(view))
                    .setMsg(String.format("您已选择%s，是否确认下载对应配置文件？", selectedJgName));
            alert.show();

        } else {
            if (!noChosenJg && !TextUtils.isEmpty(chosenJgId)
                    && chosenJgId.equals(selectedJgId)) {
                Toast.makeText(this, String.format("当前应用已经是%s", selectedJgName), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void resetSelection() {
        // Used by the cancel and reselect buttons to drop the pending pick. The name is cleared
        // and the id goes back to the stored one.
        selectedJgId = chosenJgId;
        selectedJgName = "";
    }

    private void restartApp() {
        // 重新启动app
        PbAppTools.setRestartAppAlarm(this, restartDelayMs);
        PbActivityStack.getInstance().AppExit(false);
    }


    /**
     * Each call, including a retry, shows a new progress dialog, sends a new request and posts a
     * new 30-second timeout.
     */
    private void startConfigDownload() {
        showProgressDialog(String.format("正在下载%s配置文件", selectedJgName));

        Runnable timeOutTask = new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();

                PbAlertDialog alert = new PbAlertDialog(PbJgChooseActivity.this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false).setTitle("提示")
                        .setPositiveButton("重新下载", (view) -> onRetryClick(view))
                        .setNegativeButton("重选期货公司", (view) -> onReselectClick(view))
                        .setMsg("配置文件下载超时");
                alert.show();
            }

            private void onReselectClick(View view) {
                resetSelection();
            }

            private void onRetryClick(View view) {
                startConfigDownload();
            }
        };

        PbConfigCenterUtils.OnConfigCenterUpdateCallback updateListener = new PbConfigCenterUtils.OnConfigCenterUpdateCallback() {
            @Override
            public void onConfigUpdateSuccess() {
                if (handler == null) {
                    return;
                }
                // Cancels the timeout first so its dialog cannot show after a success. The save
                // and close run 500 ms later.
                handler.removeCallbacks(timeOutTask);
                handler.postDelayed(() -> doDownloadSuccessDone(), 500);
            }

            @Override
            public void onConfigUpdateFail() {
                if (handler == null) {
                    return;
                }
                //下载失败做相应处理
                handler.removeCallbacks(timeOutTask);

                closeProgressDialog();

                PbAlertDialog alert = new PbAlertDialog(PbJgChooseActivity.this)
                        .builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false).setTitle("提示")
                        .setPositiveButton("重新下载", (view) -> onRetryClick(view))
                        .setNegativeButton("重选期货公司", (view) -> onReselectClick(view))
                        .setMsg("配置文件下载失败");
                alert.show();
            }

            private void doDownloadSuccessDone() {
                // Persists the pending id along with whether this was the first choice.
                PbJgManager.getInstance().saveChosenJGID(selectedJgId, noChosenJg);

                closeProgressDialog();

                // For a first-time choice the caller gets RESULT_OK. Otherwise the new
                // configuration applies only after a restart, hence the dialog.
                if (noChosenJg) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // 提示重启app
                    PbAlertDialog alert = new PbAlertDialog(PbJgChooseActivity.this).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(false).setTitle("提示")
                            .setPositiveButton("确定", (view) -> onRestartClick(view))
                            .setMsg("配置文件下载完毕，重启app后生效。");
                    alert.show();
                }
            }

            private void onRestartClick(View view) {
                restartApp();
            }

            private void onReselectClick(View view) {
                resetSelection();
            }

            private void onRetryClick(View view) {
                startConfigDownload();
            }
        };

        // Requested with the global application context, so the callback is not tied to this
        // activity's context.
        PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).requestConfigCenter(updateListener, selectedJgId);

        // The timeout is posted after the request starts. Whichever callback arrives first removes
        // it.
        handler.postDelayed(timeOutTask, 30000);

    }

    private void onItemSelected(int position, PbJgChooseEntity item) {
        selectedJgId = item.getJgid();
        selectedJgName = item.getName();
        confirmSelection();
    }

    private void onSearchResultSelected(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<PbJgChooseEntity> resultList = searchAdapter.getResultList();
        // position refers to the search adapter's filtered result list, not to entities. The size
        // check skips a stale position.
        if (resultList != null && resultList.size() > position) {

            PbJgChooseEntity item = resultList.get(position);
            selectedJgId = item.getJgid();
            selectedJgName = item.getName();
            confirmSelection();
        }
    }


    private void onCancelClick(View view) {
        // 取消后恢复原选择
        resetSelection();
    }

    private void onConfirmClick(View view) {
        startConfigDownload();
    }

    private void onBackClick(View view) {
        finish();
    }

    // 隐藏输入法
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView can return null before the window's decor view exists. In that case
        // nothing is hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears any pending timeout or delayed success task so neither runs against a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While search is active, back only closes the search.
            if (searchCancelView.getVisibility() == View.VISIBLE) {
                clearSearch();
                return true;
            }
            // Rereads the stored choice from PbJgManager. With none stored, back cannot simply
            // leave this screen.
            if (TextUtils.isEmpty(PbJgManager.getInstance().getChosenJGID())) {
                // Example: the first press at t=0 shows the hint, since lastBackPressTime starts
                // at 0. A press at t=1500 ms exits. A press at t=2500 ms shows the hint again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    String hint = PbSDKModular.getInstance().getHint();
                    Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * beforeTextChanged saves the previous text, and afterTextChanged filters only when the text
     * really changed. onTextChanged toggles the clear button.
     */
    public class SearchTextWatcher implements TextWatcher {
        private EditText editText;
        private String lastText;

        public SearchTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (lastText == null || editText.getText() == null ||
                    !lastText.equals(editText.getText().toString())) {
                if (searchAdapter != null) {
                    searchAdapter.getFilter().filter(editText.getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {

                            // The current text is checked when filtering finishes. Empty text
                            // hides the results. Otherwise, a count of 0 shows the empty image and
                            // message.
                            if (TextUtils.isEmpty(editText.getText())) {
                                searchResultWrapper.setVisibility(View.GONE);
                            } else {
                                searchResultWrapper.setVisibility(View.VISIBLE);
                                if (count > 0) {
                                    emptyText.setVisibility(View.GONE);
                                    emptyImage.setVisibility(View.GONE);
                                } else {
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyImage.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    // Called right after filter is requested, so it can run before the filtered
                    // results arrive.
                    searchAdapter.notifyDataSetChanged();
                }
            }
            // 控制光标位置
            if (editText.getText() != null) {
                int position = editText.getText().length();
                Editable addresstext = editText.getText();
                Selection.setSelection(addresstext, position);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 有输入时显示清除按钮
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }


}
