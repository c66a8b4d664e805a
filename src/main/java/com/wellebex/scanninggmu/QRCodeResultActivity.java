package com.wellebex.scanninggmu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.scanninggmu.ScanningGMUActivity.DBHelper;

import java.util.ArrayList;

public class QRCodeResultActivity extends PageBaseActivity {
    
    
    public final static String TAG = QRCodeResultActivity.class.getName();
    /**
     * mPopupWindow is the label-input Dialog built by showInputDialog, and mLabelInputEt is its
     * text field. popupWindow is the separate analysis popup.
     */
    public Dialog mPopupWindow;
    public EditText mLabelInputEt;
    private PopupWindow popupWindow;
    private GmuConfig mGmuConfig;
    private TextView codeProvider;
    private TextView path;
    private TextView extraInfo;

    private TextView mAnalyzeCodeButton;
    private AlertDialog mAnalyzePopupWindow;
    
    /**
     * An exception while reading the extra is caught and printed. An empty or missing code leaves
     * every view untouched.
     */
    private void doInit(){
        try{
            
            mScanBarCodeTv = getIntent().getStringExtra("scan_bar_code_result");
            
        }catch(Exception e){
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(mScanBarCodeTv)){
            mScanBarCodeShowTV.setText(mScanBarCodeTv);
            if ((mScanBarCodeTv.startsWith("http://")) || (mScanBarCodeTv.startsWith("https://"))) {
                mOpenLink.setVisibility(View.VISIBLE);
                mAnalyzeCodeButton.setVisibility(View.VISIBLE);
            } else {
                mOpenLink.setVisibility(View.GONE);
                mAnalyzeCodeButton.setVisibility(View.GONE);
            }
            DBHelper helper = DBHelper.getInstance(this);
            
            // The add button is enabled only when no stored row matches this code with type 0. The
            // label view shows the string that getRowId returns.
            String rowId = helper.getRowId(mScanBarCodeTv, 0);
            mAddDeleteLink.setEnabled(TextUtils.isEmpty(rowId));
            mLabelTV.setText(rowId); 
        }
    }
    
