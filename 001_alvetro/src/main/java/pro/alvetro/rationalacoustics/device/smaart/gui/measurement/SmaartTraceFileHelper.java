/*
 * Manages trace files for one virtual device, with one helper per VirtualDeviceFX kept in a static
 * map and handed out by getInstance. averageFromTraceFiles converts trace-file facades to
 * Measurement objects and passes them to the inherited spectrum or transfer averaging.
 * captureTrace turns a live facade into point series, asks for a save name and passes the series,
 * flags and color to the inherited actualWrite. traceFileDelete removes the files behind the given
 * facades from disk.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.measurement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

import pro.alvetro.components.measurement.AlvetroTraceFile;
import pro.alvetro.components.measurement.AlvetroTraceFileHelper;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementConverter;

public class SmaartTraceFileHelper extends AlvetroTraceFileHelper {

    /**
     * Compared with facade.getType() in captureTrace; a live transfer capture of this type is
     * written as averaged and carries no LIR points.
     */
    private static final String TRANSFER_FUNCTION_AVERAGE = "transfer function average";

    /**
     * Fetched once per device at construction and used for both live facades and trace-file
     * facades.
     */
    private final SmaartMeasurementConverter converter;

    SmaartTraceFileHelper(VirtualDeviceFX virtualDeviceFX) {
        converter = SmaartMeasurementConverter.getInstance(virtualDeviceFX);
    }

    public boolean averageFromTraceFiles(List<TraceFileFacade> traceFiles, Measurement.Type type) {
        if (traceFiles == null || traceFiles.isEmpty()) {
            return false;
        }
        boolean wasAverageCreated = false;
        // Every facade is converted first; the type argument, not the converted data, picks the
        // averaging path, and any type other than SPECTRUM or TRANSFER returns false.
        List<Measurement> collect = traceFiles.stream().map(converter::traceFileToMeasurement).collect(Collectors.toList());
        switch (type) {
            case SPECTRUM: {
                wasAverageCreated = createSpectrumTraceAverage(collect);
                break;
            }
            case TRANSFER: {
                wasAverageCreated = createTransferTraceAverage(collect);
                break;
            }
        }
        return wasAverageCreated;
    }

    public boolean captureTrace(MeasurementFacade facade) {
        boolean averaged = false;
        Measurement measurement = converter.liveToMeasurement(facade);
        List<List<Double>> points = measurement.getPoints();
        if (points == null || points.isEmpty()) {
            return false;
        }
        // Copied into a new outer list so appending LIR series does not grow the measurement's own
        // list, though the inner series stay shared; two live series plus two LIR series give four
        // lists, live ones first.
        List<List<Double>> totalPoints = new ArrayList<>(points);
        String measurementName = measurement.getName();
        // A null name is treated as cancel and nothing is written.
        String saveName = showNameDialog(measurementName);
        if (saveName != null) {
            boolean spectrum = false;
            switch (measurement.getMeasurementType()) {
                case SPECTRUM:
                    spectrum = true;
                    break;
                case TRANSFER:
                case LIR: {
                    // Averaged transfer captures skip LIR data; any other transfer or LIR capture
                    // needs the companion LIR measurement and fails if the converter returns none.
                    if (facade.getType().equals(TRANSFER_FUNCTION_AVERAGE)) {
                        averaged = true;
                    } else {
                        Measurement lirMeasurement = converter.liveToLIRMeasurement(facade);
                        if (lirMeasurement == null) {
                            return false;
                        }
                        totalPoints.addAll(lirMeasurement.getPoints());
                    }
                    break;
                }
            }
            Color color = measurement.getColor();
            return actualWrite(measurementName, saveName, spectrum, averaged, totalPoints, color);
        } else {
            return false;
        }
    }

    public void traceFileDelete(List<TraceFileFacade> traceFileList) {
        if (traceFileList == null || traceFileList.isEmpty()) {
            return;
        }

        traceFileList.stream()
                .map(traceFileFacade -> {
                    AlvetroTraceFile traceFile = traceFileFacade.getTraceFile();
                    String path = traceFile.getPath();
                    return new File(path);
                })
                .forEach(file -> {
                    // Each file has its own try, so an exception on one is logged and the rest are
                    // still processed; File.delete reports failure by returning false.
                    try {
                        String name = file.getName();
                        boolean wasDeleted = file.delete();
                        if (wasDeleted) {
                            LOGGER.debug(name + " file deleted successfully.");
                        } else {
                            LOGGER.debug("Couldn't delete '" + name + "' file.");
                        }
                    } catch (Exception e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                });
    }

    /**
     * HashMap is guarded by the synchronized static methods; after deleteInstance the next
     * getInstance builds a fresh helper.
     */
    private static final Map<VirtualDeviceFX, SmaartTraceFileHelper> helperMap = new HashMap<>();

    public static synchronized SmaartTraceFileHelper getInstance(VirtualDeviceFX virtualDeviceFX) {

        return helperMap.computeIfAbsent(virtualDeviceFX, SmaartTraceFileHelper::new);
    }

    public static synchronized void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        helperMap.remove(virtualDeviceFX);
    }

}
