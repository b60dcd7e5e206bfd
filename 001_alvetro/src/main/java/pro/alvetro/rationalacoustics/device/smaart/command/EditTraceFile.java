/*
 * Base for commands that act on one trace file: prepareRequest builds a "set" request whose target
 * map holds only that file's traceFilePath.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.TraceFile;

public abstract class EditTraceFile<T> implements CommandWithHandler<T>  {

    protected static final String ACTION_SET = "set";
    protected static final String ACTION_GET = "get";

    protected static final String TRACE_FILE_PATH = "traceFilePath";

    /**
     * Must be assigned by the subclass before prepareRequest runs, because its path is read there;
     * a null value throws NullPointerException.
     */
    protected TraceFile traceFile;

    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction(ACTION_SET);
        Map<String, String> target = new HashMap<>();
        target.put(TRACE_FILE_PATH, traceFile.getTraceFilePath());
        request.setTarget(target);
        return request;
    };

}
