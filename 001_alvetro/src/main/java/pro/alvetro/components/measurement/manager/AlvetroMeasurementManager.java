/*
 * Turns trace files found in the trace folder into spectrum and transfer-function measurements and
 * publishes them through the lists inherited from MeasurementManager. A folder listener parses
 * each added path and puts the result into one of two path-keyed maps, chosen by isSpectrum;
 * removed paths are taken out again by extension. Each map change submits a RunOnceRunnable that
 * rebuilds that kind's measurement list from its map, reusing cached measurements per trace file,
 * and merges the result into the observable list. One instance is created when the class loads,
 * and getInstance adds it to the shared manager registry whenever it is missing.
 */
package pro.alvetro.components.measurement.manager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableMap;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.folderlistener.TraceFilesFolderListener;
import pro.alvetro.components.measurement.AlvetroTraceFile;
import pro.alvetro.components.measurement.AlvetroTraceFileHelper;
import pro.alvetro.components.measurement.data.ManagerData;
import pro.alvetro.components.measurement.trace.SpectrumTraceFileMeasurement;
import pro.alvetro.components.measurement.trace.TransferFunctionTraceFileMeasurement;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class AlvetroMeasurementManager extends MeasurementManager {

    private static final MeasurementManagers alvetroMeasurementManagers = MeasurementManagers.getInstance();

    /**
     * The hash codes of these keys serve as the run-once task ids, so every refresh of one map is
     * submitted under the same id.
     */
    private static final String SPECTRUM_PH = "gmm_spectrum";
    private static final String TRANSFER_FUNCTION_PH = "gmm_transfer";

    // Description
    private static final String NAME = "Trace Files";
    private static final String DESCRIPTION = "alvetro trace file manager";

    // data files
    private final ObservableMap<Path, AlvetroTraceFile> spectrumTraceFilesMap = FXCollections.observableMap(new ConcurrentHashMap<>());
    private final ObservableMap<Path, AlvetroTraceFile> transferFunctionTraceFilesMap = FXCollections.observableMap(new ConcurrentHashMap<>());

    // trace file measurement map
    private final ObservableMap<AlvetroTraceFile, Measurement> traceSpectrumMeasurementMap = FXCollections.observableMap(new ConcurrentHashMap<>());
    /**
     * Caches keyed by trace file, so that a rebuild hands back the same Measurement object for a
     * file already seen. Whether a reparsed file hits the cache depends on how AlvetroTraceFile
     * defines equality.
     */
    private final ObservableMap<AlvetroTraceFile, Measurement> traceTransferMeasurementMap = FXCollections.observableMap(new ConcurrentHashMap<>());

    private final AlvetroTraceFileHelper tfHelper = AlvetroTraceFileHelper.getInstance();

    /**
     * Runs while the static instance field is being initialised, so the whole folder scan happens
     * at class load.
     */
    protected AlvetroMeasurementManager() {
        init();
    }

    /**
     * The invalidation listeners are attached before createFolderListener, so the puts made while
     * loading files already in the folder trigger the first rebuild.
     */
    protected void init() {

        name.set(NAME);
        description.set(DESCRIPTION);

        // Any put or remove invalidates the map; each change submits a task with the spectrum id
        // and a delay argument of 500, and the task rebuilds the spectrum list.
        spectrumTraceFilesMap.addListener((InvalidationListener) observable ->
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {

                    @Override
                    public Integer getRunOnceRunnableId() {
                        return SPECTRUM_PH.hashCode();
                    }

                    @Override
                    public void run() {
                        updateSpectrumMeasurementList();
                    }
                }, 500L));

        transferFunctionTraceFilesMap.addListener((InvalidationListener) observable ->
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {

                    @Override
                    public Integer getRunOnceRunnableId() {
                        return TRANSFER_FUNCTION_PH.hashCode();
                    }

                    @Override
                    public void run() {
                        updateTransferFunctionMeasurementList();
                    }
                }, 500L));

        createFolderListener();
    }

    /**
     * If constructing the folder listener throws IOException, the error is only logged and both
     * maps stay empty.
     */
    protected void createFolderListener() {
        try {
            TraceFilesFolderListener traceFilesFolderListener = new TraceFilesFolderListener();

            ListChangeListener<Path> listener = c -> {
                while (c.next()) {
                    if (c.wasAdded()) {
                        for (Path path : c.getAddedSubList()) {
                            // A path can be gone by the time the change is handled, so it is
                            // skipped rather than parsed; a null parse result means the file is
                            // not a trace file and is skipped too.
                            if (!Files.exists(path))
                                continue;
                            AlvetroTraceFile tf = tfHelper.parseTraceFile(path);

                            if (tf == null)
                                continue;

                            // Anything that is not a spectrum is treated as a transfer function.
                            if (tf.isSpectrum())
                                spectrumTraceFilesMap.put(path, tf);
                            else
                                transferFunctionTraceFilesMap.put(path, tf);
                        }
                    } else if (c.wasRemoved()) {
                        // Removals pick the map by file extension, not by parsing. Example: a
                        // removed "a.gtrf" leaves the transfer map, while "a.txt" matches neither
                        // constant and is ignored.
                        for (Path path : c.getRemoved()) {
                            // Guava returns the text after the last dot with no dot, so
                            // ".../x.gsrf" gives "gsrf", and a name with no dot gives an empty
                            // string.
                            final String fileExtension = com.google.common.io.Files.getFileExtension(path.toString());
                            if (fileExtension.equals(ManagerData.Extension.ALVETRO_SPECTRUM_EXT.getDescription())) {
                                spectrumTraceFilesMap.remove(path);
                            } else if (fileExtension.equals(ManagerData.Extension.ALVETRO_TRANSFER_EXT.getDescription())) {
                                transferFunctionTraceFilesMap.remove(path);
                            }
                        }
                    }
                }
            };

            // The listener is attached before the initial scan; paths already in the list are
            // loaded by the loop below in the same way, but without the existence check.
            traceFilesFolderListener.getFileNamesList().addListener(listener);

            for (Path path : traceFilesFolderListener.getFileNamesList()) {
                AlvetroTraceFile tf = tfHelper.parseTraceFile(path);

                if (tf == null)
                    continue;

                if (tf.isSpectrum())
                    spectrumTraceFilesMap.put(path, tf);
                else
                    transferFunctionTraceFilesMap.put(path, tf);
            }
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Rebuilds the full spectrum list from the current map and lets ListUtils.merge apply it to
     * the observable list that the UI reads.
     */
    protected void updateSpectrumMeasurementList() {

        LogManager.getLogger().debug("updateSpectrumTraceFilesList()");

        List<Measurement> tmpList = refreshSpectrumList();

        ListUtils.merge(tmpList, spectrumObservableList);
    }

    protected void updateTransferFunctionMeasurementList() {

        LogManager.getLogger().debug("updateTransferFunctionTraceFilesList()");

        List<Measurement> tmpList = refreshTransferFunctionList();

        ListUtils.merge(tmpList, transferFunctionObservableList);
    }

    /**
     * Builds one measurement per map entry, in the map's iteration order. computeIfAbsent creates
     * a SpectrumTraceFileMeasurement only the first time a trace file is seen.
     */
    protected List<Measurement> refreshSpectrumList() {
        List<Measurement> tmpList = new ArrayList<>();
        for (Map.Entry<Path, AlvetroTraceFile> entry : spectrumTraceFilesMap.entrySet()) {
            AlvetroTraceFile traceFile = entry.getValue();
            Measurement measurement = traceSpectrumMeasurementMap.computeIfAbsent(traceFile, alvetroTraceFile -> new SpectrumTraceFileMeasurement(this, traceFile));
            tmpList.add(measurement);
        }

        return tmpList;
    }

    /**
     * Same as the spectrum rebuild, always creating the plain TransferFunctionTraceFileMeasurement
     * and not its LIR subclass.
     */
    protected List<Measurement> refreshTransferFunctionList() {
        List<Measurement> tmpList = new ArrayList<>();
        for (Map.Entry<Path, AlvetroTraceFile> entry : transferFunctionTraceFilesMap.entrySet()) {
            AlvetroTraceFile traceFile = entry.getValue();
            Measurement measurement = traceTransferMeasurementMap.computeIfAbsent(traceFile, alvetroTraceFile -> new TransferFunctionTraceFileMeasurement(this, traceFile));
            tmpList.add(measurement);
        }

        return tmpList;
    }

    /**
     * Returns the live map, so a put from outside triggers the same rebuild as a folder change.
     */
    public ObservableMap<Path, AlvetroTraceFile> getSpectrumTraceFilesMap() {
        return spectrumTraceFilesMap;
    }

    public ObservableMap<Path, AlvetroTraceFile> getTransferFunctionTraceFilesMap() {
        return transferFunctionTraceFilesMap;
    }

    /**
     * Declared after alvetroMeasurementManagers, so that field is already set when getInstance
     * first registers this instance.
     */
    private static final AlvetroMeasurementManager instance = new AlvetroMeasurementManager();

    /**
     * Registers on every call if absent, so a caller after deleteInstance gets the same object
     * back, registered again.
     */
    public static synchronized AlvetroMeasurementManager getInstance() {
        registerManager();
        return instance;
    }

    private static synchronized void registerManager() {
        if (!alvetroMeasurementManagers.getManagers().contains(instance)) {
            alvetroMeasurementManagers.register(instance);
        }
    }

    /**
     * Only removes the instance from the registry; the object and its folder listener stay in
     * place.
     */
    public static synchronized void deleteInstance() {
        alvetroMeasurementManagers.unregister(instance);
    }
}
