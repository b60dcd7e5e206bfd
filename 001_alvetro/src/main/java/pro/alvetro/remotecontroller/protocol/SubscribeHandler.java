/*
 * Registers the requesting connection as a subscriber on stored values so it receives their later
 * updates. Value and ValueList paths are resolved through DataBuilder's value index, and RTValue
 * paths through its separate real-time index. Each wrapper in the resolved [start, stop) range is
 * then given the origin through subscribe. Nothing is sent back directly, since handle always
 * returns null.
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

public class SubscribeHandler implements Handler {

    private final DataBuilder dataBuilder;


    public SubscribeHandler(DataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
    }

    @Override
    public List<Any> handle(Container rxContainer, ProtoContext origin) throws Exception {
        Any msg = rxContainer.getMsg();

        if (msg.is(Value.class)) {
            Value value = msg.unpack(Value.class);
            handleSubscribeValue(value, origin);
        } else if (msg.is(ValueList.class)) {
            ValueList value = msg.unpack(ValueList.class);
            for (Value theValue : value.getValuesList()) {
                handleSubscribeValue(theValue, origin);
            }
        } else if (msg.is(RTValue.class)) {
            RTValue rtValue = msg.unpack(RTValue.class);
            handleSubscribeRTValue(rtValue, origin);
        }

        return null;
    }

    /**
     * A path covering positions [2,5) subscribes the origin to wrappers 2, 3 and 4. An unknown
     * path yields null indices and throws, which MessageHandler logs. In a ValueList, that
     * exception also stops the values after it.
     */
    private void handleSubscribeValue(Value request, ProtoContext origin) {
        String thePath = request.getPath();
        DataBuilder.Indices indices = dataBuilder.getValueIndices().get(thePath);
        int start = indices.getStart();
        int stop = indices.getStop();
        for (int i = start; i < stop; i++) {
            ValueWrapper valueWrapper = dataBuilder.getValueList().get(i);
            valueWrapper.subscribe(origin);
        }
    }

    /**
     * Looks the path up only in the real-time index and list, so a path known only to the plain
     * value index is not found here and throws.
     */
    private void handleSubscribeRTValue(RTValue request, ProtoContext origin) {
        String thePath = request.getPath();
        DataBuilder.Indices indices = dataBuilder.getRtValueIndices().get(thePath);
        int start = indices.getStart();
        int stop = indices.getStop();
        for (int i = start; i < stop; i++) {
            RTValueWrapper rtValueWrapper = dataBuilder.getRtValueList().get(i);
            rtValueWrapper.subscribe(origin);
        }
    }

}
