/*
 * Sends JSON commands to the root endpoint of a Smaart instance over a WebSocket and routes each
 * reply back to the command that asked for it. Every public method builds one command object and
 * passes it to sendCommand. sendCommand tags the command with a new sequence number, stores it in
 * requestHandlerHashMap and writes the serialized request. The inner Handler reads each incoming
 * text frame, takes the sequence number from the response and removes the matching command. That
 * command then handles the converted payload together with the device id and the Smaart instance,
 * after which a heartbeat is recorded. The map and the counter are the state shared between the
 * sending and receiving sides.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.net.URI;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.Nullable;

import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;
import pro.alvetro.rationalacoustics.device.smaart.command.Authenticate;
import pro.alvetro.rationalacoustics.device.smaart.command.CaptureTrace;
import pro.alvetro.rationalacoustics.device.smaart.command.ChangeActiveSignalGenerator;
import pro.alvetro.rationalacoustics.device.smaart.command.ChangeGainSignalGenerator;
import pro.alvetro.rationalacoustics.device.smaart.command.ChangeTypeSignalGenerator;
import pro.alvetro.rationalacoustics.device.smaart.command.CommandWithHandler;
import pro.alvetro.rationalacoustics.device.smaart.command.FindDelay;
import pro.alvetro.rationalacoustics.device.smaart.command.GetActiveTabs;
import pro.alvetro.rationalacoustics.device.smaart.command.GetSettings;
import pro.alvetro.rationalacoustics.device.smaart.command.GetSignalGenerator;
import pro.alvetro.rationalacoustics.device.smaart.command.GetSpectrumProperties;
import pro.alvetro.rationalacoustics.device.smaart.command.GetTraceFileBase64Encoding;
import pro.alvetro.rationalacoustics.device.smaart.command.GetTransferFunctionProperties;
import pro.alvetro.rationalacoustics.device.smaart.command.RenameTraceFile;
import pro.alvetro.rationalacoustics.device.smaart.command.RequestRoot;
import pro.alvetro.rationalacoustics.device.smaart.command.ResetActiveMeasurementsAverages;
import pro.alvetro.rationalacoustics.device.smaart.command.SetDelay;
import pro.alvetro.rationalacoustics.device.smaart.command.SetSpectrumAveragingV3;
import pro.alvetro.rationalacoustics.device.smaart.command.SetSpectrumAveragingV4;
import pro.alvetro.rationalacoustics.device.smaart.command.SetTabAsActive;
import pro.alvetro.rationalacoustics.device.smaart.command.SetTransferFunctionAveragingV3;
import pro.alvetro.rationalacoustics.device.smaart.command.SetTransferFunctionAveragingV4;
import pro.alvetro.rationalacoustics.device.smaart.command.ToggleDelay;
import pro.alvetro.rationalacoustics.device.smaart.command.ToggleGroupMeasurements;
import pro.alvetro.rationalacoustics.device.smaart.command.ToggleSingleMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.command.v3.GetActiveMeasurementsV3;
import pro.alvetro.rationalacoustics.device.smaart.command.v3.GetAllMeasurementsV3;
import pro.alvetro.rationalacoustics.device.smaart.command.v3.GetMeasurementsV3;
import pro.alvetro.rationalacoustics.device.smaart.command.v3.GetSettingsV3;
import pro.alvetro.rationalacoustics.device.smaart.command.v4.GetActiveMeasurementsV4;
import pro.alvetro.rationalacoustics.device.smaart.command.v4.GetAllMeasurementsV4;
import pro.alvetro.rationalacoustics.device.smaart.command.v4.GetMeasurementsV4;
import pro.alvetro.rationalacoustics.device.smaart.command.v4.GetSettingsV4;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Response;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.TraceFile;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.handler.WebSocketClientHandler;

public class RootEndpointSmaartWebSocketClient extends SmaartWebSocketClient {

    /**
     * Identifies the virtual device this client works for. It is passed to every command's handle
     * call and to the heartbeat.
     */
    private final Long virtualDeviceId;
    /**
     * Commands awaiting a reply, keyed by the sequence number placed in their request. An entry is
     * added before the request is written and removed when the reply with that number arrives, so
     * each command handles at most one response.
     */
    private final HashMap<Long, CommandWithHandler<?>> requestHandlerHashMap;
    /**
     * Source of sequence numbers. It starts at 0 and is incremented before use, so the first
     * request carries 1, the second 2, and so on.
     */
    private final AtomicLong sequenceNumber;


    public RootEndpointSmaartWebSocketClient(final Long virtualDeviceId, final Smaart smaart) {
        // The endpoint is the Smaart URI with the path of its API version appended by plain string
        // concatenation.
        super(smaart.getUri() + smaart.getVersion().getPath());
        this.smaart = smaart;
        requestHandlerHashMap = new HashMap<>();
        sequenceNumber = new AtomicLong(0);
        this.virtualDeviceId = virtualDeviceId;
        // Handler is an inner class that reads the map, the device id and smaart, so it is created
        // only after those fields are set.
        handler = new Handler(uri);
    }

    // Routes each response to the command that was registered under its sequence number.
    @ChannelHandler.Sharable
    private class Handler extends WebSocketClientHandler {

        public Handler(final URI uri) {
            super(uri);
        }

        @Override
        public void onTextMessage(final TextWebSocketFrame textFrame) {
            // The parent handler processes the frame first; the dispatch below runs after it
            // returns.
            super.onTextMessage(textFrame);
            final String message = textFrame.text();
            try {
                // The reply is first read as a generic Response, because the concrete payload type
                // is known only once the sequence number has identified the waiting command.
                final Response response = objectMapper
                        .readValue(message, Response.class);
                final Long sequenceNumber = response.getSequenceNumber();
                // Using remove rather than get frees the entry, so a second reply with the same
                // number finds no command. If no command waits under a number, the steps below
                // fail and the message is only logged.
                final CommandWithHandler<?> requestHandler = requestHandlerHashMap.remove(sequenceNumber);
                final Class<?> responseClass = requestHandler.getResponseClass();
                // convertValue maps the already parsed payload onto the response class the command
                // declares, so each command receives a typed value without the text being parsed
                // again.
                final Object val = objectMapper.convertValue(response.getResponse(), responseClass);
                // The command gets the device id and the Smaart instance alongside its payload, so
                // it can apply the result to the right device.
                requestHandler.handle(virtualDeviceId, val, smaart);
                // The heartbeat is recorded only after a reply was parsed, matched and handled
                // without error. Any exception in those steps skips it and is logged instead.
                ControllerUtils.heartbeat(virtualDeviceId);
            } catch (final Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    private void sendCommand(final CommandWithHandler<?> command) {
        // incrementAndGet is atomic, so concurrent callers never receive the same number.
        final long sequenceNumber = this.sequenceNumber.incrementAndGet();
        // The command is registered before the frame is written, so a reply that arrives quickly
        // still finds it in the map.
        requestHandlerHashMap.put(sequenceNumber, command);
        // The command writes this number into its request. The reply carries it back, and Handler
        // uses it as the map key.
        final Request request = command.prepareRequest(sequenceNumber);
        String jsonRequest = null;
        try {
            // The request is written as pretty-printed JSON and sent as a single text frame.
            jsonRequest = objectMapper
                    .writerWithDefaultPrettyPrinter()
                    .writeValueAsString(request);
        } catch (final JsonProcessingException e) {
            LOGGER.error(e.getMessage(), e);
        }
        writeAndFlush(new TextWebSocketFrame(jsonRequest));
    }

    /**
     * The password travels inside an Authenticate command. Its reply is dispatched like any other,
     * through the sequence number map.
     */
    public void authenticate(final String password) {
        final CommandWithHandler<?> commandWithHandler = new Authenticate(password);
        sendCommand(commandWithHandler);
    }

    public void queryRoot() {
        final CommandWithHandler<?> commandWithHandler = new RequestRoot();
        sendCommand(commandWithHandler);
    }

    public void getSignalGenerator() {
        final CommandWithHandler<?> commandWithHandler = new GetSignalGenerator();
        sendCommand(commandWithHandler);
    }

    public void generatorActive(final boolean active) {
        final ChangeActiveSignalGenerator command = new ChangeActiveSignalGenerator(active);
        sendCommand(command);
    }

    public void setGeneratorGain(final int gain) {
        final ChangeGainSignalGenerator command = new ChangeGainSignalGenerator(gain);
        sendCommand(command);
    }

    /**
     * The chosen SignalType goes to ChangeTypeSignalGenerator unchanged.
     */
    public void setGeneratorSignalType(final SignalType type) {
        final ChangeTypeSignalGenerator command = new ChangeTypeSignalGenerator(type);
        sendCommand(command);
    }

    /**
     * The V3 and V4 variants differ only in the GetSettings subclass they send; the caller picks
     * the one matching the instance's API.
     */
    public void getSettingsV3() {
        final GetSettings command = new GetSettingsV3();
        sendCommand(command);
    }

    public void getSettingsV4() {
        final GetSettings command = new GetSettingsV4();
        sendCommand(command);
    }

    public void resetActiveMeasurementsAverages() {
        final CommandWithHandler<?> command = new ResetActiveMeasurementsAverages();
        sendCommand(command);
    }

    /**
     * Picks the command class from the API version of this Smaart instance: V3 sends
     * SetSpectrumAveragingV3 and V4 sends SetSpectrumAveragingV4. The value is typed as
     * IAveraging, so any averaging implementation can be passed.
     */
    public void setSpectrumAveraging(final IAveraging averaging) {
        final SmaartEnums.ApiVersion apiVersion = smaart.getVersion();
        CommandWithHandler<?> command = null;
        if (Objects.equals(apiVersion, SmaartEnums.ApiVersion.V3)) {
            command = new SetSpectrumAveragingV3(averaging);
        } else if (Objects.equals(apiVersion, SmaartEnums.ApiVersion.V4)) {
            command = new SetSpectrumAveragingV4(averaging);
        }
        sendCommand(command);
    }

    /**
     * Same version-based choice as setSpectrumAveraging, using the transfer-function command
     * classes.
     */
    public void setTransferFunctionAveraging(final IAveraging averaging) {
        final SmaartEnums.ApiVersion apiVersion = smaart.getVersion();
        CommandWithHandler<?> command = null;
        if (Objects.equals(apiVersion, SmaartEnums.ApiVersion.V3)) {
            command = new SetTransferFunctionAveragingV3(averaging);
        } else if (Objects.equals(apiVersion, SmaartEnums.ApiVersion.V4)) {
            command = new SetTransferFunctionAveragingV4(averaging);
        }
        sendCommand(command);
    }

    /**
     * The type string selects the command: "measurements" requests all measurements and
     * "activeMeasurements" only the active ones. Matching is exact and case-sensitive.
     */
    public void getMeasurementsV3(final String type) {
        GetMeasurementsV3 measurementsCommand = null;
        switch (type) {
            case "measurements":
                measurementsCommand = new GetAllMeasurementsV3();
                break;
            case "activeMeasurements":
                measurementsCommand = new GetActiveMeasurementsV3();
                break;
            default:
                break;
        }
        final CommandWithHandler<?> command = measurementsCommand;
        sendCommand(command);
    }

    /**
     * Same string mapping as getMeasurementsV3, but it builds the V4 command classes.
     */
    public void getMeasurementsV4(final String type) {
        GetMeasurementsV4 measurementsCommand = null;
        switch (type) {
            case "measurements":
                measurementsCommand = new GetAllMeasurementsV4();
                break;
            case "activeMeasurements":
                measurementsCommand = new GetActiveMeasurementsV4();
                break;
            default:
                break;
        }
        final CommandWithHandler<?> command = measurementsCommand;
        sendCommand(command);
    }

    public void getActiveTabs() {
        final GetActiveTabs command = new GetActiveTabs();
        sendCommand(command);
    }

    /**
     * The tab name goes unchanged into SetTabAsActive.
     */
    public void setTabAsActive(final String tab) {
        final CommandWithHandler<?> command = new SetTabAsActive(tab);
        sendCommand(command);
    }

    /**
     * synchronized locks this client, so this method and getTransferFunctionProperties never build
     * and send their commands at the same time. item and index are handed to the command
     * unchanged.
     */
    public synchronized void getSpectrumProperties(final SpectrumMeasurement item, final int index) {
        final GetSpectrumProperties command = new GetSpectrumProperties(item, index);
        sendCommand(command);
    }

    public synchronized void getTransferFunctionProperties(final TransferFunctionMeasurement item, final int index) {
        final GetTransferFunctionProperties command = new GetTransferFunctionProperties(item, index);
        sendCommand(command);
    }

    /**
     * mType and index are passed to ToggleSingleMeasurement as given, together with the
     * measurement name and the desired state.
     */
    public void toggleSingleMeasurement(final String measurementName, final boolean active, final int index, final String mType) {
        final ToggleSingleMeasurement command = new ToggleSingleMeasurement(measurementName, active, index, mType);
        sendCommand(command);
    }

    /**
     * tabName may be null, as the annotation allows. group chooses which set of measurements is
     * switched on or off.
     */
    public void toggleGroupMeasurement(final MeasurementGroup group, final @Nullable String tabName, final boolean active) {
        final ToggleGroupMeasurements command = new ToggleGroupMeasurements(group, tabName, active);
        sendCommand(command);
    }

    public void toggleDelay(final String measurementName, final boolean active, final int index) {
        final CommandWithHandler<?> command = new ToggleDelay(measurementName, active, index);
        sendCommand(command);
    }

    /**
     * delayVal and index are passed to SetDelay unchanged.
     */
    public void setDelay(final String measurementName, final double delayVal, final int index) {
        final CommandWithHandler<?> command = new SetDelay(measurementName, delayVal, index);
        sendCommand(command);
    }

    /**
     * The three flags are boxed Booleans and are handed to FindDelay as given.
     */
    public void findDelay(final String measurementName,
                          final Boolean automaticallyStart,
                          final Boolean automaticallyInsert,
                          final Boolean automaticallyStop,
                          final int index) {
        final CommandWithHandler<?> command = new FindDelay(measurementName, automaticallyStart, automaticallyInsert, automaticallyStop, index);
        sendCommand(command);
    }

    /**
     * measurementName may be null, as annotated, and is passed unchanged to CaptureTrace.
     */
    public void captureTrace(final @Nullable String measurementName) {
        final CommandWithHandler<?> command = new CaptureTrace(measurementName);
        sendCommand(command);
    }

    /**
     * The trace file and its new name go into RenameTraceFile. The reply is handled by that
     * command through the sequence number map.
     */
    public void renameTraceFile(final TraceFile traceFile, final String newTraceName) {
        final CommandWithHandler<?> command = new RenameTraceFile(traceFile, newTraceName);
        sendCommand(command);
    }

    /**
     * newName is passed to the command along with the trace file. The command itself handles the
     * reply once its sequence number comes back.
     */
    public void getTraceFileBase64Encoding(final TraceFile traceFile, final String newName) {
        final CommandWithHandler<?> command = new GetTraceFileBase64Encoding(traceFile, newName);
        sendCommand(command);
    }
}
