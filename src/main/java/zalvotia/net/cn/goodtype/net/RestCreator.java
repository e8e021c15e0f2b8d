package zalvotia.net.cn.goodtype.net;

import zalvotia.net.cn.goodtype.net.entity.MessageEvent;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.greenrobot.eventbus.EventBus;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one RestService of the app. The server is the system property goodtype.base_url (ends with "/"),
 * this machine by default. A reply with code 20999 (token unknown or expired) posts MessageEvent(20999).
 */
public class RestCreator {

    private static final int TOKEN_INVALID = 20999;
    private static RestService restService;
    private static String restUrl;

    public static String getBaseUrl() {
        return System.getProperty("goodtype.base_url", "http://127.0.0.1:8080/");
    }

    public static synchronized RestService getRestService() {
        String baseUrl = getBaseUrl();
        // built again only when the setting changes
        if (restService == null || !baseUrl.equals(restUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                MediaType type = response.body() == null ? null : response.body().contentType();
                // api/user/active answers 20999 to its own caller (GetAdPresenter), which leads to login.
                if (type != null && "json".equals(type.subtype())
                        && !chain.request().url().encodedPath().endsWith("api/user/active")) {
                    try {
                        ResponseEntity entity = new Gson().fromJson(response.peekBody(1 << 20).string(), ResponseEntity.class);
                        if (entity != null && entity.getCode() == TOKEN_INVALID) {
                            EventBus.getDefault().post(new MessageEvent(TOKEN_INVALID));
                        }
                    } catch (JsonParseException ignored) {
                        // not an answer of ours: the converter reports it
                    }
                }
                return response;
            }).build();
            restService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    // callbacks on the main thread, as Retrofit does on a device
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RestService.class);
            restUrl = baseUrl;
        }
        return restService;
    }
}
