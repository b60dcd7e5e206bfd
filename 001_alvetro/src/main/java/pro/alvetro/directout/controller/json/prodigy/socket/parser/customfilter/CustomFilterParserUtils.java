/*
 * Converts custom filter curves between two parallel lists (frequencies at index 0, magnitudes at
 * index 1) and a Base64 string of GZIP-compressed text holding one "frequency magnitude" line per
 * point. parsePoints takes a message whose obj text is "r_custom_points_N", decodes the payload on
 * the controller executor, and writes the points into the value for filter N. Progress is reported
 * with a start task event and an end task event. Decoding failures fall back to two empty lists
 * instead of failing.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.customfilter;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.snapshot.GZIPCompression;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.Executor;

public class CustomFilterParserUtils {

    /**
     * Builds one "freq mag" line per index and stops at the shorter list, so freq [100.0, 200.0]
     * with mag [-3.0] gives "100.0 -3.0\n". Null input gives "", but a non-null list needs at
     * least two inner lists or get throws.
     */
    private static String buildString(List<List<Double>> points) {
        StringBuilder builder = new StringBuilder();
        if (points == null) {
            return builder.toString();
        }

        List<Double> freq = points.get(0);
        List<Double> mag = points.get(1);
        int freqSize = freq.size();
        int magSize = mag.size();
        for (int i = 0; i < freqSize && i < magSize; ++i) {
            Double frequency = freq.get(i);
            Double magnitude = mag.get(i);

            builder.append(frequency);
            builder.append(" ");
            builder.append(magnitude);
            builder.append("\n");
        }
        return builder.toString();
    }

    public static String toBase64(List<List<Double>> points) {
        // put all points to single string packed in Base64
        String inputString = buildString(points);
        Base64.Encoder encoder = Base64.getEncoder();
        // Starts as an empty array, so a compression IOException is logged and encodes to an empty
        // Base64 string instead of propagating.
        byte[] compressed = new byte[0];
        try {
            compressed = GZIPCompression.compress(inputString);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        // A null result from compress is also turned into "", so callers never get null.
        if (compressed == null) {
            return "";
        }
        byte[] encodedBytes = encoder.encode(compressed);
        return new String(encodedBytes);
    }

    /**
     * Always returns a two-element list of frequency and magnitude lists, both empty for null or
     * empty input. Lines that do not split into exactly two space-separated tokens are skipped, so
     * "100.0 -3.0\nbad" gives [[100.0], [-3.0]]. A non-numeric token makes Double.valueOf throw
     * NumberFormatException to the caller.
     */
    private static List<List<Double>> buildPoints(String input) {
        // init arrays
        List<List<Double>> list = new ArrayList<>(2);
        ArrayList<Double> freqList = new ArrayList<>();
        ArrayList<Double> magList = new ArrayList<>();
        list.add(freqList);
        list.add(magList);

        if (input == null || input.isEmpty()) {
            return list;
        }
        String[] lines = input.split("\n");
        // split strings to separate points
        for (String line : lines) {
            String[] points = line.split(" ");
            if (points.length == 2) {
                Double freq = Double.valueOf(points[0]);
                Double mag = Double.valueOf(points[1]);
                freqList.add(freq);
                magList.add(mag);
            }
        }
        return list;
    }

    /**
     * Unpack Base64 string to set of points
     */
    public static List<List<Double>> fromBase64(String input) {
        if (input == null) {
            return buildPoints("");
        }
        // Invalid Base64, a failed decompression and a NumberFormatException from buildPoints are
        // all caught here. Each is logged and ends in the empty two-list result below, so the
        // output of toBase64 round-trips and bad input never returns null.
        try {
            Base64.Decoder decoder = Base64.getDecoder();
            byte[] decodedBytes = decoder.decode(input);
            String decodedString = null;
            decodedString = GZIPCompression.decompress(decodedBytes);

            return buildPoints(decodedString);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return buildPoints("");
    }


    /**
     * The cast throws ClassCastException if the controller registered for this id is not a
     * ProdigyController.
     */
    private static ProdigyController<?> getProdigyController(long virtualDeviceId) {
        return (ProdigyController<?>) ControllerService.getController(virtualDeviceId);
    }

    /**
     * The suffix after "r_custom_points_" is the filter ordinal, so "r_custom_points_5" gives 5,
     * shown as "#6" in the task label. A non-numeric suffix throws NumberFormatException on the
     * calling thread. Ordinals outside 0..31 return before any task is started.
     */
    public static void parsePoints(JsonNode obj, JsonNode payload, long virtualDeviceId) {
        String objAsString = obj.asText();
        String payloadAsString = payload.asText();
        String eqOrdinalAsString = objAsString.replace("r_custom_points_", "");
        int eqOrdinal = Integer.parseInt(eqOrdinalAsString);
        if (eqOrdinal < 0 || eqOrdinal >= 32) {
            // only custom filters 0..31 are handled
            return;
        }

        // Both payload and ordinal are read before submitting, so the task only captures plain
        // values and not the JSON nodes.
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Custom Filter #" + (eqOrdinal + 1) + " (NetId " + virtualDeviceId + ")"));
                ProdigyController<?> prodigyController = getProdigyController(virtualDeviceId);

                // The "customFilter" list is indexed by filter ordinal, and each map's "points"
                // entry is the id of the value to update. A missing key or a short list throws
                // inside the try, which posts the error end event.
                Map<String, List<Map<String, Long>>> valuesIdMap = prodigyController.getOptimizedValueMap();
                List<Map<String, Long>> customFilterValuesIds = valuesIdMap.get("customFilter");

                Long pointsId = customFilterValuesIds.get(eqOrdinal).get("points");

                List<List<Double>> points = fromBase64(payloadAsString);

                // The stored value is fetched, updated in place and handed back to the buffer at
                // low priority.
                Value pointsValue = EventTimeoutBuffer.getValue(pointsId);
                pointsValue.setValue(points);
                EventTimeoutBuffer.setValueLowPriority(pointsValue);

                AlvetroEventBus.getInstance().post(new EndTaskEvent(""));
            } catch (Exception e) {
                AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
                throw e;
            }
        });
    }
}
