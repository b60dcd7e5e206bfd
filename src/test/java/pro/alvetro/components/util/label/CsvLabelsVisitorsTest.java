/*
 * Builds one device straight into the data repositories before all tests: two input channels under
 * one MADI channel type, a direct out, and 99 snapshot slots of values. Its FX view is then shared
 * by every test. export and importFrom pair the writer and reader visitors with a file sink and a
 * line source. The tests compare the written lines, read edited labels back, check the fallback to
 * the system label, and check the error messages for a wrong device type, a wrong channel type and
 * a cut-off file.
 */
package pro.alvetro.components.util.label;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.idservice.ChannelInIdService;
import pro.alvetro.domain.data.idservice.ChannelTypeInIdService;
import pro.alvetro.domain.data.idservice.DirectOutIdService;
import pro.alvetro.domain.data.idservice.ValueIdService;
import pro.alvetro.domain.data.idservice.VirtualDeviceIdService;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.data.repository.DirectOutRepository;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.data.visitor.project.deserializers.LineDataSource;
import pro.alvetro.domain.data.visitor.project.serializers.FileDataSink;

/**
 * Label export writes a device's names and channel labels to a CSV file; label import reads the
 * same file back onto the device and refuses a file made for another device.
 */
class CsvLabelsVisitorsTest {

    private static VirtualDeviceFX deviceFX;

    /**
     * JUnit injects the directory; each test picks its own file name inside it.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void device() {
        FxToolkit.start();

        // ids from the program's id services, so that devices made later in the same run get others
        long deviceId = VirtualDeviceIdService.getInstance().newId();
        long typeId = ChannelTypeInIdService.getInstance().newId();
        // Channel numbers 1 and 2 get ordinals 0 and 1; the labels are what export writes, and the
        // system labels are what an empty imported label falls back to.
        ChannelIn first = channel(deviceId, typeId, 1, "Kick", "In 1");
        ChannelIn second = channel(deviceId, typeId, 2, "Snare", "In 2");

        // Dimension and valid channel count both match the two channel ids listed, and the type
        // name plus the name give the exported line MADI;MADI 1.
        ChannelTypeIn type = new ChannelTypeIn();
        type.setIdentifier(typeId);
        type.setVirtualDeviceIdentifier(deviceId);
        type.setTypeName("MADI");
        type.setName("MADI 1");
        type.setDimension(2);
        type.setValidChannels(2);
        type.setChannelInList(List.of(first.getIdentifier(), second.getIdentifier()));
        ChannelTypeInRepository.add(type);

        DirectOut directOut = new DirectOut();
        // Linked to the device only by this id through setDirectOutId below.
        directOut.setIdentifier(DirectOutIdService.getInstance().newId());
        directOut.setVirtualDeviceIdentifier(deviceId);
        directOut.setPatches(new HashMap<>());
        DirectOutRepository.add(directOut);

        // Every device carries the values of its 99 snapshot slots.
        List<Long> values = new java.util.ArrayList<>();
        // 99 slots times 10 fields makes 990 Value entries, each with its own id, target class
        // snapshot and the slot as its ordinal; all their ids go into the device's value list.
        for (int slot = 0; slot < 99; slot++) {
            Object[][] fields = {{"position", slot}, {"valid", false}, {"name", ""}, {"description", ""},
                    {"author", ""}, {"locked", false}, {"scope", null}, {"data", null},
                    {"creationTimestamp", 0L}, {"compliant", false}};
            for (Object[] field : fields) {
                Value value = new Value();
                value.setIdentifier(ValueIdService.getInstance().newId());
                value.setVirtualDeviceIdentifier(deviceId);
                value.setTargetClass("snapshot");
                value.setTargetOrdinal(slot);
                value.setTargetProperty((String) field[0]);
                value.setValue(field[1]);
                ValueRepository.add(value);
                values.add(value.getIdentifier());
            }
        }

        // Added after everything it refers to is already in its repository; VirtualDeviceFX.find
        // then looks it up by that id.
        VirtualDevice device = new VirtualDevice();
        device.setValueList(values);
        device.setIdentifier(deviceId);
        device.setName("Stage box");
        device.setDeviceType("PRODIGY.MP");
        device.setChannelTypeInList(List.of(type.getIdentifier()));
        device.setDirectOutId(directOut.getIdentifier());
        VirtualDeviceRepository.add(device);

        deviceFX = VirtualDeviceFX.find(device.getIdentifier());
    }

    /**
     * The ordinal is the number minus one, so number 2 gets ordinal 1; the channel is registered
     * and returned so its id can go into the type's list.
     */
    private static ChannelIn channel(long deviceId, long typeId, int number, String label, String systemLabel) {
        ChannelIn channel = new ChannelIn();
        channel.setIdentifier(ChannelInIdService.getInstance().newId());
        channel.setVirtualDeviceIdentifier(deviceId);
        channel.setOrdinal(number - 1);
        channel.setNumber(number);
        channel.setLabel(label);
        channel.setSystemLabel(systemLabel);
        channel.setChannelTypeInId(typeId);
        ChannelInRepository.add(channel);
        return channel;
    }

