/*
 * Maps a JSON reply onto a Suggest with a new Gson instance on each call.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.Suggest;
import com.brasalia.qupingfang.net.BaseParser;

public class SuggestParser extends BaseParser<Suggest> {

    @Override
    public Suggest parseJSON(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Suggest.class);
    }
}
