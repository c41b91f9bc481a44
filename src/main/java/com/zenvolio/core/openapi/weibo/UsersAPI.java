/*
 * Fetches a user's profile from Weibo's users/show endpoint in a background AsyncTask and delivers
 * the result to the listener on the main thread. doInBackground builds the URL, reads the whole
 * response, and returns either the body as a String or a WeiboException. onPostExecute picks the
 * listener method by the result's type, so the two paths never both fire.
 */
package com.zenvolio.core.openapi.weibo;

import android.content.Context;
import android.os.AsyncTask;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微博开放接口 users/show：按 uid 读取用户资料，结果在主线程回调
 */
public class UsersAPI {
    private static final String USERS_SHOW = "https://api.weibo.com/2/users/show.json";
    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    public void show(final long uid, final RequestListener listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                HttpURLConnection connection = null;
                try {
                    // uid is a long and needs no encoding; appKey and the token are URL-encoded as
                    // UTF-8.
                    String url = USERS_SHOW + "?uid=" + uid + "&source=" + URLEncoder.encode(appKey, "UTF-8")
                            + "&access_token=" + URLEncoder.encode(accessToken.getToken(), "UTF-8");
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    // Statuses of 400 and above read the error stream, which may be null; the loop
                    // then reads nothing and the body is empty.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while (in != null && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    String body = out.toString("UTF-8");
                    // An error status is returned as a WeiboException that holds the server's
                    // body, which onPostExecute tells apart from a successful String by its type.
                    return code < 400 ? body : new WeiboException(body);
                } catch (IOException e) {
                    // Network failures also become a WeiboException, keeping the original cause.
                    return new WeiboException(e.getMessage(), e);
                } finally {
                    // The connection is disconnected on both success and failure.
                    if (connection != null) connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the main thread; listener is called without a null check, so it must be
                // non-null.
                if (result instanceof WeiboException) {
                    listener.onWeiboException((WeiboException) result);
                } else {
                    listener.onComplete((String) result);
                }
            }
        }.execute();
    }
}
