/*
 * Holds the client-side state of one Smaart instance: its URI and versions, plus the root, tab,
 * generator and version-specific settings objects. It also keeps JavaFX observable lists of
 * measurements, trace files and measurement properties. The measurement lists are final and are
 * refilled in place by their setters, so observers attached to them keep seeing updates, and the
 * lookups search these lists by name or path. Methods that touch the measurement lists and the
 * trace file lookups synchronize on this object, while the properties lists are handed out without
 * locking. Equality and hashing use the URI and software version and none of the other fields.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;

public class Smaart {

    private SmaartEnums.ApiVersion apiVersion;
    private SmaartEnums.SoftwareVersion swVersion;
    private URI uri;

    private Root root;
    private Tabs tabs;
    private SignalGenerator signalGenerator;
    private SpectrumSettingsV3 spectrumSettingsV3;
    private SpectrumSettingsV4 spectrumSettingsV4;
    private TransferFunctionSettingsV3 transferFunctionSettingsV3;
    private TransferFunctionSettingsV4 transferFunctionSettingsV4;
    /**
     * These observable lists are final: the setters below copy into these instances rather than
     * replacing them, so listeners registered once stay attached for the object's lifetime.
     */
    private final ObservableList<SpectrumMeasurement> spectrumMeasurementList =
            FXCollections.observableArrayList();
    private final ObservableList<TransferFunctionMeasurement> transferFunctionMeasurementList =
            FXCollections.observableArrayList();
    private final ObservableList<TraceFile> traceFilesList = FXCollections.observableArrayList();
    private final ObservableList<SpectrumProperties> spectrumPropertiesList = FXCollections.observableArrayList();
    private final ObservableList<TransferFunctionProperties> transferFunctionPropertiesList =
            FXCollections.observableArrayList();
    private final ObservableList<SpectrumAverageProperties> spectrumAveragePropertiesList =
            FXCollections.observableArrayList();
    private final ObservableList<TransferFunctionAverageProperties> transferFunctionAveragePropertiesList =
            FXCollections.observableArrayList();

    public Smaart() {
    }

    /**
     * this() runs the empty constructor. The lists are already built by their field initializers,
     * so only the URI is added here.
     */
    public Smaart(URI uri) {
        this();
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    /**
     * Returns the API version despite the shorter name; it pairs with setApiVersion, not with
     * getSwVersion.
     */
    public SmaartEnums.ApiVersion getVersion() {
        return apiVersion;
    }

    public void setApiVersion(SmaartEnums.ApiVersion apiVersion) {
        this.apiVersion = apiVersion;
    }

    public SmaartEnums.SoftwareVersion getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(SmaartEnums.SoftwareVersion swVersion) {
        this.swVersion = swVersion;
    }

    public Root getRoot() {
        return root;
    }

    public void setRoot(Root root) {
        this.root = root;
    }

    public SignalGenerator getSignalGenerator() {
        return signalGenerator;
    }

    public void setSignalGenerator(SignalGenerator signalGenerator) {
        this.signalGenerator = signalGenerator;
    }

    public SpectrumSettingsV3 getSpectrumSettingsV3() {
        return spectrumSettingsV3;
    }

    public void setSpectrumSettingsV3(SpectrumSettingsV3 spectrumSettingsV3) {
        this.spectrumSettingsV3 = spectrumSettingsV3;
    }

    public SpectrumSettingsV4 getSpectrumSettingsV4() {
        return spectrumSettingsV4;
    }

    public void setSpectrumSettingsV4(SpectrumSettingsV4 spectrumSettingsV4) {
        this.spectrumSettingsV4 = spectrumSettingsV4;
    }

    public Tabs getTabList() {
        return tabs;
    }

    public void setTabList(Tabs tabs) {
        this.tabs = tabs;
    }

    /**
     * Delegates to the Tabs object, so setTabList must have been called first.
     */
    public String getActiveTab() {
        return tabs.getActiveTab();
    }

    public TransferFunctionSettingsV3 getTransferFunctionSettingsV3() {
        return transferFunctionSettingsV3;
    }

    public void setTransferFunctionSettingsV3(TransferFunctionSettingsV3 transferFunctionSettingsV3) {
        this.transferFunctionSettingsV3 = transferFunctionSettingsV3;
    }

    public TransferFunctionSettingsV4 getTransferFunctionSettingsV4() {
        return transferFunctionSettingsV4;
    }

    public void setTransferFunctionSettingsV4(TransferFunctionSettingsV4 transferFunctionSettingsV4) {
        this.transferFunctionSettingsV4 = transferFunctionSettingsV4;
    }

    /**
     * Returns the live list rather than a copy. The lock covers only the return, so callers
     * iterating the list hold no lock on this object.
     */
    public synchronized ObservableList<SpectrumMeasurement> getSpectrumMeasurementList() {
        return spectrumMeasurementList;
    }

    /**
     * Clears the existing list and then refills it, firing change events to its listeners. The
     * argument must be a list other than this one, because clear would empty it before addAll
     * copies from it.
     */
    public synchronized void setSpectrumMeasurementList(List<SpectrumMeasurement> spectrumMeasurementList) {
        this.spectrumMeasurementList.clear();
        this.spectrumMeasurementList.addAll(spectrumMeasurementList);
    }

    public synchronized ObservableList<TransferFunctionMeasurement> getTransferFunctionMeasurementList() {
        return transferFunctionMeasurementList;
    }

    public synchronized void setTransferFunctionMeasurementList(
            List<TransferFunctionMeasurement> transferFunctionMeasurementList
    ) {
        this.transferFunctionMeasurementList.clear();
        this.transferFunctionMeasurementList.addAll(transferFunctionMeasurementList);
    }

    /**
     * Passes the list to ClonerManager.clone while holding this object's lock, so the synchronized
     * setters cannot change it mid-call, then casts the result back.
     */
    public synchronized ObservableList<SpectrumMeasurement> getSpectrumMeasurementListDeepCopy() {
        return (ObservableList<SpectrumMeasurement>) ClonerManager.clone(this.spectrumMeasurementList);
    }

    public synchronized ObservableList<TransferFunctionMeasurement> getTransferFunctionMeasurementListDeepCopy() {
        return (ObservableList<TransferFunctionMeasurement>) ClonerManager.clone(this.transferFunctionMeasurementList);
    }

    /**
     * Unlike the measurement lists, the four properties lists and the trace file list are returned
     * without locking and have no setters; callers fill them directly.
     */
    public ObservableList<SpectrumProperties> getSpectrumPropertiesList() {
        return spectrumPropertiesList;
    }

    public ObservableList<TransferFunctionProperties> getTransferFunctionPropertiesList() {
        return transferFunctionPropertiesList;
    }

    public ObservableList<SpectrumAverageProperties> getSpectrumAveragePropertiesList() {
        return spectrumAveragePropertiesList;
    }

    public ObservableList<TransferFunctionAverageProperties> getTransferFunctionAveragePropertiesList() {
        return transferFunctionAveragePropertiesList;
    }

    public ObservableList<TraceFile> getTraceFilesList() {
        return traceFilesList;
    }

    /**
     * Collects every entry whose measurement name equals the argument and returns the last one, or
     * null if none match. For example, with entries A (name X), B (name Y) and C (name X), asking
     * for X gives C. Each stored entry needs a non-null name, since equals is called on it.
     */
    public synchronized TraceFile getTraceFileByName(String measurementName) {
        List<TraceFile> tempTraceFilesList = new ArrayList<>();
        for (TraceFile tf : traceFilesList) {
            if (tf.getMeasurementName().equals(measurementName)) {
                tempTraceFilesList.add(tf);
            }
        }
        if (!Objects.equals(tempTraceFilesList.size(), 0)) {
            return tempTraceFilesList.get(tempTraceFilesList.size() - 1);
        }
        return null;
    }

    /**
     * Unlike the name lookup, this returns the first entry with an equal path, or null.
     */
    public synchronized TraceFile getTraceFileByPathName(String traceFilePath) {
        for (TraceFile tf : traceFilesList) {
            if (tf.getTraceFilePath().equals(traceFilePath)) {
                return tf;
            }
        }
        return null;
    }

    /**
     * Shared first-match search for the two measurement lists; it returns null when nothing
     * matches.
     */
    private synchronized <T extends Measurement> T getMeasurementByName(List<T> list, String measurementName) {
        for (T entry : list) {
            if (entry.getMeasurementName().equals(measurementName)) {
                return entry;
            }
        }
        return null;
    }

    public synchronized SpectrumMeasurement getSpectrumMeasurementByName(String measurementName) {
        return (SpectrumMeasurement) getMeasurementByName(spectrumMeasurementList, measurementName);
    }

    public synchronized TransferFunctionMeasurement getTransferFunctionMeasurementByName(String measurementName) {
        return (TransferFunctionMeasurement) getMeasurementByName(transferFunctionMeasurementList, measurementName);
    }

    /**
     * Same first-match search as getMeasurementByName, but public and usable on any list of
     * Measurement subtypes. It locks this object, not the list passed in.
     */
    public synchronized <T extends Measurement> T getMeasurementPropertiesByName(List<T> list, String measurementName) {
        for (T entry : list) {
            if (entry.getMeasurementName().equals(measurementName)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Not synchronized itself; the lookup it calls takes the lock.
     */
    public SpectrumProperties getSpectrumPropertiesByName(String measurementName) {
        return (SpectrumProperties) getMeasurementPropertiesByName(spectrumPropertiesList, measurementName);
    }

    public TransferFunctionProperties getTransferFunctionPropertiesByName(String measurementName) {
        return (TransferFunctionProperties) getMeasurementPropertiesByName(
                transferFunctionPropertiesList, measurementName);
    }

    @Override
    public int hashCode() {
        // Combines the URI with the software version's code, matching the two fields that equals
        // compares, so equal instances hash equally. swVersion must be set before hashing.
        return new HashCodeBuilder()
                .append(uri)
                .append(swVersion.getCode())
                .build();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Any Smaart with the same URI and software version is equal, whatever its lists, settings
        // or API version hold.
        if (obj instanceof Smaart) {
            Smaart smaart = (Smaart) obj;

            return (new EqualsBuilder())
                    .append(uri, smaart.uri)
                    .append(swVersion, smaart.swVersion)
                    .build();
        }

        return false;
    }
}
