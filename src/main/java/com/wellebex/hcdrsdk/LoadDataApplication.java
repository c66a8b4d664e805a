package com.wellebex.hcdrsdk;

import android.app.Application;

import com.ganxin.library.LoadDataLayout;

/**
 * The Application subclass, so this setup runs once per process, before any activity builds a
 * LoadDataLayout.
 */
public class LoadDataApplication extends Application {

    @Override
    public void onCreate() {
        // The global LoadDataLayout style is set here so every later layout picks up the same
        // loading, empty, error and no-network text, images, colours and retry button.
        super.onCreate();

        /**
         *  加载数据Loading界面配置
         */
        LoadDataLayout.getBuilder()
                .k(getString(R.string.custom_loading_text))           //设置loading的加载文字
                .m(16)                                                       //设置loading的加载文字尺寸
                .l(R.color.colorPrimary)                                     //设置loading的加载文字颜色
                .f(R.drawable.ic_empty)                        //设置"数据为空"没有数据的图片的drawable文件
                .i(R.drawable.ic_error)                          //设置"加载失败"错误图片的drawable文件
                .p(R.drawable.ic_no_network)                   //设置"断网..."断网的图片的drawable文件
                .e(true)                                                      //设置"空数据"触发重新加载的按钮显示隐藏
                .h(true)                                                   //设置"加载失败"触发重新加载的按钮显示隐藏
                .o(true)                                                 //设置"断网"触发重新加载的按钮显示隐藏
                .g(getString(R.string.custom_empty_text))             //设置"数据为空"提示的文字
                .j(getString(R.string.custom_error_text))             //设置"加载失败"提示的文字
                .q(getString(R.string.custom_nonetwork_text))         //设置"断网..."提示的文字
                .d(16)                                                       //设置"数据为空，加载失败，断网"的提示的文字尺寸
                .c(R.color.text_color_child)                                 //设置"数据为空，加载失败，断网"的提示的文字颜色
                .b(R.color.pageBackground)                                   //设置"数据为空，加载失败，断网"页面的背景颜色
                .s(getString(R.string.custom_reloadBtn_text))         //设置"数据为空，加载失败，断网"页面的重新加载按钮的文字
                .u(16)                                                       //设置"数据为空，加载失败，断网"页面的重新加载按钮的文字尺寸
                .t(R.color.colorPrimary)                                     //设置"数据为空，加载失败，断网"页面的重新加载按钮的文字颜色
                .r(R.drawable.selector_btn_normal)                           //设置"数据为空，加载失败，断网"页面的重新加载按钮的背景drawable文件
                .v(true)                                                   //设置"数据为空，加载失败，断网"页面的重新加载按钮的宽高是否随自身文字的尺寸改变而改变
                .w(20);                                                   //设置"数据为空，加载失败，断网"页面的重新加载按钮的宽高改变时-文字左右两边的留白的尺寸
    }

}
