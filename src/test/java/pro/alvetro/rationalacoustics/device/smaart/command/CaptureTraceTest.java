/*
 * Feeds capture replies straight into CaptureTrace.handleResponse with a fresh Smaart domain
 * object and checks what ends up in its list of trace files and its lookups by name and by path.
 * It then checks the request target built with and without a measurement name. No connection is
 * opened at any point.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URI;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

/**
 * Capturing trace files: the reply is either one file or a list of files, and captured files are
 * found again by measurement name.
 */
class CaptureTraceTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void capturedFilesAccumulateAndTheLatestOfANameIsFound() throws Exception {
        // The URI on port 1 is only needed to construct the domain object, which here serves as
        // the store for captured files.
        Smaart smaart = new Smaart(URI.create("ws://127.0.0.1:1/"));
        CaptureTrace capture = new CaptureTrace("Kick");

        capture.handleResponse(1L, mapper.readTree(
                "{\"measurementName\":\"Kick\",\"traceFilePath\":\"/traces/kick-1.trc\"}"), smaart);
        capture.handleResponse(1L, mapper.readTree(
                "{\"traceFiles\":[{\"measurementName\":\"Snare\",\"traceFilePath\":\"/traces/snare.trc\"},"
                        + "{\"measurementName\":\"Kick\",\"traceFilePath\":\"/traces/kick-2.trc\"}]}"), smaart);
        // a reply that is not an object adds nothing
        capture.handleResponse(1L, mapper.readTree("[1,2]"), smaart);

        // Three files in total: one from the single-file reply and two from the list reply, while
        // the non-object reply adds none; the second Kick entry is added rather than replacing the
        // first.
        assertEquals(3, smaart.getTraceFilesList().size());
        // Two files are named Kick and the lookup by name returns the later one, kick-2, while the
        // lookup by path still finds the earlier kick-1.
        assertEquals("/traces/kick-2.trc", smaart.getTraceFileByName("Kick").getTraceFilePath());
        assertEquals("/traces/snare.trc", smaart.getTraceFileByName("Snare").getTraceFilePath());
        assertNull(smaart.getTraceFileByName("Hat"));
        assertEquals("Kick", smaart.getTraceFileByPathName("/traces/kick-1.trc").getMeasurementName());
    }

    @Test
    void captureWithoutANameAsksForAllMeasurements() {
        // A null name puts the ALL_MEASUREMENTS constant in the target in place of a name.
        assertEquals(Map.of("measurementName", CaptureTrace.ALL_MEASUREMENTS), new CaptureTrace(null).prepareRequest(7L).getTarget());
        assertEquals(Map.of("measurementName", "Kick"), new CaptureTrace("Kick").prepareRequest(8L).getTarget());
    }
}
