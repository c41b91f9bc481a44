/*
 * Describes a request whose URL, response class and HTTP method are chosen at run time rather than
 * fixed per subclass. getRestUrl and getResponseClazz throw IllegalArgumentException when their
 * value was never set. getMethod falls back to the POST from BaseApiParam unless setMethod was
 * called.
 */
package com.zenvolio.core.network.restful.api;

import com.zenvolio.core.util.LogUtils;

public class ApiParam extends BaseApiParam {
    private static final String TAG = "ApiParam";
    private String url;
    private Class clazz;
    /**
     * Passing -100 to setMethod has the same effect as never calling it.
     */
    private int method=-100;

    public ApiParam() {
        super();
    }

    public ApiParam(String token) {
        super(token);
    }

    /**
     * Java inserts an implicit super() here, so this constructor also takes its token from
     * BaseApplication.getAccessToken().
     */
    public ApiParam(String url, Class c) {
        this.url = url;
        this.clazz = c;
    }

    public ApiParam(String token, String url, Class c) {
        super(token);
        this.url = url;
        this.clazz = c;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected String getRestUrl() {
        if (this.url == null) {
            throw new IllegalArgumentException("url 为 null");
        }
        return this.url;
    }

    public void setResponseClazz(Class c) {
        this.clazz = c;
    }

    @Override
    public Class getResponseClazz() {
        if (this.clazz == null) {
            throw new IllegalArgumentException("ResponseClazz 为 null");
        }
        return this.clazz;
    }

    /**
     * A null value is logged and dropped, and any earlier value stored under that key stays in
     * place.
     */
    public void putParam(String key, String value) {
        if (value != null) {
            this.params.put(key, value);
        } else {
            LogUtils.e(TAG, "putParam, String value should be not null!");
        }
    }

    /**
     * Numbers are stored as text through String.valueOf. For example, putParam("page", 3L) stores
     * "3", and the double 0.5 stores "0.5".
     */
    public void putParam(String key, long value) {
        this.params.put(key, String.valueOf(value));
    }

    public void putParam(String key, int value) {
        this.params.put(key, String.valueOf(value));
    }

    public void putParam(String key, float value) {
        this.params.put(key, String.valueOf(value));
    }

    public void putParam(String key, double value) {
        this.params.put(key, String.valueOf(value));
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public int getMethod() {
        // -100 means no method was set explicitly
        if (method == -100){
          return   super.getMethod();
        }else {
            return method;
        }

    }
}
