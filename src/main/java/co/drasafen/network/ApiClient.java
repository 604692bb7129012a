/*
 * Builds AkkaService instances over one lazily created, process-wide OkHttpClient with a TLS
 * socket factory. The endpoint comes from the saved "ip" preference and falls back to a fixed
 * default URL. Each createService call sets the read timeout on the shared client.
 */
package co.drasafen.network;

import android.text.TextUtils;

import co.drasafen.util.PrefsUtil;

import com.android.wave.annotation.utils.DLog;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiClient {
    private static OkHttpClient okHttpClient;
    public static int timeout = 60 * 1000;// 1 min

    /**
     * @return OkHttp的根实例，用于处理各种底层需求
     */
    public static OkHttpClient getClient() {
        // The socket factory is installed right after creation because installTrustAllSsl writes
        // to the static field and needs it already set.
        if (okHttpClient == null) {
            okHttpClient = createClient();
            installTrustAllSsl();
        }
        return okHttpClient;
    }

    public static OkHttpClient createClient() {
        return new OkHttpClient();
    }

    /**
     * 获取Service类
     *
     * @param timeout_msec 读取超时时长，单位毫秒
     */
    public static AkkaService createService(int timeout_msec) {
        String ip = PrefsUtil.getString("ip",null);
        if (TextUtils.isEmpty(ip)){
            ip = "https://api.service.example/service";
        }
        OkHttpClient client = getClient();
        // The timeout is set on the shared client, so it applies to every service built from it. A
        // value of zero or less falls back to 60000 ms.
        client.setReadTimeout(timeout_msec > 0 ? timeout_msec : timeout, TimeUnit.MILLISECONDS);
        OkClient okClient = new OkClient(client);
        // Full request and response logging is on only when DLog debug is enabled.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setClient(okClient)
                .setEndpoint(ip)
                .setLogLevel(
                        DLog.getDebug() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
        return builder.build().create(AkkaService.class);
    }

    public static AkkaService getDefaultService() {
        return createService(timeout);
    }

    /**
     * 为客户端安装使用系统默认TrustManager的SSL工厂
     *
     */
    public static void installTrustAllSsl() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Passing null for all three arguments makes the context use the platform's default
            // key managers, trust managers and random source.
            sc.init(null, null, null);
            SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
            okHttpClient.setSslSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
