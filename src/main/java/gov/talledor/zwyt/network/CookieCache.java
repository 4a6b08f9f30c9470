/*
 * In-memory OkHttp cookie jar shared by the one HTTP client: it stores cookies from responses,
 * keeping one per name, domain and path, and returns those that match each request's URL. Every
 * method is synchronized on the one instance, since OkHttp may call it from several threads.
 */
package gov.talledor.zwyt.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the server sets, for this run of the app, and sends them back.
 */
public class CookieCache implements CookieJar {

    /**
     * Volatile for the double-checked lock in getInstance.
     */
    private static volatile CookieCache instance;

    /**
     * Lives only in memory, so cookies are lost when the process ends.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    public static CookieCache getInstance() {
        if (instance == null) {
            synchronized (CookieCache.class) {
                if (instance == null) {
                    instance = new CookieCache();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        // A new cookie removes any stored one with the same name, domain and path before it is
        // added, so a renewed session cookie replaces the old one rather than both being sent.
        for (Cookie cookie : newCookies) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // cookie.matches checks domain, path and the secure flag against the URL, so only cookies
        // fit for this request are sent.
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Empty until the server has answered a sign-in with its session cookie.
     */
    public synchronized List<Cookie> getLoginCookies() {
        // Returns a copy, so callers can keep or change it without touching the stored list.
        return new ArrayList<>(cookies);
    }
}
