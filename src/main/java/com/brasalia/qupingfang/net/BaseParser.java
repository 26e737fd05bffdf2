/*
 * Base for the response parsers: each subclass turns a JSON string into its own type, and
 * checkResponse screens a raw reply by its "response" field.
 */
package com.brasalia.qupingfang.net;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {


    public abstract T parseJSON(String jsonString);

    /**
     * Returns null for a null string or for a "response" value of "error". A missing key makes
     * getString throw JSONException to the caller.
     */
    public String checkResponse(String jsonString) throws JSONException {
        if (jsonString == null) {
            return null;
        }
        JSONObject json = new JSONObject(jsonString);
        String retmsg = json.getString("response");
        if (retmsg == null || retmsg.equals("error")) {
            return null;
        }
        return retmsg;
    }

}
