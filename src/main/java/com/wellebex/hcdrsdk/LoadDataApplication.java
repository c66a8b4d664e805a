/*
 * Sets, once per process start, the look of the LoadDataLayout library's loading, empty, error and
 * no-network views: texts, text sizes and colours, images and their visibility, and the reload
 * button. Application.onCreate runs before any activity is created, so the builder is set up
 * before any screen uses it. Texts are resolved from string resources here, while colours and
 * drawables are passed as resource ids.
 */
package com.wellebex.hcdrsdk;

import android.app.Application;

import com.ganxin.library.LoadDataLayout;

/**
 * Runs only when the manifest names this class as the application class.
 */
public class LoadDataApplication extends Application {

    @Override
    public void onCreate() {
        // The configuration follows super.onCreate and ends before this method returns, so it is
        // in place before the first activity's onCreate.
        super.onCreate();

        /**
         *  加载数据Loading界面配置
         */
        LoadDataLayout.getBuilder()
                .setLoadingText(getString(R.string.custom_loading_text))           //设置loading的加载文字
                .setLoadingTextSize(16)                                                       //设置loading的加载文字尺寸
                .setLoadingTextColor(R.color.colorPrimary)                                     //设置loading的加载文字颜色
                .setEmptyImgId(R.drawable.ic_empty)                        //设置"数据为空"没有数据的图片的drawable文件
                .setErrorImgId(R.drawable.ic_error)                          //设置"加载失败"错误图片的drawable文件
                .setNoNetWorkImgId(R.drawable.ic_no_network)                   //设置"断网..."断网的图片的drawable文件
                .setEmptyImageVisible(true)                                                      //设置"数据为空"图片显示隐藏
                .setErrorImageVisible(true)                                                   //设置"加载失败"图片显示隐藏
                .setNoNetWorkImageVisible(true)                                                 //设置"断网"图片显示隐藏
                .setEmptyText(getString(R.string.custom_empty_text))             //设置"数据为空"提示的文字
                .setErrorText(getString(R.string.custom_error_text))             //设置"加载失败"提示的文字
                .setNoNetWorkText(getString(R.string.custom_nonetwork_text))         //设置"断网..."提示的文字
                .setAllTipTextSize(16)                                                       //设置"数据为空，加载失败，断网"的提示的文字尺寸
                .setAllTipTextColor(R.color.text_color_child)                                 //设置"数据为空，加载失败，断网"的提示的文字颜色
                .setAllPageBackgroundColor(R.color.pageBackground)                                   //设置"数据为空，加载失败，断网"页面的背景颜色
                .setReloadBtnText(getString(R.string.custom_reloadBtn_text))         //设置"数据为空，加载失败，断网"页面的重新加载按钮的文字
                .setReloadBtnTextSize(16)                                                       //设置"数据为空，加载失败，断网"页面的重新加载按钮的文字尺寸
                .setReloadBtnTextColor(R.color.colorPrimary)                                     //设置"数据为空，加载失败，断网"页面的重新加载按钮的文字颜色
                .setReloadBtnBackgroundResource(R.drawable.selector_btn_normal)                           //设置"数据为空，加载失败，断网"页面的重新加载按钮的背景drawable文件
                .setReloadBtnVisible(true)                                                   //设置"数据为空，加载失败，断网"页面的重新加载按钮显示隐藏
                .setReloadClickArea(20);                                                   //设置"数据为空，加载失败，断网"页面触发重新加载的点击区域
    }

}
