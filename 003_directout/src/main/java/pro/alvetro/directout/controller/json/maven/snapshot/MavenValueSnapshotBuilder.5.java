package pro.alvetro.directout.controller.json.maven.snapshot;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.maven.MavenRoutingHelper;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenRouting;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.snapshot.ASMValueSnapshotBuilder;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class MavenValueSnapshotBuilder extends ASMValueSnapshotBuilder {

    private static final ObjectMapper MAPPER = new ObjectMapper(new JsonFactory());
    private static final Logger LOGGER = LogManager.getLogger(MavenValueSnapshotBuilder.class);

    /**
     * The key is the routing object of the value's output, and the stored value is the cored input
     * routed to it.
     */
    @Override
    protected void doWriteExternRoutingDataSet(DataSink dataSink, Value value, int alvetroSourceOrdinal) {
        MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());

        ASMConstants constants = devData.getConstants();
        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        String easyRoutingObj = SetMavenRouting.buildObj(coredOut);
        write(dataSink, easyRoutingObj, coredIn);
    }

    /**
     * The scope flag is written under the same routing-object key as the routing data.
     */
    @Override
    protected void doWriteExternalRoutingScopeSet(DataSink dataSink, Value value, boolean valueInScopeSet) {
        MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        ASMConstants constants = devData.getConstants();
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        String easyRoutingObj = SetMavenRouting.buildObj(coredOut);
        write(dataSink, easyRoutingObj, valueInScopeSet);
    }

    /**
     * Reverses doWriteExternRoutingDataSet: the value stored under the output's routing object is
     * a cored input, converted back to a alvetro input.
     */
    @Override
    protected void doReadExternalRoutingDataSet(Value value, DataSetSource dataSetSource, Map<String, Object> stringObjectMap) {
        ASMConstants constants = devData.getConstants();
        MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        String easyRoutingObj = SetMavenRouting.buildObj(coredOut);
        String val = dataSetSource.get(easyRoutingObj);
        // A missing or non-numeric value throws here, because nothing catches it.
        int coredValue = Integer.parseInt(val);
        int alvetroIn = constants.coredToAlvetroIn(coredValue);
        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
    }

    @Override
    protected String[] getExternalRoutingObjFromValue(Value value) {
        MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        ASMConstants constants = devData.getConstants();
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        return new String[]{(SetMavenRouting.buildObj(coredOut))};
    }

    private static String EMPTY_CUSTOM_FILTER_POINTS_ARRAY = "[0,0,0,0]";

    public static String fromCustomFilterPointsToString(List<List<Double>> points) {
        List<Double> frequencies = points.get(0);
        List<Double> magnitudes = points.get(1);
        // Mismatched list sizes give null, not the empty fallback.
        if (frequencies.size() != magnitudes.size()) {
            LogManager.getLogger().error("Frequency list size (" + frequencies.size() + ") is different from magnitude list size (" + magnitudes.size() + ")");
            return null;
        }
        int pairNum = frequencies.size();

        // Layout is a 4-byte pair count followed by one float frequency and one float magnitude
        // per pair, e.g. 3 pairs need 3 * 2 * 4 + 4 = 28 bytes.
        int capacity = pairNum * 2 * 4 + 4;// 4 bytes for the leading pair count
        // Little-endian order must match the decoder in fromStringToCustomFilterPoints.
        ByteBuffer buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(pairNum);
        for (int i = 0; i < pairNum; i++) {
            // The doubles are narrowed to float, so precision beyond float is lost on a round
            // trip.
            float freq = frequencies.get(i).floatValue();
            buffer.putFloat(freq);
            float mag = magnitudes.get(i).floatValue();
            buffer.putFloat(mag);
        }
        try {
            byte[] array = buffer.array();
            // The bytes are written as a JSON number array of signed values (-128 to 127), not as
            // a Base64 string.
            List<Byte> byteList = IntStream.range(0, array.length).mapToObj(i -> array[i]).toList();
            return MAPPER.writeValueAsString(byteList);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        // This fallback is a zero pair count, which decodes to two empty lists.
        return EMPTY_CUSTOM_FILTER_POINTS_ARRAY;
    }

    /**
     * Always returns two lists, frequencies first and magnitudes second; null input gives both
     * empty.
     */
    public static List<List<Double>> fromStringToCustomFilterPoints(String string) {
        List<List<Double>> result = new ArrayList<>();
        List<Double> frequencies = new ArrayList<>();
        List<Double> magnitudes = new ArrayList<>();
        try {
            if (Objects.nonNull(string)) {
                byte[] array = MAPPER.readValue(string, byte[].class);
                ByteBuffer buffer = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN);
                // A truncated array makes getInt or getFloat throw; pairs already read stay in the
                // returned lists.
                int pairNum = buffer.getInt();
                for (int pair = 0; pair < pairNum; pair++) {
                    double freq = buffer.getFloat();
                    frequencies.add(freq);
                    double mag = buffer.getFloat();
                    magnitudes.add(mag);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        result.add(frequencies);
        result.add(magnitudes);
        return result;
    }

    /**
     * Writes one "key value" line; pairs rejected by checkInvalidWrite are skipped with a warning.
     */
    void writeRaw(DataSink dataSink, String key, String value) {
        if (checkInvalidWrite(key, value)) {
            LogManager.getLogger().warn("Invalid write [" + key + ", " + value + "]");
            return;
        }
        dataSink.write(key);
        dataSink.write(" ");
        dataSink.write(value);
        dataSink.write("\n");
    }

}
