/*
 * Answers GET requests. A Ping gets a Pong. A Value request is resolved through DataBuilder's path
 * index to a half-open range [start, stop) in DataBuilder's value list, and each position in that
 * range becomes its own Value reply, in order. ValueList requests are only logged and get no
 * reply.
 */
package pro.alvetro.remotecontroller.protocol;

import com.google.protobuf.Any;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.Nullable;

import pro.alvetro.remotecontroller.DataBuilder;
import pro.alvetro.remotecontroller.domain.ValueWrapper;
import pro.alvetro.remotecontroller.proto.Container;
import pro.alvetro.remotecontroller.proto.Ping;
import pro.alvetro.remotecontroller.proto.Pong;
import pro.alvetro.remotecontroller.proto.Value;
import pro.alvetro.remotecontroller.proto.ValueList;

public class GetHandler implements Handler {

    private final DataBuilder dataBuilder;

    public GetHandler(DataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
    }

    @Override
    public List<Any> handle(Container rxContainer, ProtoContext origin) throws Exception {
        Any msg = rxContainer.getMsg();


        if (msg.is(Ping.class)) {
            Ping ping = msg.unpack(Ping.class);
            Pong pong = handlePing(ping);
            // Replies are packed with the same "~" type-URL prefix that the other handlers use.
            return Collections.singletonList(Any.pack(pong, "~"));
        }
        if (msg.is(Value.class)) {
            Value value = msg.unpack(Value.class);
            List<Message> result = handleGetValue(value);
            if (result == null) return null;
            return result.stream().map(el -> Any.pack(el, "~")).collect(Collectors.toList());
        }
        // The request is logged as a warning and falls through to return null, so the client
        // receives nothing.
        if (msg.is(ValueList.class)) {
            LogManager.getLogger().warn("Get ValueList. Not implemented!");
        }
        return null;
    }

    /**
     * Verbose pings list two fixed service names; a non-verbose ping gets an empty Pong.
     */
    private Pong handlePing(Ping ping) {
        boolean verbose = ping.getVerbose();
        Pong pong;
        if (verbose) {
            pong = Pong.newBuilder()
                    .addServices("Service #1")
                    .addServices("Service #2")
                    .build();
        } else {
            pong = Pong.newBuilder().build();
        }
        return pong;
    }

    private List<Message> handleGetValue(Value request) {
        ArrayList<Message> messages = new ArrayList<>();
        String thePath = request.getPath();
        // A path missing from the index gives null here, and reading its start then throws, which
        // MessageHandler logs.
        DataBuilder.Indices indices = dataBuilder.getValueIndices().get(thePath);

        int start = indices.getStart();
        int stop = indices.getStop();
        // The range [4,5) yields one value. The range [4,7) yields three, from positions 4, 5 and
        // 6. An empty or reversed range returns null, so nothing is sent.
        if (stop - start == 1) {
            messages.add(buildValueFromWrapperIndex(start));
            return messages;
        } else if (stop - start > 1) {
            for (int idx = start; idx < stop; idx++) {
                messages.add(buildValueFromWrapperIndex(idx));
            }
            return messages;
        }
        return null;
    }

    @Nullable
    private Value buildValueFromWrapperIndex(int idx) {
        ValueWrapper theValue = dataBuilder.getValueList().get(idx);
        String path = theValue.getId();
        ValueWrapper.Type type = theValue.getType();
        switch (type) {
            case BOOLEAN:
                return Value.newBuilder()
                        .setPath(path)
                        .setBVal(theValue.getValue(Boolean.class))
                        .build();
            case INTEGER:
                return Value.newBuilder()
                        .setPath(path)
                        .setIVal(theValue.getValue(Integer.class))
                        .build();
            case DOUBLE:
                return Value.newBuilder()
                        .setPath(path)
                        .setDVal(theValue.getValue(Double.class))
                        .build();
            case STRING:
                return Value.newBuilder()
                        .setPath(path)
                        .setSVal(theValue.getValue(String.class))
                        .build();
            default:
                return null;
        }
    }

}
