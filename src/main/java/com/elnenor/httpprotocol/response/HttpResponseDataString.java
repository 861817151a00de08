/*
 * Response envelope whose payload is kept as raw JSON text, filled by a hand-written Gson
 * deserializer.
 */
package com.elnenor.httpprotocol.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

public class HttpResponseDataString extends HttpResponseData<String> implements Serializable {
    private static final long serialVersionUID = -8770827102812291739L;

    @Override
    public String getData() {
        return super.getData();
    }

    @Override
    public void setData(String data) {
        super.setData(data);
    }

    /**
     * Reads only the ret_-prefixed keys, not the other names HttpResponseData accepts, and never
     * sets the cache flag.
     */
    public static class DataStringDeserializer implements JsonDeserializer<HttpResponseDataString> {
        @Override
        public HttpResponseDataString deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A JSON null, array or primitive gives null instead of an object.
            if (json instanceof JsonObject) {
                HttpResponseDataString responseData = null;
                try {
                    JsonObject jsonObject = json.getAsJsonObject();
                    responseData = new HttpResponseDataString();
                    // An absent key leaves the field at its default, so a missing ret_code keeps
                    // the -10000 sentinel.
                    if(jsonObject.has("ret_code")){
                        responseData.setCode(jsonObject.get("ret_code").getAsInt());
                    }
                    if(jsonObject.has("ret_msg")){
                        // getAsString also accepts numbers and booleans, turning 5 into "5".
                        responseData.setMsg(jsonObject.get("ret_msg").getAsString());
                    }
                    if(jsonObject.has("ret_notice")){
                        responseData.setNotice(jsonObject.get("ret_notice").getAsString());
                    }
                    if(jsonObject.has("ret_data")){
                        // toString keeps the JSON form: the object {"a":1} becomes the text
                        // {"a":1}, and a string value keeps its surrounding quotes.
                        responseData.setData(jsonObject.get("ret_data").toString());
                    }
                } catch (Exception e) {
                    // If a value cannot be read, such as a non-numeric ret_code or a null ret_msg,
                    // parsing fails instead of returning the fields set before that point.
                    throw new JsonParseException(e);
                }
                return responseData;
            }
            return null;
        }
    }
}
