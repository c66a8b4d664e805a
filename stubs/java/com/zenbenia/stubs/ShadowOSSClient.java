package com.zenbenia.stubs;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Points the object storage client that the data SDK builds at {@link DataServiceStandIn} on
 * loopback instead of the endpoint the code names; everything else is the real client. Without a
 * running stand-in the endpoint is a closed loopback port, so nothing leaves the machine.
 */
@Implements(value = OSSClient.class, isInAndroidSdk = false)
public class ShadowOSSClient {
    public static volatile String endpoint = "http://127.0.0.1:9";

    @RealObject
    private OSSClient realClient;

    @Implementation
    protected void __constructor__(Context context, String ignoredEndpoint, OSSCredentialProvider provider, ClientConfiguration configuration) {
        Shadow.invokeConstructor(OSSClient.class, realClient,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(String.class, endpoint),
                ClassParameter.from(OSSCredentialProvider.class, provider),
                ClassParameter.from(ClientConfiguration.class, configuration));
    }
}
