/*
 * Builds, once per process, the Retrofit service for the atlas server over an OkHttp client that
 * keeps the session cookie through CookieCache. Callers reach the server only through
 * atlasService().
 */
package gov.talledor.zwyt.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    /**
     * Volatile for the double-checked lock in getInstance.
     */
    private static volatile HttpClient instance;

    private final AtlasService atlasService;

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way in, and all calls share one client and one
     * cookie jar.
     */
    private HttpClient() {
        // The shared CookieCache is the cookie jar, so the cookie set by login is sent with every
        // later call.
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(CookieCache.getInstance())
                .build();
        // Gson turns JSON bodies into ResultVo objects and the RxJava 2 adapter lets the service
        // return Observables; Retrofit requires the base URL to end with a slash.
        atlasService = new Retrofit.Builder()
                // the atlas server's address: the setting atlas.server, else this machine's port 8088
                .baseUrl(System.getProperty("atlas.server", "http://127.0.0.1:8088/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(AtlasService.class);
    }

    public AtlasService atlasService() {
        return atlasService;
    }
}
