/*
 * Asks the device to capture trace files for one named measurement or for all measurements, and
 * appends the trace files described in the reply to the list held by the Smaart model. The request
 * target is a map with a single measurementName entry. The reply is read as a raw JSON tree so
 * that both reply shapes can be handled: an object without a traceFiles key is one trace file,
 * while an object with that key holds an array of them.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.TraceFile;

public class CaptureTrace implements CommandWithHandler<JsonNode> {

    /**
     * Null only when the one-argument constructor receives null; prepareRequest then substitutes
     * ALL_MEASUREMENTS and also stores it back in this field.
     */
    @Nullable
    private String measurementName;

    private static final String MEASUREMENT_NAME = "measurementName";

    public static final String ALL_MEASUREMENTS = "allMeasurements";
    public static final String ALL_SPECTRUM_MEASUREMENTS = "allSpectrumMeasurements";
    public static final String ALL_TRANSFER_FUNCTION_MEASUREMENTS = "allTransferFunctionMeasurements";

    private static final String TRACE_FILES = "traceFiles";

    /**
     * Capture Trace File "allMeasurements" command
     */
    public CaptureTrace() {
        measurementName = ALL_MEASUREMENTS;
    }

    public CaptureTrace(String measurementName) {
        this.measurementName = measurementName;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("capture");
        Map<String, String> target = new HashMap<>();
        if (measurementName != null) {
            target.put(MEASUREMENT_NAME, measurementName);
        } else {
            target.put(MEASUREMENT_NAME, ALL_MEASUREMENTS);
            measurementName = ALL_MEASUREMENTS;
        }
        request.setTarget(target);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, JsonNode val, Smaart smaart) {

        List<TraceFile> traceFilelist = smaart.getTraceFilesList();
        // A fresh Jackson ObjectMapper converts each JSON node into a TraceFile; replies that are
        // not JSON objects, such as bare arrays, are ignored and leave the list unchanged.
        ObjectMapper mapper = new ObjectMapper();

        if ( val.isObject() ) {
            if( !val.has(TRACE_FILES) ) {
                // Received a single file
                TraceFile tf = mapper.convertValue(val, TraceFile.class);
                traceFilelist.add(tf);
            } else {
                // Received multiple files
                List<TraceFile> tempTraceFilesList = new ArrayList<>();
                // Entries are collected in a temporary list first, so a conversion failure
                // part-way through throws before any of this batch reaches the shared list.
                for (JsonNode entry : val.get(TRACE_FILES)) {
                    TraceFile tf = mapper.convertValue(entry, TraceFile.class);
                    tempTraceFilesList.add(tf);
                }
                traceFilelist.addAll(tempTraceFilesList);
            }
        }
    }

    @Override
    public Class<JsonNode> getResponseClass() {
        return JsonNode.class;
    }
}
