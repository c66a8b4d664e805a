/*
 * Shows a two-button confirmation dialog. Its message, title and button labels are held in fields
 * and copied into the layout's views once, when onCreate runs initViews. The builder-style setters
 * only store text, so they take effect only if called before the dialog is first shown. Clicks
 * come back through the shared onClick and are reported to an optional OnCloseListener.
 */
package com.talsaza.femas.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talsaza.femas.common.R;

public class CommonDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private String message;
    private TextView contentView,titleView;
    private TextView submitView,cancelView;
    private OnCloseListener closeListener;
    private String positiveText,negativeText,titleText;

    public CommonDialog(Context context) {
        super(context);
        this.context=context;
    }

    public CommonDialog(Context context, int themeId,String message){
        super(context, themeId);
        this.context=context;
        this.message = message;
    }

    public CommonDialog(Context context, int themeId, String message,OnCloseListener closeListener){
        super(context, themeId);
        this.context=context;
        this.message = message;
        this.closeListener=closeListener;
    }

    /**
     * Empty or null labels and title leave the layout's own text in place. The message is always
     * set, even when null.
     */
    private void initViews(){
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
        submitView = findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        contentView.setText(message);
        if(!TextUtils.isEmpty(positiveText)){
            submitView.setText(positiveText);
        }
        if(!TextUtils.isEmpty(negativeText)){
            cancelView.setText(negativeText);
        }
        if(!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    /**
     * Cancel reports false and then dismisses. Submit reports true but does not dismiss, so the
     * listener must close the dialog itself.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.cancel){
            if(closeListener!=null){
                closeListener.onClick(this,false);
            }
            dismiss();

        }else if(id == R.id.submit){
            if(closeListener!=null){
                closeListener.onClick(this,true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_dialog_common_push);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public CommonDialog setNegativeButton(String negativeText) {
        this.negativeText=negativeText;
        return this;
    }

    public CommonDialog setPositiveButton(String positiveText) {
        this.positiveText=positiveText;
        return this;
    }

    /**
     * Takes a String, so it overloads rather than overrides Dialog.setTitle and only stores the
     * text for initViews.
     */
    public CommonDialog setTitle(String title) {
        this.titleText=title;
        return this;
    }

}
