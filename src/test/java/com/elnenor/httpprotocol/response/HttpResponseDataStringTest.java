/*
 * Checks that DataStringDeserializer, registered on Gson for HttpResponseDataString, rejects a
 * reply whose ret_msg is null by throwing a JsonParseException.
 */
package com.elnenor.httpprotocol.response;

import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;

/** The "ret_*" reply read by DataStringDeserializer. */
public class HttpResponseDataStringTest {
    /**
     * Built once for the class; the registration makes fromJson go through the deserializer.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(HttpResponseDataString.class, new HttpResponseDataString.DataStringDeserializer())
            .create();

    @Test
    public void aReplyWithANullMessageFailsInsteadOfComingBackWithoutItsData() {
        // The reply has code 0 and a data object; only the null message is at fault.
        assertThrows(JsonParseException.class, () -> GSON.fromJson(
                "{\"ret_code\":0,\"ret_msg\":null,\"ret_data\":{\"a\":1}}", HttpResponseDataString.class));
    }
}
