/*
 * Turns the recitation reply into a Recitation. Non-empty JSON is first cached in shared
 * preferences, keyed by the request URL, and then parsed with Gson. Null or empty input returns a
 * fresh Recitation instead of null.
 */
package com.brasalia.qupingfang.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.Recitation;
import com.brasalia.qupingfang.net.BaseParser;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

public class RecitationParser extends BaseParser<Recitation> {


    @Override
    public Recitation parseJSON(String jsonString) {

        if (TextUtils.isEmpty(jsonString)) {
            if (jsonString != null && jsonString.startsWith("{\"status")) {
                return new Recitation();
            }

            return new Recitation();
        }

        // The save comes before parsing, so JSON that Gson then rejects is still cached.
        SharedPreferencesUtil.saveString("http://api.recite-service.example/index.php?r=recite/index", jsonString);


        Gson gson = new Gson();
        return gson.fromJson(jsonString, Recitation.class);

    }
}
