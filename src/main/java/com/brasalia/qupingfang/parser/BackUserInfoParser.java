/*
 * Turns a feedback-submission reply into a BackUserinfo with Gson, after printing the raw JSON to
 * standard output.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.BackUserinfo;
import com.brasalia.qupingfang.net.BaseParser;

public class BackUserInfoParser extends BaseParser<BackUserinfo> {

    @Override
    public BackUserinfo parseJSON(String jsonString) {
        System.out.println("提交反馈数据" + jsonString);
        Gson gson = new Gson();
        return gson.fromJson(jsonString, BackUserinfo.class);
    }

}
