/*
 * Builds a Maven.A device, puts it and its values into EventTimeoutBuffer, and fills a
 * SnapshotData with thirteen custom filter 3 properties plus a null points entry for filter 4. One
 * MavenValueSnapshotBuilder writes this snapshot through buildDataSet, the written text is parsed
 * into a DataSetSource, and readDataSet fills a second snapshot whose values must match the stored
 * ones.
 */
package pro.alvetro.directout.controller.json.maven.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.maven.MavenDeviceExtension;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.UpdateLevel;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * A snapshot of a Maven.A device's custom filter values is written as "key value" lines for the
 * device and read back into a snapshot: each property must come back under its own command key
 * with its value and type.
 */
class MavenValueSnapshotRoundTripTest {

    @Test
    void customFilterValuesComeBackFromTheirDeviceKeys() throws Exception {
        long id = DirectOutDevices.createVirtualDevice(MavenDeviceExtension.DEVICE_TYPE).getIdentifier();
        // As going online does: the device and its values go into the buffer the builders read.
        VirtualDevice virtualDevice = VirtualDeviceRepository.getById(id);
        for (Long valueId : virtualDevice.getValueList()) {
            EventTimeoutBuffer.setValue(ValueRepository.getById(valueId), UpdateLevel.UNSTAGER);
        }
        EventTimeoutBuffer.setVirtualDevice(virtualDevice, UpdateLevel.UNSTAGER);
        // One builder both writes and reads, so both directions work on the device with this id.
        MavenValueSnapshotBuilder builder = new MavenValueSnapshotBuilder(id, new MavenDevData());

        Map<String, Object> stored = new LinkedHashMap<>();
        // The first list holds frequencies and the second magnitudes, equal in length: 20 Hz at
        // -3.5 and 1000 Hz at 6.25. All four numbers are exact as floats, so the float byte layout
        // gives back equal Doubles.
        stored.put("Value_customFilter_3_points", List.of(List.of(20.0, 1000.0), List.of(-3.5, 6.25)));
        // An Integer: a Double 2.0 read back would fail assertEquals, since Integer.equals never
        // matches a Double.
        stored.put("Value_customFilter_3_smoothing", 2);
        stored.put("Value_customFilter_3_contribution", 50.0);
        stored.put("Value_customFilter_3_inverted", true);
        stored.put("Value_customFilter_3_gain", -1.5);
        stored.put("Value_customFilter_3_maxBoost", 6.0);
        stored.put("Value_customFilter_3_lowFrequency", 40.0);
        stored.put("Value_customFilter_3_highFrequency", 16000.0);
        stored.put("Value_customFilter_3_lowEdgeCorrection", 0.5);
        stored.put("Value_customFilter_3_highEdgeCorrection", 0.25);
        stored.put("Value_customFilter_3_plot", true);
        stored.put("Value_customFilter_3_bypassLowLimit", true);
        stored.put("Value_customFilter_3_bypassHighLimit", true);
        SnapshotData snapshot = new SnapshotData();
        stored.forEach((key, value) -> {
            Map<String, Object> entry = new HashMap<>();
            entry.put("value", value);
            snapshot.getValues().put(key, entry);
        });
        // A custom filter without points is still written, as an empty point set.
        Map<String, Object> noPoints = new HashMap<>();
        // A HashMap is used here because Map.of would reject the null value.
        noPoints.put("value", null);
        snapshot.getValues().put("Value_customFilter_4_points", noPoints);

        List<String> lines = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        builder.buildDataSet(snapshot, new DataSink() {
            @Override
            public void write(String data) {
                text.append(data);
            }

            @Override
            public void close() {
            }
        });
        DataSetSource source = new DataSetSource();
        // Each line splits at its first space into key and value, and the value keeps any later
        // spaces. A line without a space gives indexOf -1, so substring(0, -1) throws and the test
        // fails.
        for (String line : text.toString().split("\n")) {
            lines.add(line);
            int space = line.indexOf(' ');
            source.put(line.substring(0, space), line.substring(space + 1));
        }
        // The 13 filter 3 properties plus the filter 4 points make 14 keys.
        assertEquals(stored.size() + 1, source.size(), () -> "one key per property: " + lines);

        // Each written key gets an empty entry first, so get(key) below finds a map, and a value
        // that is not read back fails as a comparison naming that key.
        SnapshotData readBack = new SnapshotData();
        for (String key : snapshot.getValues().keySet()) {
            readBack.getValues().put(key, new HashMap<>());
        }
        builder.readDataSet(readBack, source);

        stored.forEach((key, value) -> assertEquals(value, readBack.getValues().get(key).get("value"), key));
        assertEquals(List.of(List.of(), List.of()), readBack.getValues().get("Value_customFilter_4_points").get("value"));
    }
}
