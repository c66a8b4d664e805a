/*
 * Sends each OkHttp request to a DNS-chosen IP address instead of its domain, while keeping the
 * domain in the host header. If DnsManager already holds a current host for the domain, the
 * request goes there in a single attempt. Otherwise the fast IP is tried first, then each other IP
 * in the domain's list in order until a 200 arrives, and finally the unmodified original request.
 * Errors caught along the way are remembered so that they can be rethrown with their timeout type
 * if that last attempt also fails.
 */
package com.wellebex.servicegmu.rpc.intercepter;

import android.text.TextUtils;

import com.wellebex.servicegmu.rpc.dns.DnsManager;
import com.wellebex.servicegmu.rpc.dns.IpModel;
import com.wellebex.servicegmu.rpc.utils.Tools;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 *
 * 实现功能：
 * 1，对DNS，增加自动寻址和IP调度功能
 * <p>
 * 说明：
 * 当DNS接口返回一个域名的多个地址时，系统会自动进行访问地址的切换，所有地址都不通时，
 * 会用原始地址做一次请求，如果还不通则不再尝试其他地址，结束请求。
 */

public class RetryAndChangeIpIntercepter implements Interceptor {

    /**
     * Overwritten on every call that reaches the preferred-IP lookup; each call keeps its own
     * copy, which the retry loop compares against to skip the IP already tried first.
     */
    public IpModel currentIpModel;//全局变量，用于保存程序运行时被选定的ip

