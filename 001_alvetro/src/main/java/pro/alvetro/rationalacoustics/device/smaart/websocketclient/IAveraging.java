/*
 * Shared contract for averaging enums; Jackson writes an implementation as its description text.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import com.fasterxml.jackson.annotation.JsonValue;

public interface IAveraging {

    int getCode();

    @JsonValue
    String getDescription();
}
