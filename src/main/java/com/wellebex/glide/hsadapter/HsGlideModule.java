/*
 * Glide module that turns on optional features only when their classes are on the classpath,
 * probing each class by name through reflection. registerComponents first replaces Glide's network
 * loader with one built on OkHttp that carries a progress interceptor. It then instantiates
 * another module by reflection and runs that module's registerComponents against the same
 * registry. A missing class or a failed reflective call is logged and skipped, so the absence of
 * one feature does not stop the other.
 */
package com.wellebex.glide.hsadapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.wellebex.gmubase.utils.LogUtils;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.OkHttpClient;

public class HsGlideModule implements GlideModule {

    /**
     * No builder options are changed, so Glide's defaults stand.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 如果加载了Imagegmu，则把OkHttpClient注册进Glide，之后的网络请求都走OkHttpClient，通过Okhttp的Interceptor加载进度
        try {
            // The class is loaded only to test whether it is present; the result is discarded.
            Class.forName("com.wellebex.imageacquisition.mutilimagechoose.adapter.MyPriviewPageAdapter");
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new ProgressInterceptor());
            // replace swaps out the existing GlideUrl-to-InputStream loaders, so every later
            // network image goes through this OkHttp client and its ProgressInterceptor.
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpGlideUrlLoader.Factory(builder.build()));
        } catch (ClassNotFoundException e) {
            LogUtils.i("MyGlideModule", "imagegmu not found, do not register okhttp client!");
        }

        // 如果加载了GlideAnimationModule，则手动调用GlideAnimationModule的registerComponents方法
        try {
            Class<?> glideAnimationModuleClass = Class.forName("com.wellebex.animationimage.GlideAnimationModule");
            Method method = glideAnimationModuleClass.getDeclaredMethod("registerComponents", Context.class, Glide.class, Registry.class);
            // newInstance needs an accessible no-argument constructor; otherwise the
            // InstantiationException or IllegalAccessException handler below logs it.
            Object obj = glideAnimationModuleClass.newInstance();
            // Passing this same registry adds whatever that module registers to this Glide
            // instance.
            method.invoke(obj, context, glide, registry);
        } catch (ClassNotFoundException e) {
            LogUtils.i("MyGlideModule", "GlideAnimationModule not found, do not register animation image!");
        } catch (NoSuchMethodException e) {
            LogUtils.i("MyGlideModule", "GlideAnimationModule registerComponents method not found!");
        } catch (IllegalAccessException e) {
            LogUtils.i("MyGlideModule", "IllegalAccessException:" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.i("MyGlideModule", "InvocationTargetException:" + e.getMessage());
        } catch (InstantiationException e) {
            LogUtils.i("MyGlideModule", "InstantiationException:" + e.getMessage());
        }

    }
}
