/*
 * Keeps two observable lists of facades in step with the trace-file maps held by the shared
 * measurement manager: one list for spectrum trace files and one for transfer-function trace
 * files. The constructor registers a single listener on both maps and then fills the lists from
 * the maps' current contents. Each facade it creates also gets a measurement registered in the
 * device's converter. Transfer functions that are not averaged also get an LIR measurement.
 * Instances are cached per virtual device through getInstance and dropped with deleteInstance.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;

import pro.alvetro.components.measurement.AlvetroTraceFile;
import pro.alvetro.components.measurement.manager.AlvetroMeasurementManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementConverter;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.trace.SmaartSpectrumTFMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.trace.SmaartTransferFunctionTFLIRMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.trace.SmaartTransferFunctionTFMeasurement;

public class TraceFilesFacade {
    private final VirtualDeviceFX virtualDeviceFX;

    private final ObservableList<TraceFileFacade> transferFunctionFacadeList;
    private final ObservableList<TraceFileFacade> spectrumFacadeList;

    private final SmaartMeasurementConverter converter;

    /**
     * One facade per virtual device, reached only through the synchronized getInstance and
     * deleteInstance.
     */
    private static final Map<VirtualDeviceFX, TraceFilesFacade> facadeMap = new HashMap<>();

    TraceFilesFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The extractor makes each list fire an update change whenever a member's plotted property
        // changes, not only on add or remove, so list observers also see plot toggles.
        transferFunctionFacadeList = FXCollections.observableArrayList(facade -> new Observable[]{facade.plottedProperty()});
        spectrumFacadeList = FXCollections.observableArrayList(facade -> new Observable[]{facade.plottedProperty()});

        converter = SmaartMeasurementConverter.getInstance(virtualDeviceFX);

        AlvetroMeasurementManager measurementManager = AlvetroMeasurementManager.getInstance();

        // The same listener serves both maps, so the branch is chosen by the trace file's own
        // isSpectrum flag rather than by which map changed.
        MapChangeListener<Path, AlvetroTraceFile> listener = c -> {
            if (c.wasAdded()) {
                AlvetroTraceFile valueAdded = c.getValueAdded();
                if (valueAdded.isSpectrum()) {
                    TraceFileFacade traceFileFacade = new SpectrumTraceFileFacade(valueAdded, false);
                    // computeIfAbsent keeps any measurement already mapped for an equal key
                    // instead of replacing it.
                    converter.getTraceFileToMeasurementMap().computeIfAbsent(traceFileFacade, tf -> new SmaartSpectrumTFMeasurement(measurementManager, traceFileFacade));
                    spectrumFacadeList.add(traceFileFacade);
                } else {
                    TransferFunctionTraceFileFacade traceFileFacade = new TransferFunctionTraceFileFacade(valueAdded, false);
                    converter.getTraceFileToMeasurementMap().computeIfAbsent(traceFileFacade, tf -> new SmaartTransferFunctionTFMeasurement(measurementManager, traceFileFacade));
                    // Averaged transfer functions get no LIR measurement; only non-averaged ones
                    // are entered in the LIR map.
                    if (!valueAdded.isAveraged()) {
                        converter.getTraceFileToLIRMeasurementMap().computeIfAbsent(traceFileFacade, tf -> new SmaartTransferFunctionTFLIRMeasurement(measurementManager, traceFileFacade));
                    }
                    transferFunctionFacadeList.add(traceFileFacade);
                }
            } else if (c.wasRemoved()) {
                AlvetroTraceFile valueRemoved = c.getValueRemoved();
                if (valueRemoved.isSpectrum()) {
                    // Removal matches by trace file, so every facade wrapping a file equal to the
                    // removed one is dropped from the list.
                    spectrumFacadeList.removeIf(traceFileFacade -> traceFileFacade.getTraceFile().equals(valueRemoved));
                } else {
                    transferFunctionFacadeList.removeIf(traceFileFacade -> traceFileFacade.getTraceFile().equals(valueRemoved));
                }
            }
        };

        // Both listeners are attached before the snapshot below is taken from the same maps.
        measurementManager.getSpectrumTraceFilesMap().addListener(listener);
        measurementManager.getTransferFunctionTraceFilesMap().addListener(listener);

        // Builds facades for files already present, with the same facade-and-measurement
        // registration as the listener's add branch.
        List<SpectrumTraceFileFacade> spectrumFacadeTempList = measurementManager.getSpectrumTraceFilesMap().values().stream()
                .map(alvetroTraceFile -> {
                    SpectrumTraceFileFacade traceFileFacade = new SpectrumTraceFileFacade(alvetroTraceFile, false);
                    converter.getTraceFileToMeasurementMap().computeIfAbsent(traceFileFacade, tf -> new SmaartSpectrumTFMeasurement(measurementManager, traceFileFacade));
                    return traceFileFacade;
                })
                .collect(Collectors.toList());

        List<TransferFunctionTraceFileFacade> transferFunctionFacadeTempList = measurementManager.getTransferFunctionTraceFilesMap().values().stream()
                .map(alvetroTraceFile -> {
                    TransferFunctionTraceFileFacade traceFileFacade = new TransferFunctionTraceFileFacade(alvetroTraceFile, false);
                    converter.getTraceFileToMeasurementMap().computeIfAbsent(traceFileFacade, tf -> new SmaartTransferFunctionTFMeasurement(measurementManager, traceFileFacade));
                    if (!traceFileFacade.getTraceFile().isAveraged()) {
                        converter.getTraceFileToLIRMeasurementMap().computeIfAbsent(traceFileFacade, tf -> new SmaartTransferFunctionTFLIRMeasurement(measurementManager, traceFileFacade));
                    }
                    return traceFileFacade;
                })
                .collect(Collectors.toList());

        // setAll replaces the whole list content in one step, so each list's observers receive a
        // single change for the initial load.
        spectrumFacadeList.setAll(spectrumFacadeTempList);
        transferFunctionFacadeList.setAll(transferFunctionFacadeTempList);
    }

    public ObservableList<TraceFileFacade> getSpectrumFacadeList() {
        return spectrumFacadeList;
    }

    public ObservableList<TraceFileFacade> getTransferFunctionFacadeList() {
        return transferFunctionFacadeList;
    }

    /**
     * Creates the facade on the first call for a device and returns the cached one afterwards.
     * Because the method is synchronized, concurrent first calls for one device still build only
     * one facade.
     */
    public static synchronized TraceFilesFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            TraceFilesFacade traceFilesFacade = new TraceFilesFacade(virtualDeviceFX);
            facadeMap.put(virtualDeviceFX, traceFilesFacade);
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * Only forgets the cached facade; a later getInstance call for the same device constructs a
     * fresh one.
     */
    public static synchronized void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }
}