    private String mScanBarCodeTv;
    private TextView mScanBarCodeShowTV;
    private TextView mOpenLink;
    private Button mAddDeleteLink;
    private TextView mLabelTV;

    
    private void loadView(){
        mScanBarCodeShowTV = (TextView) findViewById(R.id.ScanBarCodeShowTV02);
        mAnalyzeCodeButton = (TextView) findViewById(R.id.analyzeCode);
        mOpenLink = (TextView) findViewById(R.id.qii_qr_code_open_link);
        mOpenLink.setOnClickListener(mClickListener);
        mAddDeleteLink = (Button) findViewById(R.id.qii_qr_code_add_link);
        mAddDeleteLink.setOnClickListener(mClickListener); 
        mLabelTV = (TextView) findViewById(R.id.qii_qr_code_label);
        
        mAnalyzeCodeButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showAnalyzeResultPopupWindow();
            }
        });
    }

    //点击开启链接处理
    private void openLink(){
        String link = mScanBarCodeTv;
        GmuManager.getInstance().openGmu(QRCodeResultActivity.this, "gmu://web?" + "startPage=" + link);
    }
    
    //返回第time个'/'的位置，没有则返回-1
    private int returnPosition(String str, int time) {
        int count = 0;

        for (int i = 0; i < str.length(); i++) {
            char ch = str.toCharArray()[i];
            if ('/' == ch) {
                count++;
            }

            if (count == time)
                return i;
        }

        return -1;
    }
     
    //显示扫码分析结果
    private void showAnalyzeResultPopupWindow(){
        View view = View.inflate(this, R.layout.scananalyze_result, null);//生成自定义布局
        String barCode = mScanBarCodeTv;
        
        barCode.indexOf(":");
        
        int position1 = returnPosition(barCode, 2); //双斜杠
        int position2 = returnPosition(barCode, 3); //第三个斜杠
        
        String codeProvider = "";
        String path = "";
        
        if(position2 != -1){
            codeProvider = barCode.substring(position1 + 1, position2);
            path = barCode.substring(position2, barCode.length());
        }else {
            int position3 = barCode.indexOf("?");
            if(position3 != -1){
                codeProvider = barCode.substring(position1 + 1, position3);
            }else {
                codeProvider = barCode.substring(position1 + 1, barCode.length()) ;
            }
        }
        
        TextView codeProviderTv = (TextView) view.findViewById(R.id.codeProvider);
        TextView pathTv = (TextView) view.findViewById(R.id.path);
        TextView analyzeHideButton = (TextView) view.findViewById(R.id.analyzeHideButton);
        LinearLayout extraContainer = (LinearLayout) view.findViewById(R.id.extraContainer);
        ScrollView extraContainerScrollView = (ScrollView) view.findViewById(R.id.extraContainerScrollView);
        ImageView extraContainerScrollViewtopLine = (ImageView) view.findViewById(R.id.extraContainerScrollViewtopLine);
        LinearLayout extraInfoLayout = (LinearLayout) view.findViewById(R.id.extraInfoLayout);
            
        codeProviderTv.setText(codeProvider);
        pathTv.setText(path);
        
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        
        int position5 = barCode.indexOf("?");
       
        // Everything after the first '?' is split on '&' and then on '='. A piece without a value,
        // such as "k" or "k=", is skipped. For "a=1=2" only the first two parts are used, giving
        // key a and value 1.
        if(barCode.contains("?")){
            String operatingPart = barCode.substring(position5 + 1, barCode.length());
            if(operatingPart.contains("&")){
                String[] keySets = operatingPart.split("&");
                for(String keyPair : keySets){
                    String[] eachKeyPair = keyPair.split("=");
                    if(eachKeyPair.length < 2){
                        continue;
                    }
                    keys.add(eachKeyPair[0]);
                    values.add(eachKeyPair[1]);
                }
            }else {
                String[] eachKeyPair = operatingPart.split("=");
                if(eachKeyPair.length > 1){
                    keys.add(eachKeyPair[0]);
                    values.add(eachKeyPair[1]);
                }
            }
            
            // keys and values are always appended together, so the same index matches each key to
            // its value, and each pair gets its own inflated row.
            for(int index = 0; index < keys.size(); index++){
                View customExtra = View.inflate(this, R.layout.scanninggmu_result_item, null);
                TextView key = (TextView) customExtra.findViewById(R.id.key);
                TextView value = (TextView) customExtra.findViewById(R.id.value);
                
                key.setText(keys.get(index));
                value.setText(values.get(index));
                extraContainer.addView(customExtra);
            }
        }
        
        analyzeHideButton.setOnClickListener(new OnClickListener() {
        
            @Override
            public void onClick(View v) {
                // This dismisses the popup held in the field, which is the instance created
                // further down in this same call.
                QRCodeResultActivity.this.popupWindow.dismiss();
            }
        });
             
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The popup spans the full display width and is 336 dip tall, converted to pixels.
        popupWindow = new PopupWindow(view, this.getWindowManager().getDefaultDisplay().getWidth() , GmuUtils.dip2px(this, 336));
        popupWindow.setFocusable(true);// 取得焦点
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setOutsideTouchable(true);
        
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
       
        //设置菜单显示的位置
        popupWindow.showAtLocation(mAnalyzeCodeButton, Gravity.BOTTOM, 0, 0);
    }        
        

    public OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The null check stops handleClick from calling getId on a null view.
            if (v != null) {
                handleClick(v);
            }
        }
    };

    /**
     * Dispatches on the clicked view's id. The save and cancel ids only exist in the dialog built
     * by showInputDialog, so mPopupWindow is already set when they arrive.
     */
    public void handleClick(View v) {
        int id = v.getId();
        if(id == R.id.qii_qr_code_open_link){
            openLink();
        }else if(id == R.id.qii_qr_code_add_link){
            showInputDialog();
        }else if(id == R.id.qii_qr_code_save){
            String label = mLabelInputEt.getText().toString();
            if (TextUtils.isEmpty(mScanBarCodeTv)) {
                return;
            }
            // A blank label falls back to the code itself, so a saved row never has an empty
            // label.
            if (!TextUtils.isEmpty(label)) {
                DBHelper.getInstance(this).insertData(mScanBarCodeTv, 0, label);
            } else {
                DBHelper.getInstance(this).insertData(mScanBarCodeTv, 0, mScanBarCodeTv);
            }
            GmuUtils.showToast(getApplication(), "收藏成功！");
            mPopupWindow.dismiss();
            // Re-running doInit after the save finds the new row, which disables the add button.
            doInit();
        }else if(id == R.id.qii_qr_code_cancel){
            mPopupWindow.dismiss();
            doInit();
        }
    }

    public void mOnClickListenerDo(View v) {
        v.getId();
    }

    
    /**
     * Created during field initialisation with no Looper argument, so it handles messages on the
     * thread that constructs the activity. Each message is handed to mHandlerMessageDo.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mHandlerMessageDo(msg);
        }
    };

    
    public void mHandlerMessageDo(Message msg) {
        // For 258 to 261, msg.obj is cast to String and shown as a toast. 262 reruns doInit and
        // then falls through to the default break.
        switch (msg.what) {
        case 258:
        case 259:
        case 260:
        case 261:
            GmuUtils.showToast(getApplication(), (String) msg.obj);
            break;
        case 262:
            doInit();
        default:
            break;
        }
    }
    
    /**
     * Holds one saved scan. Each field stays null when loadDatas finds its column empty.
     */
    static public class ScanCodeCollect {
        public String value;
        public String lable;
        public String id;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitPage() {
        getHeader().setTitle("扫描结果");
        loadView();
        // doInit must follow loadView, because it writes to the views that loadView finds.
        doInit();

    }
    
    @Override
    public void onSetContentView(Context context, ViewGroup content) {
        // The result layout is inflated into the base page's content container.
        View.inflate(context, R.layout.qr_code_result_activity,
                mLayout.getContent());
    }

    /**
     * The dialog is created on the first call and reused afterwards. Its input is cleared only
     * when it is first built, so a later opening shows the previous text. Touching outside does
     * not cancel it, so only save or cancel closes it.
     */
    public void showInputDialog() {
        if (mPopupWindow == null) {
            View view = View.inflate(this,
                    R.layout.scanninggmu_qr_code_confirm_dlg, null);
            view.findViewById(R.id.qii_qr_code_save).setOnClickListener(
                    mClickListener);
            view.findViewById(R.id.qii_qr_code_cancel).setOnClickListener(
                    mClickListener);
            mLabelInputEt = (EditText) view
                    .findViewById(R.id.qii_qr_code_input);
            mLabelInputEt.setText("");

            mPopupWindow = new Dialog(this);
            mPopupWindow.setTitle("收藏扫描结果");
            mPopupWindow.setCanceledOnTouchOutside(false);
            mPopupWindow.setContentView(view);
            mPopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        mPopupWindow.show();
        // Focus is requested after show, so the label field is ready for typing.
        mLabelInputEt.requestFocus();
    }

}
