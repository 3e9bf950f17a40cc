/*
 * Builds and caches the Retrofit proxy for ApiService. createHttpClientBuilder sets timeouts and
 * retry, and createRetrofitBuilder adds the converters and the RxJava call adapter. getApiService
 * joins the two with an appver header and keeps the result in a static field.
 */
package app.net.api;

import com.google.gson.Gson;

import app.net.api.converter.JsonConverterFactory;
import app.network.converter.ResponseConverterFactory;
import app.network.interceptor.HeaderInterceptor;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ApiClient {
    /**
     * Null until getApiService first builds it; volatile, so a thread that sees it non-null also
     * sees the fully built proxy.
     */
    public static volatile ApiService apiService;

    public static OkHttpClient.Builder createHttpClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(25, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
    }

    /**
     * Retrofit asks converter factories in the order they were added and uses the first that
     * returns a converter, so ResponseConverterFactory gets each type before the Gson one; baseUrl
     * must end with '/'.
     */
    public static Retrofit.Builder createRetrofitBuilder(String baseUrl, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                // 添加自定义的转换器工厂
                .addConverterFactory(new ResponseConverterFactory())
                .addConverterFactory(JsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient);
    }

    public static ApiService getApiService() {
        if (apiService == null) {
            // The second null test inside the lock stops two threads that both saw null from
            // building two services.
            synchronized (ApiClient.class) {
                if (apiService == null) {
                    OkHttpClient.Builder okHttpClientBuilder = createHttpClientBuilder();

                    // 添加Header拦截器
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("appver", String.valueOf(8));
                    okHttpClientBuilder.addInterceptor(new HeaderInterceptor(headers));

                    // 创建Retrofit实例并返回ApiService
                    apiService = createRetrofitBuilder(
                            System.getProperty("deer.api.url", "http://203.0.113.10:8084/"),
                            okHttpClientBuilder.build()
                    ).build().create(ApiService.class);
                }
            }
        }
        return apiService;
    }
}
