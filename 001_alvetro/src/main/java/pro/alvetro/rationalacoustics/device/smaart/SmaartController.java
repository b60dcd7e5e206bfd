/*
 * Controls one remote measurement server for a virtual device. The constructor registers the
 * controller with ControllerService and reads the server URL from the device's "url" status
 * property. It then builds the Smaart model and the SmaartClientManager that every later call goes
 * through. start opens the connection, and disconnect stops it and unregisters the controller.
 * Property, value and output-channel changes from the host are turned into client-manager calls.
 * processMessage handles network commands for trace capture, delay finding and authentication.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ValuesUtils;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.TraceFile;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV3;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV4;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.IAveraging;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.SignalType;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.SmaartClientManager;

public class SmaartController extends Controller {
    /**
     * The URL is read once at construction; it feeds the Smaart model's URI and the connect log
     * lines.
     */
    private final String smaartServerUrl;
    private final Smaart smaartInstance;
    private final SmaartClientManager smaartClientManager;

    /**
     * Value ids grouped by measurement type ("spectrum" or "tf"), with one map per measurement
     * ordinal keyed by value name such as "measurementName".
     */
    private final Map<String, List<Map<String, Long>>> valuesIdMap;
    /**
     * Holds the password from the last "authenticate" message; it is empty until that message
     * arrives.
     */
    private String apiPassword;

    public SmaartController(Long virtualDeviceId) {
        super(virtualDeviceId);
        // The controller is registered under its device id here, and disconnect removes it again.
        ControllerService.addController(virtualDeviceId, this);

        // The device and its "url" property must already be in EventTimeoutBuffer and must hold a
        // String; URI.create throws IllegalArgumentException on a malformed URL.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Long urlPropertyId = statusPropertyMap.get("url");
        Property urlProperty = EventTimeoutBuffer.getProperty(urlPropertyId);
        smaartServerUrl = (String) urlProperty.getValue();
        smaartInstance = new Smaart();
        smaartInstance.setUri(URI.create(smaartServerUrl));

        smaartClientManager = new SmaartClientManager(smaartInstance, virtualDeviceId);

        // The id map is taken once, so every later lookup by ordinal uses the measurements the
        // device had at construction.
        valuesIdMap = ValuesUtils.createValuesIdMap(virtualDevice);

        apiPassword = "";
    }

    @Override
    public void start() throws Exception {
        // The base start runs before the connection is opened, and the debug lines bracket the
        // blocking connect call.
        super.start();
        LogManager.getLogger().debug("Connecting to " + smaartServerUrl);
        smaartClientManager.serverConnect();
        LogManager.getLogger().debug("Connecting to " + smaartServerUrl + ". DONE!");
    }

    @Override
    public void disconnect() {
        // The client is stopped before the controller is unregistered and before the base
        // disconnect runs.
        smaartClientManager.stop();
        ControllerService.removeController(getVirtualDeviceId());
        super.disconnect();
    }

    @Override
    protected void propertyChanged(Property property) {
        String key = property.getKey();
        if (key.equals("signalGeneratorActive")) {
            Boolean value = (Boolean) property.getValue();
            smaartClientManager.generatorActive(value);

        } else if (key.equals("signalGeneratorType")) {
            Integer value = (Integer) property.getValue();
            SignalType fromCode = SignalType.getFromCode(value);
            smaartClientManager.setGeneratorSignalType(fromCode);

        } else if (key.equals("activeTab")) {
            String newActiveTab = (String) property.getValue();
            smaartClientManager.setTabAsActive(newActiveTab);
        } else if (key.equals("spectrumSettingsAveraging")) {
            // The code is read according to the API version the model reports: V3 goes through
            // AveragingV3 and V4 through AveragingV4. For any other version fromCode stays null
            // and is passed on as null.
            int code = (int) property.getValue();
            IAveraging fromCode = null;
            SmaartEnums.ApiVersion apiVersion = smaartInstance.getVersion();
            if (Objects.equals(apiVersion, SmaartEnums.ApiVersion.V3))
                fromCode = AveragingV3.getFromCode(code);
            else if (Objects.equals(apiVersion, SmaartEnums.ApiVersion.V4))
                fromCode = AveragingV4.getFromCode(code);
            smaartClientManager.setSpectrumAveraging(fromCode);
        } else if (key.equals("tfSettingsAveraging")) {
            int code = (int) property.getValue();
            IAveraging fromCode = null;
            SmaartEnums.ApiVersion apiVersion = smaartInstance.getVersion();
            if (Objects.equals(apiVersion, SmaartEnums.ApiVersion.V3))
                fromCode = AveragingV3.getFromCode(code);
            else if (Objects.equals(apiVersion, SmaartEnums.ApiVersion.V4))
                fromCode = AveragingV4.getFromCode(code);
            smaartClientManager.setTransferFunctionAveraging(fromCode);
        }
    }

    @Override
    protected void valueChanged(Value value) {
        // Routes on the value's target class; values for any class other than "spectrum" or "tf"
        // are ignored.
        String targetClass = value.getTargetClass();
        switch (targetClass) {
            case "spectrum" -> spectrumValueChanged(value);
            case "tf" -> tfValueChanged(value);
        }
    }

    /**
     * Only the "active" property is acted on here; it toggles the named measurement of type mType
     * at the value's ordinal.
     */
    private void measurementValueChanged(Value value, String measurementName, Map<String, Long> otherValues, String mType) {
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        if (targetProperty.equals("active")) {
            Boolean newActive = (Boolean) value.getValue();
            smaartClientManager.toggleSingleMeasurement(measurementName, newActive, targetOrdinal, mType);
        }

    }

    /**
     * Finds the measurement name by taking the ordinal's id map from the "spectrum" list and then
     * reading the "measurementName" value from EventTimeoutBuffer. For example, targetOrdinal 2
     * uses the third map. List.get throws if the ordinal is past the end of the list.
     */
    private void spectrumValueChanged(Value value) {
        int targetOrdinal = value.getTargetOrdinal();
        String mType = "spectrum";
        List<Map<String, Long>> spectrum = valuesIdMap.get(mType);
        Map<String, Long> otherValues = spectrum.get(targetOrdinal);

        Long nameId = otherValues.get("measurementName");
        String measurementName = (String) EventTimeoutBuffer.getValue(nameId).getValue();

        measurementValueChanged(value, measurementName, spectrum.get(targetOrdinal), mType);
    }

    /**
     * Uses the same name lookup under "tf". After the shared "active" handling, it also handles
     * "delay" (a double) and "trackingDelay" (a boolean) for that measurement.
     */
    private void tfValueChanged(Value value) {

        int targetOrdinal = value.getTargetOrdinal();
        String mType = "tf";
        List<Map<String, Long>> tf = valuesIdMap.get(mType);
        Map<String, Long> otherValues = tf.get(targetOrdinal);

        Long nameId = otherValues.get("measurementName");
        String measurementName = (String) EventTimeoutBuffer.getValue(nameId).getValue();

        // Every tf value passes through the shared handler first, so an "active" change is applied
        // there and then matches no case in the switch below.
        measurementValueChanged(value, measurementName, tf.get(targetOrdinal), mType);
        String targetProperty = value.getTargetProperty();

        switch (targetProperty) {
            case "delay" -> {
                double delayVal = (double) value.getValue();
                smaartClientManager.setDelay(measurementName, delayVal, targetOrdinal);
            }
            case "trackingDelay" -> {
                boolean trackingDelay = (boolean) value.getValue();
                smaartClientManager.toggleDelay(measurementName, trackingDelay, targetOrdinal);
            }
        }

    }

    @Override
    public void channelOutChanged(ChannelOut channelOut) {
        // Only output channel 0 drives the generator gain. intValue truncates toward zero, so a
        // level of -12.7 gives a gain of -12.
        if (channelOut.getOrdinal() == 0) {
            Double level = channelOut.getLevel();
            int gain = level.intValue();
            smaartClientManager.setGeneratorGain(gain);
        }
    }

    @Override
    public void insertMarkerCommand(Command newCommand) {
    }

    @Override
    public void processMessage(NetworkMessage message) {
        super.processMessage(message);
        // The base class handles the message first. A switch on a null String throws
        // NullPointerException, so each message reaching here needs a "cmd" payload; unknown
        // commands do nothing.
        String cmd = (String) message.getPayload("cmd", String.class);
        ObservableList<TraceFile> traceFileList = smaartInstance.getTraceFilesList();
        switch (cmd) {
            case "captureTrace": {
                String measurementName = (String) message.getPayload("measurementName", String.class);
                String saveName = (String) message.getPayload("saveName", String.class);

                // waits until the captured trace shows up in the list, then fetches it once
                InvalidationListener traceFilesListener = new InvalidationListener() {
                    @Override
                    public void invalidated(Observable observable) {

                        // The listener runs on every change to the trace list and returns early
                        // until a trace with this name exists. Removing itself afterwards stops
                        // later changes from fetching the trace again.
                        if (smaartInstance.getTraceFileByName(measurementName) == null)
                            return;

                        TraceFile traceFile = smaartInstance.getTraceFileByName(measurementName);
                        smaartClientManager.getTraceFileBase64Encoding(traceFile, saveName);
                        traceFileList.removeListener(this);
                    }
                };
                // The listener is attached before the capture is requested, so a trace that
                // arrives at once is not missed.
                traceFileList.addListener(traceFilesListener);

                smaartClientManager.captureTrace(measurementName);
                break;
            }
            case "captureAllTraces": {
                String measurementName = (String) message.getPayload("measurementName", String.class);

                // On the first list change, the listener fetches the base64 encoding of each newly
                // added trace and saves it under that trace's own measurement name, then detaches
                // itself.
                ListChangeListener<TraceFile> traceFilesChangeListener = new ListChangeListener<TraceFile>() {
                    List<TraceFile> traceFilesToDecode = new ArrayList<>();

                    @Override
                    public void onChanged(Change<? extends TraceFile> c) {
                        while (c.next())
                            traceFilesToDecode = (List<TraceFile>) c.getAddedSubList();

                        for (TraceFile traceFile : traceFilesToDecode) {
                            smaartClientManager.getTraceFileBase64Encoding(traceFile,
                                    traceFile.getMeasurementName());
                        }
                        traceFileList.removeListener(this);
                    }
                };
                // As with captureTrace, the listener is attached before the capture request so the
                // resulting list change is seen.
                traceFileList.addListener(traceFilesChangeListener);

                smaartClientManager.captureTrace(measurementName);
                break;
            }
            case "findDelay": {
                String measurementName = (String) message.getPayload("measurementName", String.class);
                Integer measurementTargetOrdinal = (Integer) message.getPayload("measurementTargetOrdinal", Integer.class);
                // Requests delay finding for the named measurement at the given ordinal; the three
                // fixed flags (true, true, false) are interpreted by SmaartClientManager.
                smaartClientManager.findDelay(measurementName, true, true, false, measurementTargetOrdinal);
                break;
            }
            case "authenticate": {
                String psw = (String) message.getPayload("", String.class);
                // The password is sent to the client manager first and then stored for
                // getApiPassword.
                smaartClientManager.authenticate(psw);
                this.apiPassword = psw;
                break;
            }
        }
    }

    public SmaartClientManager getSmaartClientManager() {
        return smaartClientManager;
    }

    public String getApiPassword() {
        return apiPassword;
    }
}
