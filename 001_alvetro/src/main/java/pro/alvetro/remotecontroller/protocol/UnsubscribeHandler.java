/*
 * Removes the requesting connection from the subscribers of stored values, mirroring
 * SubscribeHandler path for path. Value and ValueList paths go through DataBuilder's value index,
 * and RTValue paths through its real-time index. Each wrapper in the resolved [start, stop) range
 * is then given the origin through unsubscribe. No reply is sent, since handle always returns
 * null.
 */
package pro.alvetro.remotecontroller.protocol;

import com.google.protobuf.Any;

import java.util.List;

import pro.alvetro.remotecontroller.DataBuilder;
import pro.alvetro.remotecontroller.domain.RTValueWrapper;
import pro.alvetro.remotecontroller.domain.ValueWrapper;
import pro.alvetro.remotecontroller.proto.Container;
import pro.alvetro.remotecontroller.proto.RTValue;
import pro.alvetro.remotecontroller.proto.Value;
import pro.alvetro.remotecontroller.proto.ValueList;

public class UnsubscribeHandler implements Handler {

    private final DataBuilder dataBuilder;


    public UnsubscribeHandler(DataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
    }

    @Override
    public List<Any> handle(Container rxContainer, ProtoContext origin) throws Exception {
        Any msg = rxContainer.getMsg();

        if (msg.is(Value.class)) {
            Value value = msg.unpack(Value.class);
            handleUnsubscribeValue(value, origin);
        } else if (msg.is(ValueList.class)) {
            ValueList value = msg.unpack(ValueList.class);
            for (Value theValue : value.getValuesList()) {
                handleUnsubscribeValue(theValue, origin);
            }
        } else if (msg.is(RTValue.class)) {
            RTValue rtValue = msg.unpack(RTValue.class);
            handleUnsubscribeRTValue(rtValue, origin);
        }

        return null;
    }


    /**
     * For a path covering positions [2,5), unsubscribe is called on wrappers 2, 3 and 4. An
     * unknown path yields null indices and throws, which MessageHandler logs, and in a ValueList
     * this also skips the values after it.
     */
    private void handleUnsubscribeValue(Value request, ProtoContext origin) {
        String thePath = request.getPath();
        DataBuilder.Indices indices = dataBuilder.getValueIndices().get(thePath);
        int start = indices.getStart();
        int stop = indices.getStop();
        for (int i = start; i < stop; i++) {
            ValueWrapper valueWrapper = dataBuilder.getValueList().get(i);
            valueWrapper.unsubscribe(origin);
        }
    }

    /**
     * Uses only the real-time index and list, so an RTValue path must be registered there. A path
     * known only to the plain value index throws here.
     */
    private void handleUnsubscribeRTValue(RTValue request, ProtoContext origin) {
        String thePath = request.getPath();
        DataBuilder.Indices indices = dataBuilder.getRtValueIndices().get(thePath);
        int start = indices.getStart();
        int stop = indices.getStop();
        for (int i = start; i < stop; i++) {
            RTValueWrapper rtValueWrapper = dataBuilder.getRtValueList().get(i);
            rtValueWrapper.unsubscribe(origin);
        }
    }

}
