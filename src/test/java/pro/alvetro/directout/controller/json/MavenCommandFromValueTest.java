package pro.alvetro.directout.controller.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A change of a value in the model becomes a JSON command to the device: the controller picks the
 * command by the value's category and property, the command builds the device path from the
 * ordinal, and the writer sends it with a new sequence number.
 */
class MavenCommandFromValueTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static MavenTestController maven;

    @BeforeAll
    static void device() throws Exception {
        maven = MavenTestController.create();
    }

    @Test
    void groupLevelChangesAreSentAsOneSetPerGroupWithTheLatestLevel() throws Exception {
        maven.sent.clear();

        maven.change("group", 3, "level", -10.0);
        maven.change("group", 3, "level", -6.5);
        maven.change("group", 4, "level", 2.0);
        maven.runWriter();

        assertEquals(2, maven.sent.size(), maven.sent::toString);
        JsonNode first = MAPPER.readTree(maven.sent.get(0));
        JsonNode second = MAPPER.readTree(maven.sent.get(1));
        assertEquals("set", first.get("type").asText());
        assertEquals(MAPPER.readTree("[\"settings\",\"group\",\"channel\",3,\"gain\"]"), first.get("obj"));
        assertEquals(-6.5, first.get("payload").asDouble());
        assertEquals(MAPPER.readTree("[\"settings\",\"group\",\"channel\",4,\"gain\"]"), second.get("obj"));
        assertEquals(2.0, second.get("payload").asDouble());
        assertEquals(first.get("seq").asLong() + 1, second.get("seq").asLong());
    }

    @Test
    void customFilterPointsGoOutAsCompressedTextAndComeBackIntoTheModel() throws Exception {
        maven.sent.clear();
        List<List<Double>> points = List.of(List.of(100.0, 1000.0, 8000.0), List.of(-3.0, 2.5, 0.0));

        maven.change("customFilter", 2, "points", points);
        maven.runWriter();

        assertEquals(1, maven.sent.size(), maven.sent::toString);
        JsonNode write = MAPPER.readTree(maven.sent.get(0));
        assertEquals("cmd", write.get("type").asText());
        assertEquals("w_custom_points_2", write.get("obj").asText());
        String base64 = write.get("payload").asText();

        // the device acknowledges the write with the digest of the points it stored
        maven.receive("{\"type\":\"ack\",\"seq\":" + write.get("seq").asLong() + ",\"payload\":\"d1g3st\"}");
        assertEquals("d1g3st", maven.value("customFilter", 2, "pointsDigest").getValue(String.class));

        // and later reads them back into another filter's model
        maven.receive("{\"type\":\"update\",\"obj\":\"r_custom_points_5\",\"payload\":\"" + base64 + "\"}");
        long deadline = System.currentTimeMillis() + 5000;
        while (maven.value("customFilter", 5, "points").getValue() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(points, maven.value("customFilter", 5, "points").getValue());
    }
}
