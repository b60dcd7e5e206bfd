package pro.alvetro.directout.controller.json.maven.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The custom FIR filter points of a snapshot go to the device as a JSON array of the bytes of a
 * little-endian pair count followed by float frequency/magnitude pairs, and come back the same way.
 */
class MavenCustomFilterPointsTest {

    @Test
    void pointsSurviveTheRoundTripInTheDeviceByteLayout() {
        List<List<Double>> points = List.of(List.of(20.0, 1000.0, 20000.0), List.of(-3.5, 0.0, 6.25));

        String encoded = MavenValueSnapshotBuilder.fromCustomFilterPointsToString(points);

        assertEquals(points, MavenValueSnapshotBuilder.fromStringToCustomFilterPoints(encoded));
        // One pair (1.0 Hz, 0.0): count 1, then 1.0f = 0x3F800000 and 0.0f, each little-endian.
        assertEquals("[1,0,0,0,0,0,-128,63,0,0,0,0]",
                MavenValueSnapshotBuilder.fromCustomFilterPointsToString(List.of(List.of(1.0), List.of(0.0))));
    }

    @Test
    void mismatchedListsGiveNullAndEmptyOrMissingPointsDecodeToTwoEmptyLists() {
        assertNull(MavenValueSnapshotBuilder.fromCustomFilterPointsToString(List.of(List.of(20.0, 30.0), List.of(1.0))));

        List<List<Double>> empty = List.of(List.of(), List.of());
        // "[0,0,0,0]" is what doWriteDataSet writes for a custom filter without points.
        assertEquals(empty, MavenValueSnapshotBuilder.fromStringToCustomFilterPoints("[0,0,0,0]"));
        assertEquals(empty, MavenValueSnapshotBuilder.fromStringToCustomFilterPoints(null));
    }
}
