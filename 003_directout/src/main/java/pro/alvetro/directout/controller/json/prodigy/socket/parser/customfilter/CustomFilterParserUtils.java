/*
 * Converts custom filter curves between two parallel lists (frequencies at index 0, magnitudes at
 * index 1) and a Base64 string of gzip-compressed text with one "frequency magnitude" pair per
 * line. It also writes a received curve into the device's value store. parsePoints takes the
 * filter index from the object name and hands the rest to the controller executor. That task
 * decodes the payload with fromBase64 and finds the points value id through the ASM controller's
 * optimized value map. It stores the curve via EventTimeoutBuffer, wrapped in start and end task
 * events. toBase64 performs the reverse encoding.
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
import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.snapshot.GZIPCompression;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.Executor;

public class CustomFilterParserUtils {

	/**
	 * Writes pairs only up to the shorter list, so [[100.0, 200.0], [-3.0]] gives "100.0 -3.0\n".
	 * A null input gives an empty string, while an outer list with fewer than two entries throws
	 * on get.
	 */
	private static String buildString(List<List<Double>> points) {
		StringBuilder builder = new StringBuilder();
		if (points==null) {
			return builder.toString();
		}
		List<Double> freq = points.get(0);
		List<Double> mag = points.get(1);
		int freqSize = freq.size();
		int magSize = mag.size();
		for (int i=0; i<freqSize && i<magSize; i++) {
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
		String inputString = buildString(points);
		Base64.Encoder encoder = Base64.getEncoder();
		// Starts as an empty array so that a logged IOException still yields Base64 of zero bytes,
		// which is an empty string.
		byte[] compressed = new byte[0];
		try {
			compressed = GZIPCompression.compress(inputString);
		} catch (IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
		if (compressed==null) {
			return "";
		}
		byte[] encodedBytes = encoder.encode(compressed);
		return new String(encodedBytes);
	}

	/**
	 * Always returns the two lists, even for null or empty input. Lines without exactly two
	 * space-separated tokens are skipped, and a non-numeric token throws NumberFormatException.
	 */
	private static List<List<Double>> buildPoints(String input) {
		List<List<Double>> list = new ArrayList<>(2);
		ArrayList<Double> freqList = new ArrayList<>();
		ArrayList<Double> magList = new ArrayList<>();
		list.add(freqList);
		list.add(magList);
		if (input==null || input.isEmpty()) {
			return list;
		}
		String[] lines = input.split("\n");
		for (String line : lines) {
			String[] points = line.split(" ");
			if (points.length==2) {
				Double freq = Double.valueOf(points[0]);
				Double mag = Double.valueOf(points[1]);
				freqList.add(freq);
				magList.add(mag);
			}
		}
		return list;
	}
	
	/**
	 * A null input, or any failure while decoding, decompressing or parsing, is logged and
	 * produces two empty lists rather than an exception.
	 */
	public static List<List<Double>> fromBase64(String input) {
		if (input == null) {
			return buildPoints("");
		}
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
	
	@SuppressWarnings("rawtypes")
	private static ASMController<?> getAsmController(long virtualDeviceId) {
		return (ASMController) ControllerService.getController(virtualDeviceId);
	}
	
	/**
	 * The object text "r_custom_points_3" gives ordinal 3, and ordinals outside 0 to 31 are
	 * ignored. A non-numeric suffix throws on the calling thread, before any task is queued.
	 */
	public static void parsePoints(JsonNode obj, JsonNode payload, long virtualDeviceId) {
		String objAsString = obj.asText();
		String payloadAsString = payload.asText();
		String eqOrdinalAsString = objAsString.replace("r_custom_points_", "");
		int eqOrdinal = Integer.parseInt(eqOrdinalAsString);
		if (eqOrdinal < 0 || eqOrdinal >= 32) {
			return;
		}
		
		Executor.getControllerExecutorService().execute(() -> {
		try {
			// The label is one-based, so ordinal 3 appears as "Loading Custom Filter #4".
			AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Custom Filter #"+(eqOrdinal+1)+" ("+"NetId "+virtualDeviceId+")"));
			ASMController<?> asmController = getAsmController(virtualDeviceId);
			Map<String, List<Map<String, Long>>> valuesIdMap = asmController.getOptimizedValueMap();
			// Looks up the "customFilter" list, takes the entry at the ordinal, then reads its
			// "points" key; a missing key throws and ends in the catch below.
			Long pointsId = valuesIdMap.get("customFilter").get(eqOrdinal).get("points");
			List<List<Double>> points = fromBase64(payloadAsString);
			Value pointsValue = EventTimeoutBuffer.getValue(pointsId);
			pointsValue.setValue(points);
			EventTimeoutBuffer.setValueLowPriority(pointsValue);
			AlvetroEventBus.getInstance().post(new EndTaskEvent(""));
		} catch (Exception e) {
			// Closes the started task with an error marker before rethrowing, so that a task event
			// is never left open.
			AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
			throw e;
		}});
	}

}
