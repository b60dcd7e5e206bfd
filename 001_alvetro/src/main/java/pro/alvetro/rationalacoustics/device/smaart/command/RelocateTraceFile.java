/*
 * Builds a request that sets a trace file's "path" property to a new location, on top of the
 * request the parent builds for that file. The reply map is only printed to standard output.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.TraceFile;

public class RelocateTraceFile extends EditTraceFile<HashMap> {
    private String newTraceFilePath;

    private static final String PATH = "path";

    public RelocateTraceFile(TraceFile traceFile, String newTraceFilePath) {
        this.traceFile = traceFile;
        this.newTraceFilePath = newTraceFilePath;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        // The parent prepares the request for this trace file, and the property list set below
        // holds the single path entry.
        Request request = super.prepareRequest(sequenceNumber);
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        properties.add(new AbstractMap.SimpleEntry<>(PATH, newTraceFilePath));

        request.setProperties(properties);

        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        // Nothing from the reply is applied to traceFile, so the local model keeps its old path.
        System.out.println(val.toString());
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }
}
