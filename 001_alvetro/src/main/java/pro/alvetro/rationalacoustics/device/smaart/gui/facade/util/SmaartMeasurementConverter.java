/*
 * Holds four observable maps per virtual device that tie device-side facades to presentation
 * measurements. Live measurement facades map to their measurement and to their LIR measurement,
 * and trace file facades are mapped the same two ways. Nothing here fills the maps: callers reach
 * them through the getters, as the measurement manager does with computeIfAbsent. The lookup
 * methods only read the maps, and removeTraceFileMapping drops a measurement from both trace file
 * maps by value.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.util;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;

public class SmaartMeasurementConverter {

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Keys are facade objects, so lookups rely on the facades' equals and hashCode.
     */
    private final ObservableMap<MeasurementFacade, Measurement> liveToMeasurementMap;
    private final ObservableMap<MeasurementFacade, Measurement> liveToLIRMeasurementMap;
    private final ObservableMap<TraceFileFacade, Measurement> traceFileToMeasurementMap;
    private final ObservableMap<TraceFileFacade, Measurement> traceFileToLIRMeasurementMap;

    SmaartMeasurementConverter(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        liveToMeasurementMap = FXCollections.observableHashMap();
        liveToLIRMeasurementMap = FXCollections.observableHashMap();
        traceFileToMeasurementMap = FXCollections.observableHashMap();
        traceFileToLIRMeasurementMap = FXCollections.observableHashMap();
    }

    /**
     * Returns null both when the facade has no entry and when its entry maps to null. The three
     * lookups below follow the same rule.
     */
    public Measurement liveToMeasurement(MeasurementFacade measurementFacade) {
        if (liveToMeasurementMap.containsKey(measurementFacade)) {
            return liveToMeasurementMap.get(measurementFacade);
        }
        return null;
    }

    public Measurement liveToLIRMeasurement(MeasurementFacade measurementFacade) {
        if (liveToLIRMeasurementMap.containsKey(measurementFacade)) {
            return liveToLIRMeasurementMap.get(measurementFacade);
        }
        return null;
    }

    public Measurement traceFileToMeasurement(TraceFileFacade traceFileFacade) {
        if (traceFileToMeasurementMap.containsKey(traceFileFacade)) {
            return traceFileToMeasurementMap.get(traceFileFacade);
        }
        return null;
    }

    public Measurement traceFileToLIRMeasurement(TraceFileFacade traceFileFacade) {
        if (traceFileToLIRMeasurementMap.containsKey(traceFileFacade)) {
            return traceFileToLIRMeasurementMap.get(traceFileFacade);
        }
        return null;
    }

    /**
     * Searches by value because the caller holds only the measurement. Each map loses at most its
     * first matching entry, and the live maps are left unchanged.
     */
    public void removeTraceFileMapping(Measurement measurement) {
        for (Map.Entry<TraceFileFacade,Measurement> entry: traceFileToMeasurementMap.entrySet()) {
            if (entry.getValue().equals(measurement)) {
                traceFileToMeasurementMap.remove(entry.getKey());
                // The loop ends right after the removal, since advancing this entry iterator after
                // the map was changed directly would throw ConcurrentModificationException.
                break;
            }
        }
        for (Map.Entry<TraceFileFacade,Measurement> entry: traceFileToLIRMeasurementMap.entrySet()) {
            if (entry.getValue().equals(measurement)) {
                traceFileToLIRMeasurementMap.remove(entry.getKey());
                break;
            }
        }
    }

    private static final Map<VirtualDeviceFX, SmaartMeasurementConverter> converterMap = new HashMap<>();

    /**
     * Synchronized on the class together with buildInstance and deleteInstance, so a device gets
     * one converter. buildInstance creates it only when absent.
     */
    public static synchronized SmaartMeasurementConverter getInstance(VirtualDeviceFX virtualDeviceFX) {
        buildInstance(virtualDeviceFX);
        return converterMap.get(virtualDeviceFX);
    }

    public static synchronized void buildInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!converterMap.containsKey(virtualDeviceFX)) {
            SmaartMeasurementConverter instance = new SmaartMeasurementConverter(virtualDeviceFX);
            converterMap.put(virtualDeviceFX, instance);
        }
    }

    public static synchronized void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        converterMap.remove(virtualDeviceFX);
    }

    /**
     * The map itself is returned, so entries added by callers are seen by every lookup and by
     * listeners on the map.
     */
    public ObservableMap<MeasurementFacade, Measurement> getLiveToMeasurementMap() {
        return liveToMeasurementMap;
    }

    public ObservableMap<MeasurementFacade, Measurement> getLiveToLIRMeasurementMap() {
        return liveToLIRMeasurementMap;
    }

    public ObservableMap<TraceFileFacade, Measurement> getTraceFileToMeasurementMap() {
        return traceFileToMeasurementMap;
    }

    public ObservableMap<TraceFileFacade, Measurement> getTraceFileToLIRMeasurementMap() {
        return traceFileToLIRMeasurementMap;
    }
}
