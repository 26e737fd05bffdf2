/*
 * Caches any non-empty user-info reply in shared preferences, keyed by its request URL, then maps
 * the JSON onto a UserInfo with Gson.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.UserInfo;
import com.brasalia.qupingfang.net.BaseParser;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

public class UserInfoParser extends BaseParser<UserInfo> {

    @Override
    public UserInfo parseJSON(String jsonString) {
        // A null string throws NullPointerException here, before any caching or parsing.
        if (!jsonString.equals("")) {
            SharedPreferencesUtil.saveString("http://api.lovek12.com/index.php?r=user/user-info", jsonString);
        }
        Gson gson = new Gson();
        return gson.fromJson(jsonString, UserInfo.class);

    }
}
