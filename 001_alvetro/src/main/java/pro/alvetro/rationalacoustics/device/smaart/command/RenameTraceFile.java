/*
 * Sends a request that sets a trace file's "name" property, on top of the request the parent
 * builds for that file. On reply, it copies the "traceFilePath" that comes back into the TraceFile
 * given to the constructor.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.TraceFile;

public class RenameTraceFile extends EditTraceFile<HashMap> {
    private static final String NAME = "name";

    private String newName;

    public RenameTraceFile(TraceFile traceFile, String newName) {
        this.traceFile = traceFile;
        this.newName = newName;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = super.prepareRequest(sequenceNumber);
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The request carries only the new name and never a path; any path change has to come from
        // the reply.
        properties.add(new AbstractMap.SimpleEntry<>(NAME, newName));

        request.setProperties(properties);

        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        // If the reply lacks the key, the local path stays as it was; toString stores any
        // non-string value in its text form, and a null value under the key would throw.
        if (val.containsKey("traceFilePath")) {
            String newTraceFilePath = val.get("traceFilePath").toString();
            traceFile.setTraceFilePath(newTraceFilePath);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }
}
