package pro.alvetro.directout.controller.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A device's JSON answer, as it arrives on the socket, fills the model: each array entry is an
 * [index, object] pair routed to the parser of that index, and indices past the device's range
 * are dropped.
 */
class MavenReplyParsingTest {

    private static MavenTestController maven;

    @BeforeAll
    static void device() throws Exception {
        maven = MavenTestController.create();
    }

    @Test
    void settingsUpdateFillsGroupFilterAndSlotChannelValues() {
        maven.receive("{\"type\":\"update\",\"payload\":{\"settings\":{"
                + "\"group\":{\"channel\":[[3,{\"gain\":-12.5,\"mute\":true}],[40,{\"gain\":1.0}]]},"
                + "\"eq\":[[1,{\"filter\":[[2,{\"gain\":3.0,\"f1\":120.0,\"q2\":2.5}],[32,{\"gain\":9.0}]]}]],"
                + "\"slot_settings\":[[1,{\"channels\":[[3,{\"analog_gain\":30,\"p48\":true}]]}]]"
                + "}}}");

        assertEquals(-12.5, maven.value("group", 3, "level").getValue(Double.class));
        assertEquals(true, maven.value("group", 3, "mute").getValue(Boolean.class));

        // eq 1 owns filters 32..63: filter 2 is entry 34; its filter 32 does not exist
        assertEquals(3.0, maven.value("filter", 34, "gain").getValue(Double.class));
        assertEquals(120.0, maven.value("filter", 34, "lowFrequency").getValue(Double.class));
        assertEquals(2.5, maven.value("filter", 34, "highQ").getValue(Double.class));
        assertEquals(0.0, maven.value("filter", 64, "gain").getValue(Double.class));

        // eight channels per slot: slot 1 channel 3 is input slot entry 11
        assertEquals(30, maven.value("input_slots", 11, "level").getValue(Integer.class));
        assertEquals(true, maven.value("input_slots", 11, "phantom").getValue(Boolean.class));
    }
}
