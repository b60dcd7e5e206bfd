/*
 * Checks the averaging setting both ways through Jackson. A set request serialized to JSON carries
 * the setting's description, and a settings object read from JSON maps descriptions back to enum
 * values, skipping an unknown field. The second test runs every averaging value of both API
 * versions through its code and back.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

import pro.alvetro.rationalacoustics.device.smaart.command.SetSpectrumAveragingV3;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumSettingsV3;

/**
 * Averaging settings travel as their description on the wire and are stored as their code in
 * the device property.
 */
class AveragingJsonTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void averagingGoesOutAsItsDescriptionAndComesBackAsTheSameSetting() throws Exception {
        // The request is written to a string and parsed again, so the test checks the JSON as it
        // would be sent rather than the Java object.
        JsonNode request = mapper.readTree(mapper.writeValueAsString(
                new SetSpectrumAveragingV3(AveragingV3.TWO_FIFO).prepareRequest(5L)));
        assertEquals("set", request.get("action").asText());
        assertEquals("2 FIFO", request.get("properties").get(0).get("spectrumSettings.averaging").asText());

        // The extra field shows that an unknown property does not stop the conversion.
        SpectrumSettingsV3 settings = mapper.convertValue(
                mapper.readTree("{\"averaging\":\"2 FIFO\",\"banding\":\"1/3 Octave\",\"extra\":1}"),
                SpectrumSettingsV3.class);
        assertEquals(AveragingV3.TWO_FIFO, settings.getAveraging());
        assertEquals(Octave.THIRD, settings.getBanding());
    }

    @Test
    void everyCodeLeadsBackToItsSettingAndUnknownCodesToNone() {
        for (AveragingV3 averaging : AveragingV3.values()) {
            assertEquals(averaging, AveragingV3.getFromCode(averaging.getCode()));
        }
        for (AveragingV4 averaging : AveragingV4.values()) {
            assertEquals(averaging, AveragingV4.getFromCode(averaging.getCode()));
        }
        // These codes match no value, so the lookup gives null rather than throwing.
        assertNull(AveragingV3.getFromCode(18));
        assertNull(AveragingV4.getFromCode(-1));
    }
}
