/*
 * Holds the settings for one request: the target URL, the parameter map, a context and the parser
 * for the reply. It also keeps flags for local saving and for showing a dialog, and the HTTP
 * method, which defaults to "get".
 */
package com.brasalia.qupingfang.net;

import android.content.Context;

import java.util.Map;

public class RequestVo {
    public String requestUrl;
    public Map<String, String> requestDataMap;
    public Context context;
    public BaseParser<?> jsonParser;
    public boolean isSaveLocal = false;

    private boolean isShowDialog = true;
    private String type = "get";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    /**
     * Leaves requestUrl null; setUrl can fill it in later.
     */
    public RequestVo() {
        super();
        this.requestUrl = null;
    }

    public RequestVo(Context context, Map<String, String> reqMap,
                     BaseParser<?> jsonParser) {
        super();
        this.context = context;
        // The URL comes from the private "config" preferences under "requestUrl". An unset key
        // gives an empty string, not null.
        this.requestUrl = context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("requestUrl", "");
        this.requestDataMap = reqMap;
        this.jsonParser = jsonParser;
    }

    public RequestVo(String requestUrl, Context context,
                     Map<String, String> reqMap, BaseParser<?> jsonParser) {
        super();
        this.requestUrl = requestUrl;
        this.context = context;
        this.requestDataMap = reqMap;
        this.jsonParser = jsonParser;
    }

    public void setUrl(String url) {
        this.requestUrl = url;
    }
}
