/*
 * Moves a device's snapshots between its in-memory list and files, one file per valid snapshot,
 * optionally packed into a zip. Each file holds the device type on its first line, followed by a
 * JSON array with the serialized snapshot. Import checks the type, reads the first object and, if
 * it is valid, copies it into the first free snapshot slot on the JavaFX thread. Zip import and
 * export go through a fresh directory under the system temp directory, named with the current time
 * in milliseconds.
 */
package pro.alvetro.components.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.zeroturnaround.zip.ZipUtil;

import pro.alvetro.components.presentation.util.DataFixer;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Snapshot;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.JsonSerializerProjectVisitor;
import pro.alvetro.domain.data.visitor.project.ProjectJsonDeserializer;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;
import pro.alvetro.domain.data.visitor.project.deserializers.FileDataSource;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.data.visitor.project.serializers.FileDataSink;
import pro.alvetro.domain.utils.ThreadHelper;

public class SnapshotImporterExporter {

    private final VirtualDeviceFX virtualDeviceFX;

    public SnapshotImporterExporter(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public void importAllSnapshots(File snapshotDir) throws IOException, InputMismatchException {
        // listFiles returns null when the path is not a readable directory, and requireNonNull
        // turns that into a NullPointerException before any import.
        File[] files = Objects.requireNonNull(snapshotDir.listFiles());

        List<File> snapFileList = Arrays.asList(files);
        // Sorting by name follows the zero-padded position prefix written by exportAllSnapshots,
        // so snapshots are handed over in their old position order.
        snapFileList.sort(Comparator.comparing(File::getName));

        for (File file : snapFileList) {
            // A failure in one file is logged and the loop goes on, so one bad file does not stop
            // the rest.
            try {
                importSnapshot(file);
            } catch (Exception e) {
                LogManager.getLogger().error("Error importing snapshot: " + e.getMessage(), e);
            }
        }
    }

    private void importSnapshot(File file) throws IOException, InputMismatchException {
        DataSource source = new FileDataSource(file);

        // The first line must equal this device's type, as written by exportSnapshot; a mismatch
        // throws before any JSON is read.
        String deviceType = source.readLine();
        if (!Objects.equals(virtualDeviceFX.getDeviceType(), deviceType)) {
            throw new InputMismatchException("Device type doesn't match!");
        }

        ProjectJsonDeserializer projectJsonDeserializer = new ProjectJsonDeserializer(source);
        List<Map.Entry<?, Class>> objList = projectJsonDeserializer.loadObjList();

        // Only the first deserialized object is used, and it must be a Snapshot or the cast fails.
        Snapshot snapshotFile = (Snapshot) objList.get(0).getKey();
        Boolean valid = snapshotFile.getValid();
        // Snapshots marked invalid are read but dropped; valid ones are applied on the JavaFX
        // thread because they change FX model state.
        if (valid) {
            ThreadHelper.moveToFXThread(() -> {
                setSnapshot(snapshotFile);
            });
        }
        source.close();
    }

    private void setSnapshot(Snapshot snapshotFile) {
        int pos = virtualDeviceFX.getFirstFreeSnapshotOrdinal();
        // -1 from getFirstFreeSnapshotOrdinal means no free slot, so the snapshot is logged and
        // skipped.
        if (pos == -1) {
            LogManager.getLogger().error("Position is -1, snapshot " + snapshotFile.getName() + " will NOT be imported!");
            return;
        }
        setSnapshot(snapshotFile, pos);
    }

    /**
     * The slot is picked by ordinal, while the free position is queried separately and stored with
     * setPosition, so ordinal and position can differ.
     */
    private void setSnapshot(Snapshot snapshotFile, int ordinal) {
        var snapshotFX = virtualDeviceFX.getInternalSnapshotList().get(ordinal);
        // DataFixer may return a different object, so the fields below are read from its result.
        snapshotFile = DataFixer.fixSnapshot(snapshotFile, virtualDeviceFX);

        var firstEmptyPosition = virtualDeviceFX.getFirstFreeSnapshotPosition();
        LogManager.getLogger().info("Import " + snapshotFile.getName() + " ordinal: " + ordinal + " position: " + firstEmptyPosition + " (" + snapshotFX.getOrdinal() + ")");

        snapshotFX.setValid(true);
        snapshotFX.setName(snapshotFile.getName());
        snapshotFX.setScopeSet(snapshotFile.getScopeSet());
        snapshotFX.setData(snapshotFile.getData());
        snapshotFX.setDescription(snapshotFile.getDescription());
        snapshotFX.setAuthor(snapshotFile.getAuthor());
        snapshotFX.setLocked(snapshotFile.isLocked());
        snapshotFX.setCreationTimestamp(snapshotFile.getCreationTimestamp());

        snapshotFX.setPosition(firstEmptyPosition);
    }

    /**
     * Writes the layout importSnapshot expects: the device type line, then the snapshot wrapped in
     * brackets as a one-element JSON array.
     */
    private void exportSnapshot(File file, SnapshotFX snapshotFX) {
        DataSink snapFile = new FileDataSink(file);
        DomainFXVisitor visitor = new JsonSerializerProjectVisitor(snapFile);

        snapFile.write(virtualDeviceFX.getDeviceType() + "\n");
        snapFile.write("[");
        visitor.visit(snapshotFX);
        snapFile.write("]");
        snapFile.close();
    }

    public void exportAllSnapshotsAndZip(File file) throws Exception {
        // The timestamped temp directory gives each export its own folder, whose contents are
        // packed into the target zip.
        File dir = new File(System.getProperty("java.io.tmpdir") + "/snap_export" + System.currentTimeMillis());
        Files.createDirectories(dir.toPath());
        exportAllSnapshots(dir);
        ZipUtil.pack(dir, new File(file.getAbsolutePath()));
    }

    public void importAllSnapshotsFromZip(File zipFile) throws InputMismatchException, IOException {
        // Unpacks into a new timestamped temp directory and imports the files found at its top
        // level.
        File dir = new File(System.getProperty("java.io.tmpdir") + "/snap_export" + System.currentTimeMillis());
        ZipUtil.unpack(zipFile, dir);
        importAllSnapshots(dir);
    }

    public void exportAllSnapshots(File destDirectory) {

        // Always three integer digits and no fraction, so position 7 becomes 007 and file names
        // sort by position.
        DecimalFormat decimalFormat = new DecimalFormat("###");
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(0);
        decimalFormat.setMinimumIntegerDigits(3);
        decimalFormat.setMaximumIntegerDigits(3);

        for (SnapshotFX s : virtualDeviceFX.getInternalSnapshotList()) {
            // Invalid slots are skipped, so only filled snapshots produce files.
            if (!s.isValid()) {
                continue;
            }
            String name = s.getName();
            // Every character other than ASCII letters, digits and hyphen becomes an underscore;
            // e.g. position 7 named "Live Set!" gives 007_Live_Set_.gsnap.
            name = name.replaceAll("[^a-zA-Z0-9\\-]", "_");
            int position = s.getPosition();
            String snapshotFileName = destDirectory.getAbsolutePath() + "/" + decimalFormat.format(position) + "_" + name + ".gsnap";
            LogManager.getLogger().info(snapshotFileName);
            File snapshotFile = new File(snapshotFileName);
            exportSnapshot(snapshotFile, s);
        }
    }

}