    /**
     * 去掉host中的端口，获取真实请求的域名
     */
    private String getRealHost(String host) {
        // A port suffix is stripped, so "host:8080" becomes "host"; a null or empty input yields
        // "", which is the key then used for DnsManager lookups.
        if (!TextUtils.isEmpty(host)) {
            if (host.contains(":")) {
                host = host.substring(0, host.indexOf(":"));
            }
        } else {
            host = "";
        }
        return host;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        String header = null;
        Request request = chain.request();

        //获取该request请求url
        HttpUrl httpUrl = request.url();
        // originStr is kept unchanged for the final fallback, while requestUrl is the base for the
        // first IP rewrite.
        String originStr = httpUrl.toString();
        String requestUrl = httpUrl.toString();

        //获取外网地址或域名
        header = request.header("host");
        // The host header, not the URL, names the domain whose IPs are looked up.
        String host = getRealHost(header);

        //已有当前选定的地址时，直接请求
        String currentHost = DnsManager.getInstance().getCurrentHost(host);
        // A known current host short-circuits everything: one attempt, no retries or fallback, and
        // exceptions propagate to the caller.
        if (!TextUtils.isEmpty(currentHost)) {
            Request.Builder requestBuilder1 = request.newBuilder();
            if (currentHost.contains(":")) {
                String port = currentHost.substring(currentHost.indexOf(":"), currentHost.length());
                requestBuilder1.header("host", host + port);
            } else {
                requestBuilder1.header("host", host);
            }

            //用上次已经被调度过得ip替换原来的外网或内网域名，防止经过调度后的IP再次跳转成其他的IP和请求
            String ipUrl1 = requestUrl.replaceFirst(Tools.getHostName(requestUrl), currentHost);
            requestBuilder1.url(ipUrl1);

            Request request1 = requestBuilder1.build();
            return chain.proceed(request1);
        }

        //获取该域名的首选ip，没有时直接用原请求
        IpModel currentIpModel = DnsManager.getInstance().getFastIp(host);
        this.currentIpModel = currentIpModel;
        // With no usable preferred IP the original request is sent untouched.
        if (currentIpModel == null || TextUtils.isEmpty(currentIpModel.ip)) {
            return chain.proceed(request);
        }

        String ip = currentIpModel.ip;

        //获取Ip，进行替换url的请求
        if (currentIpModel.port != -1) {
            ip = ip + ":" + currentIpModel.port;
            header = host + ":" + currentIpModel.port;
        } else {
            header = host;
        }

        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.header("host", header);
        String ipUrl = requestUrl.replaceFirst(Tools.getHostName(requestUrl), ip);
        requestBuilder.url(ipUrl);

        //进行第一次ip的访问
        Request request1 = requestBuilder.build();
        Response response = null;
        String errMsg = "";
        String exceptionTpye = "";

        // Timeout exceptions record their type name so the fallback can rethrow the same class;
        // other IOExceptions record only the message.
        try {
            response = chain.proceed(request1);
        } catch (SocketTimeoutException ste) {
            errMsg = ste.getMessage();
            exceptionTpye = "SocketTimeoutException";
        } catch (ConnectTimeoutException cte) {
            errMsg = cte.getMessage();
            exceptionTpye = "ConnectTimeoutException";
        } catch (IOException e) {
            errMsg = e.getMessage();
        }


        //根据ip列表，最多只进行n次ip调度，多的不做 ,并且需要跳过之前已经测试过得ip地址
        for (int i = 0; response == null || response.code() != 200; i++) {

            //限制列表中前n个ip进行访问
            if (i >= DnsManager.getInstance().getIpsByHost(host).size()) {
                break;
            }

            //取出IP进行请求
            IpModel ipModel = DnsManager.getInstance().getIpsByHost(host).get(i);
            // The IP list is re-fetched from DnsManager on each pass. Null or empty entries are
            // skipped, as is the IP already tried first, which is compared by address only, so the
            // same IP on a different port is also skipped.
            if (ipModel == null || TextUtils.isEmpty(ipModel.ip) || ipModel.ip.equals(currentIpModel.ip)) {
                continue;
            }

            // Each retry rewrites the previous attempt's URL, replacing its current host with this
            // entry's ip[:port].
            String ip1 = ipModel.ip;
            String header1 = host;
            //需要设置http请求中header中host为域名:port
            if (ipModel.port != -1) {
                ip1 = ip1 + ":" + ipModel.port;
                header1 = host + ":" + ipModel.port;
            }

            //替换url的请求
            ipUrl = ipUrl.replaceFirst(Tools.getHostName(ipUrl), ip1);

            // The previous non-200 response is closed before the next attempt so its body and
            // connection are released.
            if (response != null) {
                response.close();
                response = null;
            }

            //构建新的Http请求
            request1 = request1.newBuilder().url(ipUrl).header("host", header1).build();
            //列表末尾的ip请求不捕获异常
            if (i >= DnsManager.getInstance().getIpsByHost(host).size() - 1) {
                // For the last index exceptions propagate, skipping the fallback below. With
                // 3 entries, index 2 is not caught.
                response = chain.proceed(request1);
            } else {
                // Earlier entries swallow IO errors so that the loop can move on to the next IP.
                try {
                    response = chain.proceed(request1);
                } catch (SocketTimeoutException ste) {
                    errMsg = ste.getMessage();
                    exceptionTpye = "SocketTimeoutException";
                } catch (ConnectTimeoutException cte) {
                    errMsg = cte.getMessage();
                    exceptionTpye = "ConnectTimeoutException";
                } catch (IOException e) {
                    errMsg = e.getMessage();
                }
            }
        }

        //最后会继续访问一次原有的URL，以便在所有ip都访问不成功时做兜底处理
        if (response == null || response.code() != 200) {
            if (response != null) {
                response.close();
                response = null;
            }
            // Uses the original request's headers, including its host header, and the original
            // URL.
            Request originalRequest = request.newBuilder().url(originStr).build();
            try {
                response = chain.proceed(originalRequest);
            } catch (SocketTimeoutException ste) {
                errMsg = ste.getMessage();
                exceptionTpye = "SocketTimeoutException";
            } catch (ConnectTimeoutException cte) {
                errMsg = cte.getMessage();
                exceptionTpye = "ConnectTimeoutException";
            } catch (IOException e) {
                errMsg = e.getMessage();
            }

            // A null response means the fallback threw, so the last recorded error is rethrown; a
            // non-200 fallback response is returned as it is.
            if (response == null) {
                if ("SocketTimeoutException".equals(exceptionTpye)) {
                    throw new SocketTimeoutException(errMsg);
                } else if ("ConnectTimeoutException".equals(exceptionTpye)) {
                    throw new ConnectTimeoutException(errMsg);
                } else {
                    throw new IOException(errMsg);
                }

            }

        }
        // The result may still be a non-200 response.
        return response;
    }
}
