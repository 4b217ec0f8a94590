// Stand-in for the Jinke SDK's JSON helper: reads a named array out of a JSON object with Gson.
package com.jinke.demand.agreement.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class AgreementUtils {

    public static JsonArray getJsonArray(String json, String key) {
        JsonElement root = JsonParser.parseString(json);
        if (root.isJsonObject()) {
            JsonElement value = root.getAsJsonObject().get(key);
            if (value != null && value.isJsonArray()) {
                return value.getAsJsonArray();
            }
        }
        return new JsonArray();
    }
}
