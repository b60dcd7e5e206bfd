/*
 * Manages one Smaart server connection for a virtual device. serverConnect first asks a
 * short-lived versions client for the API version. It records that version on the Smaart model and
 * in the device's apiVersion status property, then opens the root endpoint client; once that
 * client is ready, it queries the root and starts the endpoint pooler. Nearly every other method
 * forwards a command to the root client, some choosing a V3 or V4 call by the stored version, so
 * they need serverConnect to have run first; stop tears down the pooler and root client.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.TraceFile;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.endpointpooler.EndpointPooler;

public class SmaartClientManager {

    /**
     * Built from getClass(), so a subclass logs under its own class name.
     */
    protected final Logger LOGGER = LogManager.getLogger(getClass());

    private final Smaart smaart;

    /**
     * Null until serverConnect and reset to null by stop.
     */
    private RootEndpointSmaartWebSocketClient rootEndpointClient = null;
    private EndpointPooler endpointPooler = null;

    /**
     * Key for the error heartbeat and for finding this device's status properties in
     * EventTimeoutBuffer.
     */
    private final Long virtualDeviceId;

    public SmaartClientManager(Smaart smaart, Long virtualDeviceId) {
        this.smaart = smaart;
        this.virtualDeviceId = virtualDeviceId;
    }

    public void serverConnect() {
        var versionsSmaartWebSocketClient = new VersionsSmaartWebSocketClient(smaart);
        versionsSmaartWebSocketClient.open();
        // Blocks until the version reply is parsed or the connection drops, which yields INVALID;
        // the client is closed straight after because only this one answer is needed.
        var apiVersion = versionsSmaartWebSocketClient.waitForVersion();
        versionsSmaartWebSocketClient.close();

        // INVALID stops the connect with an error heartbeat before any root client exists, which
        // leaves stop a no-op.
        if (apiVersion == SmaartEnums.ApiVersion.INVALID) {
            ControllerUtils.errorHeartbeat(virtualDeviceId);
            throw new RuntimeException("Error retrieving Smaart API version number! Offline?");
        }

        smaart.setApiVersion(apiVersion);

        var virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // Publishes the version code through the status property registered under the name
        // apiVersion, queued at low priority.
        var propertyMap = virtualDevice.getStatusPropertyMap();
        var propertyId = propertyMap.get("apiVersion");
        var property = EventTimeoutBuffer.getProperty(propertyId);
        property.setValue(apiVersion.getCode());
        EventTimeoutBuffer.setPropertyLowPriority(property);

        rootEndpointClient = new RootEndpointSmaartWebSocketClient(virtualDeviceId, smaart);
        // Both objects are built before open so the ready callback below can reach them.
        endpointPooler = new EndpointPooler(this);

        rootEndpointClient.open();
        // Runs once the root client reports ready, so the root query comes before the pooler
        // starts.
        rootEndpointClient.addRunWhenReady(() -> {
            rootEndpointClient.queryRoot();
            endpointPooler.start();
        });
    }


    public void stop() {
        // There is nothing to stop if serverConnect never created the root client or its
        // connection is already closed.
        if (rootEndpointClient == null || !rootEndpointClient.isOpen()) {
            return;
        }

        endpointPooler.stop();
        rootEndpointClient.close();
        rootEndpointClient = null;
    }

    public Long getVirtualDeviceId() {
        return virtualDeviceId;
    }

    public void authenticate(String password) {
        rootEndpointClient.authenticate(password);
    }

    // Generator commands

    public void getSignalGenerator() {
        rootEndpointClient.getSignalGenerator();
    }

    public void generatorActive(boolean active) {
        rootEndpointClient.generatorActive(active);
    }

    public void setGeneratorGain(int gain) {
        rootEndpointClient.setGeneratorGain(gain);
    }

    public void setGeneratorSignalType(SignalType type) {
        rootEndpointClient.setGeneratorSignalType(type);
    }

    // Settings commands

    public void getSettings(){
        // Only V3 and V4 send a request; any other version reported by smaart sends nothing.
        if(smaart.getVersion().equals(SmaartEnums.ApiVersion.V3)){
            rootEndpointClient.getSettingsV3();
        }
        if(smaart.getVersion().equals(SmaartEnums.ApiVersion.V4)){
            rootEndpointClient.getSettingsV4();
        }
    }

    public void setSpectrumAveraging(IAveraging averaging) {
        rootEndpointClient.setSpectrumAveraging(averaging);
    }

    public void setTransferFunctionAveraging(IAveraging averaging) {
        rootEndpointClient.setTransferFunctionAveraging(averaging);
    }

    // Measurements commands

    public void getMeasurements(String type) {
        if(smaart.getVersion().equals(SmaartEnums.ApiVersion.V3)){
            rootEndpointClient.getMeasurementsV3(type);
        }
        if(smaart.getVersion().equals(SmaartEnums.ApiVersion.V4)){
            rootEndpointClient.getMeasurementsV4(type);
        }
    }

    public void getActiveTabs() {
        // Tab requests are sent only under V3; under any other version the call returns with
        // nothing sent.
        if(!smaart.getVersion().equals(SmaartEnums.ApiVersion.V3)) return;
        rootEndpointClient.getActiveTabs();
    }

    public void setTabAsActive(String tab) {
        if(!smaart.getVersion().equals(SmaartEnums.ApiVersion.V3)) return;
        rootEndpointClient.setTabAsActive(tab);
    }

    public void getMeasurementProperties() {
        // Each measurement is passed its position in its own list, so spectrum and
        // transfer-function indices both start at 0: two spectrum entries and one
        // transfer-function entry give spectrum 0 and 1 and transfer-function 0.
        for (int i = 0; i < smaart.getSpectrumMeasurementList().size(); i++) {
            SpectrumMeasurement measurement = smaart.getSpectrumMeasurementList().get(i);
            getSpectrumProperties(measurement, i);
        }
        for (int i = 0; i < smaart.getTransferFunctionMeasurementList().size(); i++) {
            TransferFunctionMeasurement measurement = smaart.getTransferFunctionMeasurementList().get(i);
            getTransferFunctionProperties(measurement, i);
        }


    }

    public void getSpectrumProperties(SpectrumMeasurement item, int index) {
        rootEndpointClient.getSpectrumProperties(item, index);
    }


    public void getTransferFunctionProperties(TransferFunctionMeasurement item, int index) {
        rootEndpointClient.getTransferFunctionProperties(item, index);
    }

    public void toggleSingleMeasurement(String measurementName, boolean active, int index, String mType){
        rootEndpointClient.toggleSingleMeasurement(measurementName, active, index, mType);
    }

    public void toggleDelay(String measurementName, boolean active, int index){
        rootEndpointClient.toggleDelay(measurementName, active, index);
    }

    public void setDelay(String measurementName, double delayVal, int index){
        rootEndpointClient.setDelay(measurementName, delayVal, index);
    }

    public void findDelay(String measurementName, Boolean automaticallyStart, Boolean automaticallyInsert, Boolean automaticallyStop, int index) {
        rootEndpointClient.findDelay(measurementName, automaticallyStart, automaticallyInsert, automaticallyStop, index);
    }

    /**
     * The annotation allows a null name, which is forwarded unchanged.
     */
    public void captureTrace(@Nullable String measurementName) {
        rootEndpointClient.captureTrace(measurementName);
    }

    public void getTraceFileBase64Encoding(TraceFile traceFile, String saveName) {
        rootEndpointClient.getTraceFileBase64Encoding(traceFile,saveName);
    }
}
