/*
 * Reads and writes trace files as YAML through one shared Jackson mapper, and runs the dialogs
 * that name them. Spectrum averages, transfer averages and imported Smaart traces all take the
 * same path. The user picks a save name and colour, the name is made valid and unique against the
 * traces folder, and then actualWrite writes an AlvetroTraceFile there while holding the
 * folder-listener lock. parseTraceFile goes the other way: it rebuilds a trace and restores its
 * path and save name from the file location.
 */
package pro.alvetro.components.measurement;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SequenceWriter;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.scene.control.Alert;
import javafx.scene.control.TextInputDialog;
import javafx.scene.paint.Color;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.folderlistener.FolderListenerLock;
import pro.alvetro.components.measurement.data.ManagerData;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.stagecomponent.managers.average.CurveAverageCalculator;
import pro.alvetro.components.presentation.util.TraceSaveInfoDialog;
import pro.alvetro.components.util.measurement.TraceSaveInfo;
import pro.alvetro.components.util.measurement.TransferTraceSaveInfo;
import pro.alvetro.domain.utils.Pair;

public class AlvetroTraceFileHelper {

    /**
     * Built on the YAML factory, so both reading and writing use YAML text.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper(new YAMLFactory());
    protected static final Logger LOGGER = LogManager.getLogger(AlvetroTraceFileHelper.class);
    private static final String WARNING = "WARNING!";
    private static final String VOID_SAVENAME_WARNING = "Trace file name cannot be void.";

    protected AlvetroTraceFileHelper(){ }

    /**
     * Returns null on any failure, such as a missing file or malformed YAML, after logging it.
     */
    public AlvetroTraceFile parseTraceFile(Path path){

        AlvetroTraceFile tf ;

        try {

            InputStream inputStream = new FileInputStream(path.toString());
            tf = MAPPER.readValue(inputStream, AlvetroTraceFile.class);
            tf.setPath(path.toString());
            // The save name is the file name without its extension; for example, room-1.yaml gives
            // room-1.
            String fileName = FilenameUtils.removeExtension(path.getFileName().toString());
            tf.setSaveName(fileName);

            return tf;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Returns false if the user cancels the dialog; spectrum averages are never weighted.
     */
    protected boolean createSpectrumTraceAverage(List<Measurement> measurementList) {

        TraceSaveInfo info = showSaveInfoDialog("Average", Measurement.Type.SPECTRUM);

        if(info == null)
            return false;

        String saveName = info.getSaveName();
        Color color = info.getColor();

        // averaged points
        CurveAverageCalculator calculator = new CurveAverageCalculator(false, measurementList.toArray(Measurement[]::new));
        List<List<Double>> averagedPoints = calculator.getAveragedPoints();

        // The save name also serves as the measurement name, and the trace is marked as an
        // averaged spectrum.
        return actualWrite(saveName, saveName, true, true, averagedPoints, color);

    }

    protected boolean createTransferTraceAverage(List<Measurement> measurementList) {

        TransferTraceSaveInfo info = showSaveInfoDialog("Average", Measurement.Type.TRANSFER);

        if(info == null)
            return false;

        String saveName = info.getSaveName();
        Color color = info.getColor();
        // Transfer averages may be weighted by coherence, as chosen in the dialog.
        boolean weighted = info.isCoherenceWeighted();

        // averaged points
        CurveAverageCalculator calculator = new CurveAverageCalculator(weighted, measurementList.toArray(Measurement[]::new));
        List<List<Double>> averagedPoints = calculator.getAveragedPoints();

        // Written as a transfer trace, so the transfer extension is used.
        return actualWrite(saveName, saveName, false, true, averagedPoints, color);
    }

    /**
     * Builds point columns from a Smaart export: frequency, then magnitude, then phase and
     * coherence for transfer traces only. Returns false if the user cancels, and may throw
     * IOException while reading the file.
     */
    public boolean importSmaartTraceFile(File file, boolean spectrum) throws IOException {

        MeasurementTrace trace = SmaartFileParser.parse(file);
        List<List<Double>> totalPoints = new ArrayList<>();
        totalPoints.add( trace.getFrequencyList() );

        List<Double> magnitudes = trace.getMagnitudeList();

        if( spectrum ){

            for(int i = 0; i < magnitudes.size(); i++){

                Double d = magnitudes.get(i);
                // Spectrum magnitudes become decibels in the trace's own list; for example, 100
                // becomes 20, zero gives negative infinity and a negative value gives NaN.
                d = 10 * StrictMath.log10(d);
                magnitudes.set(i, d);
            }
        }

        totalPoints.add( magnitudes );

        // Phase and coherence become the third and fourth columns, the layout AlvetroTraceFile
        // expects for transfer traces.
        if( !spectrum ) {
            totalPoints.add(trace.getPhaseList());
            totalPoints.add(trace.getCoherenceList());
        }

        String traceName = trace.getTraceName().trim();

        TraceSaveInfo traceSaveInfo = showSaveInfoDialog(traceName, null);

        if(traceSaveInfo == null)
            return false;

        String measurementName = trace.getMeasurementName().trim();
        String saveName = traceSaveInfo.getSaveName();
        Color color = traceSaveInfo.getColor();

        // Imported traces keep the measurement name from the file and are always marked as
        // averaged.
        return actualWrite(measurementName, saveName, spectrum, true, totalPoints, color);
    }

    /**
     * Returns true once the file is written, and false after logging any failure.
     */
    protected boolean actualWrite(String measurementName, String saveName, boolean spectrum, boolean averaged,
                                  List<List<Double>> points, Color color){

        try {
            // The folder-listener lock is held for the whole write and released in finally,
            // whether or not the write succeeds.
            FolderListenerLock.getInstance().getLock().lock();

            AlvetroTraceFile traceFile = new AlvetroTraceFile(measurementName, spectrum, averaged,
                    points, new double[]{color.getRed(), color.getGreen(), color.getBlue()});

            // The path is the traces folder, then the name, then the extension picked by the
            // spectrum flag; TRACES_PATH is joined directly, with no separator added.
            String filePath = ManagerData.TRACES_PATH + saveName + "." + ( spectrum ?
                    ManagerData.Extension.ALVETRO_SPECTRUM_EXT.getDescription() :
                    ManagerData.Extension.ALVETRO_TRANSFER_EXT.getDescription());

            FileOutputStream fos = new FileOutputStream(filePath);

            // One write on the sequence writer gives a single pretty-printed YAML document, and
            // closing the writer also closes the stream.
            SequenceWriter sw = MAPPER.writerWithDefaultPrettyPrinter().writeValues(fos);
            sw.write(traceFile);
            sw.close();

            LOGGER.debug("'" + saveName + "' trace file correctly saved.");
            return true;

        } catch ( Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            FolderListenerLock.getInstance().getLock().unlock();
        }

        return false;
    }

    /**
     * Reopens the dialog until the entered name passes checkFileNameValidity; returns null on
     * cancel, otherwise the cleaned and unique name.
     */
    protected String showNameDialog(String defaultName){

        boolean validName = false;
        String fileName = null;

        do {
            try {

                TextInputDialog dialog = new TextInputDialog(defaultName);

                dialog.getDialogPane().getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());
                dialog.setTitle("Trace Name");
                dialog.setContentText("Insert new trace name");

                Optional<String> s = dialog.showAndWait();

                if (!s.isPresent())
                    return null;

                Pair<Boolean, String> validity = checkFileNameValidity(s.get());
                validName = validity.getKey();

                if(validity.getVal() != null)
                    fileName = validity.getVal();

            } catch (Exception e) {
                // Errors, such as a failure to list the traces folder, are logged and the loop
                // shows the dialog again.
                LOGGER.error(e.getMessage(), e);
            }

        } while (!validName);

        return fileName;
    }

    /**
     * The info type is inferred from the caller's target, so the dialog must return that type.
     * Loops until the name is valid, replacing the save name with its cleaned and unique form;
     * returns null on cancel.
     */
    protected <T extends TraceSaveInfo> T showSaveInfoDialog(String defaultName, Measurement.Type type) {

        T info = null;
        boolean validName = false;

        do {
            try {

                TraceSaveInfoDialog<T> dialog = new TraceSaveInfoDialog<>(defaultName, type);
                Optional<T> result = dialog.showAndWait();

                if (!result.isPresent())
                    return null;

                info = result.get();

                Pair<Boolean, String> validity = checkFileNameValidity(info.getSaveName());
                validName = validity.getKey();

                if(validity.getVal() != null)
                    info.setSaveName(validity.getVal());

            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }

        } while (!validName);

        return info;
    }

    /**
     * Trims the name, replaces every character other than ASCII letters, digits and hyphens with
     * an underscore, and turns down an empty result with an alert. Otherwise it appends -1, -2 and
     * so on until no file in the traces folder has that base name, comparing case-insensitively
     * and ignoring extensions. For example, "My Trace" becomes "My_Trace", and if my_trace.yaml
     * exists the result is "My_Trace-1".
     */
    private Pair<Boolean, String> checkFileNameValidity(String fileName) throws IOException {

        fileName = fileName.trim();
        fileName = fileName.replaceAll("[^a-zA-Z0-9\\-]", "_");

        // Only blank or whitespace-only input can be empty here, since other characters are
        // replaced, not removed.
        if (fileName.isEmpty()) {
            GUICommandInvoker.showAlert(WARNING,
                    "",
                    VOID_SAVENAME_WARNING,
                    () -> {
                    },
                    Alert.AlertType.INFORMATION);

            return new Pair<>(false, null);
        }

        // controllo che non ci sia un altro file con lo stesso nome
        Path rootFolderPath = Path.of(ManagerData.TRACES_PATH);

        List<String> fileNames;
        try (Stream<Path> paths = Files.list(rootFolderPath)) {
            fileNames = paths
                    .map(path -> {
                        String fullName = path.getFileName().toString().toLowerCase();
                        return FilenameUtils.removeExtension(fullName);
                    }).toList();
        }

        int separatorIndex = 1;
        String fileNameHolder = fileName;

        while (fileNames.contains(fileName.toLowerCase())) {
            // Each suffix is added to the cleaned base name, not to the last attempt, so names run
            // base-1, base-2 rather than base-1-2.
            fileName = fileNameHolder + "-" + separatorIndex++;
        }

        return new Pair<>(true, fileName);
    }

    /**
     * Created once when the class loads; getInstance always returns this one object.
     */
    private static final AlvetroTraceFileHelper instance = new AlvetroTraceFileHelper();

    public static synchronized AlvetroTraceFileHelper getInstance(){
        return instance;
    }
}