    /**
     * The sink is closed before the file is returned, so the caller reads it only after writing
     * has finished.
     */
    private File export() throws Exception {
        File file = dir.resolve("labels.csv").toFile();
        FileDataSink sink = new FileDataSink(file);
        new CsvLabelsWriterVisitor(sink).visit(deviceFX);
        sink.close();
        return file;
    }

    /**
     * The finally block closes the source even when the reader throws, so a refused file still
     * reaches assertThrows with its own exception. drain then lets FX-side updates made by the
     * import settle before the assertions; drain is skipped when the visit throws.
     */
    private void importFrom(File file) throws Exception {
        LineDataSource source = new LineDataSource(file);
        try {
            new CsvLabelsReaderVisitor(source).visit(deviceFX);
        } finally {
            source.close();
        }
        FxToolkit.drain();
    }

    @Test
    void exportedLabelsImportBack() throws Exception {
        File file = export();
        // Layout: device type, device name, INPUT, one typeName;name line per channel type, one
        // number;label line per channel, then OUTPUT.
        assertEquals(List.of("PRODIGY.MP", "Stage box", "INPUT", "MADI;MADI 1", "1;Kick", "2;Snare", "OUTPUT"),
                Files.readAllLines(file.toPath()));

        ChannelTypeInFX typeFX = deviceFX.getChannelTypeInList().get(0);
        ChannelInFX kick = typeFX.getCompleteChannelInList().get(0);
        ChannelInFX snare = typeFX.getCompleteChannelInList().get(1);
        // The edits run on the FX thread and are drained first, so the import has to overwrite
        // four different values for the assertions to pass.
        javafx.application.Platform.runLater(() -> {
            deviceFX.setName("Other");
            typeFX.setName("Other type");
            kick.setLabel("Other 1");
            snare.setLabel("Other 2");
        });
        FxToolkit.drain();

        importFrom(file);

        assertEquals("Stage box", deviceFX.getName());
        assertEquals("MADI 1", typeFX.getName());
        assertEquals("Kick", kick.getLabel());
        assertEquals("Snare", snare.getLabel());
    }

    @Test
    void emptyLabelFallsBackToTheSystemLabel() throws Exception {
        File file = dir.resolve("blank.csv").toFile();
        // 1; has nothing after the separator, so the import puts the channel's system label In 1
        // in its place.
        Files.write(file.toPath(), List.of("PRODIGY.MP", "Stage box", "INPUT", "MADI;MADI 1", "1;", "2;Snare", "OUTPUT"));

        importFrom(file);

        assertEquals("In 1", deviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(0).getLabel());
    }

    @Test
    void fileOfAnotherDeviceOrLayoutIsRefused() throws Exception {
        // The same path is rewritten for each case, and Files.write replaces the previous content.
        Path base = dir.resolve("bad.csv");
        // Each file differs from a valid one in a single spot: the device type, the type name AES,
        // or lines missing after the first channel; each case must fail with its own message.
        Files.write(base, List.of("ANDIAMO", "Stage box", "INPUT", "MADI;MADI 1", "1;Kick", "2;Snare", "OUTPUT"));
        assertEquals("device type has been modified",
                assertThrows(Exception.class, () -> importFrom(base.toFile())).getMessage());

        Files.write(base, List.of("PRODIGY.MP", "Stage box", "INPUT", "AES;MADI 1", "1;Kick", "2;Snare", "OUTPUT"));
        assertEquals("channelTypeInFX has been modified",
                assertThrows(Exception.class, () -> importFrom(base.toFile())).getMessage());

        Files.write(base, List.of("PRODIGY.MP", "Stage box", "INPUT", "MADI;MADI 1", "1;Kick"));
        assertEquals("missing lines in csv file",
                assertThrows(Exception.class, () -> importFrom(base.toFile())).getMessage());
    }
}
