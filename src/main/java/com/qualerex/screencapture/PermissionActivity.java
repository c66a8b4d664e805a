/*
 * Hosts a screen-capture permission request. onCreate makes the window transparent, then launches
 * the static captureIntent for a result. onActivityResult forwards the outcome to the
 * ScreenCapture singleton and closes the activity. captureIntent must be set before the activity
 * starts.
 */
package com.qualerex.screencapture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import java.lang.reflect.Method;

public class PermissionActivity extends Activity {

    public static Intent captureIntent;

    // 通过反射将Activity转换为透明
    @TargetApi(21)
    private void makeTranslucent( Activity activity ) {
        try {
            activity.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            activity.getWindow().getDecorView().setBackground( null );
            // Reaches non-public Activity methods by reflection; any failure, such as a missing
            // method, is caught below and only printed, leaving just the transparent background.
            Method getActivityOptions = Activity.class.getDeclaredMethod( "getActivityOptions" );
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke( activity );

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for ( Class<?> clazz : classes ) {
                if ( clazz.getSimpleName().contains( "TranslucentConversionListener" ) ) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod( "convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible( true );
            convertToTranslucent.invoke( activity, null, options );
        } catch ( Throwable t ) {
            t.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1101 is not checked here; every result, cancelled ones too, goes to
        // ScreenCapture along with its code.
        ScreenCapture.getInstance().onActivityResult( requestCode, resultCode, data );
        super.onActivityResult( requestCode, resultCode, data );
        // Finishes after every result, since the activity exists only to carry the request.
        finish();
    }

    @TargetApi(21)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        makeTranslucent( this );
        super.onCreate( savedInstanceState );
        startActivityForResult( captureIntent , 1101 );
    }

}
