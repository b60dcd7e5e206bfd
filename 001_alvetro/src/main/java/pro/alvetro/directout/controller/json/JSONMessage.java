/*
 * Jackson-bound envelope for every message exchanged with the device: a type from the constants
 * below, a seq that ties replies to requests, and obj and payload kept as raw JSON trees for the
 * walker and parsers to read.
 */
package pro.alvetro.directout.controller.json;

import com.fasterxml.jackson.databind.JsonNode;

public class JSONMessage {

    public static final String GET_COMMAND = "get";
    public static final String GET_RESP_COMMAND = "get_resp";
    public static final String SET_COMMAND = "set";
    public static final String CMD_COMMAND = "cmd";
    public static final String AUTH_COMMAND = "auth";
    public static final String UPDATE_COMMAND = "update";
    public static final String ACK_COMMAND = "ack";
    public static final String ERROR_COMMAND = "error";

    private String type;
    private JsonNode obj;
    /**
     * Boxed, so an absent seq deserializes to null, which acknowledge checks for.
     */
    private Long seq;
    private JsonNode payload;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JsonNode getObj() {
        return obj;
    }

    public void setObj(JsonNode obj) {
        this.obj = obj;
    }

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public JsonNode getPayload() {
        return payload;
    }

    public void setPayload(JsonNode payload) {
        this.payload = payload;
    }
}
