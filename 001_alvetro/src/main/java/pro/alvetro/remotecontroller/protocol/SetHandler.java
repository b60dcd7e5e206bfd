/*
 * Applies SET requests. Each Value, sent alone or inside a ValueList, is looked up by path in
 * DataBuilder's value index. It is then written into the matching ValueWrapper after the sent
 * field is converted to the wrapper's type, with the sender's ProtoContext passed along. A path
 * absent from the index is read instead as a controller command and forwarded to ActionHandler's
 * static helpers or to the controller list. No reply is ever returned.
 */
package pro.alvetro.remotecontroller.protocol;

import com.google.protobuf.Any;

import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.remotecontroller.DataBuilder;
import pro.alvetro.remotecontroller.domain.ValueWrapper;
import pro.alvetro.remotecontroller.proto.Container;
import pro.alvetro.remotecontroller.proto.Value;
import pro.alvetro.remotecontroller.proto.ValueList;

public class SetHandler implements Handler {

    private final DataBuilder dataBuilder;

    public SetHandler(DataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
    }

    @Override
    public List<Any> handle(Container rxContainer, ProtoContext origin) throws Exception {
        Any msg = rxContainer.getMsg();

        if (msg.is(Value.class)) {
            Value value = msg.unpack(Value.class);
            handleSetValue(value, origin);
        } else if (msg.is(ValueList.class)) {
            ValueList value = msg.unpack(ValueList.class);
            for (Value theValue : value.getValuesList()) {
                handleSetValue(theValue, origin);
            }
        }
        // Returning null means MessageHandler sends nothing; any notice of the change can only
        // come from the wrapper itself.
        return null;
    }

    private void handleSetValue(Value request, ProtoContext origin) {
        String thePath = request.getPath();
        DataBuilder.Indices indices = dataBuilder.getValueIndices().get(thePath);
        if (indices == null) {
            handleActionValue(request);
            return;
        }
        int start = indices.getStart();
        int stop = indices.getStop();
        // Only a path that maps to exactly one wrapper is written. A path covering several
        // wrappers, or none, leaves everything unchanged.
        if (stop - start == 1) {
            ValueWrapper valueWrapper = dataBuilder.getValueList().get(start);
            ValueWrapper.Type type = valueWrapper.getType();
            switch (request.getValCase()) {
                // A boolean is handed over as it is, whatever the wrapper's type.
                case BVAL -> {
                    valueWrapper.setValue(request.getBVal(), origin);
                }
                case DVAL -> {
                    Double dVal = request.getDVal();
                    switch (type) {
                        case BOOLEAN -> {
                            // Only exactly 1.0 counts as true: 1.0 gives true, while 0.5 and 2.0
                            // give false.
                            boolean boolValue = dVal == 1;
                            valueWrapper.setValue(boolValue, origin);
                        }
                        case INTEGER -> {
                            // intValue truncates toward zero, so 2.7 becomes 2 and -2.7 becomes
                            // -2.
                            int intValue = dVal.intValue();
                            valueWrapper.setValue(intValue, origin);
                        }
                        case DOUBLE -> {
                            valueWrapper.setValue(dVal, origin);
                        }
                        case STRING -> {
                            // The double's Java text form is stored, so 3 arrives as "3.0".
                            valueWrapper.setValue("" + dVal, origin);
                        }
                    }
                }
                case IVAL -> {
                    Integer iVal = request.getIVal();
                    switch (type) {
                        case BOOLEAN -> {
                            // 1 gives true; 0, 2 and -1 all give false.
                            boolean boolValue = iVal == 1;
                            valueWrapper.setValue(boolValue, origin);
                        }
                        case INTEGER -> {
                            valueWrapper.setValue(iVal, origin);
                        }
                        case DOUBLE -> {
                            valueWrapper.setValue(iVal.doubleValue(), origin);
                        }
                        case STRING -> {
                            valueWrapper.setValue("" + iVal, origin);
                        }
                    }
                }
                case SVAL -> {
                    String sVal = request.getSVal();
                    switch (type) {
                        case BOOLEAN -> {
                            // Boolean.valueOf accepts "true" in any letter case and maps every
                            // other string, including an empty one, to false.
                            Boolean aBoolean = Boolean.valueOf(sVal);
                            valueWrapper.setValue(aBoolean, origin);
                        }
                        case INTEGER -> {
                            // Non-numeric text such as "abc" throws NumberFormatException. In a
                            // ValueList this stops the remaining values, while earlier ones stay
                            // applied, and MessageHandler logs the exception.
                            Integer integer = Integer.valueOf(sVal);
                            valueWrapper.setValue(integer, origin);
                        }
                        case DOUBLE -> {
                            Double aDouble = Double.valueOf(sVal);
                            valueWrapper.setValue(aDouble, origin);
                        }
                        case STRING -> {
                            valueWrapper.setValue(sVal, origin);
                        }
                    }
                }
                case VAL_NOT_SET -> {
                    LogManager.getLogger().warn("value not set [" + thePath + "]");
                }
            }

        }
    }

    /**
     * Command paths look like "/controller/0/faders/5/spill", which splits into ["", "controller",
     * "0", "faders", "5", "spill"] and spills channel 5 on controller 0. A path with too few
     * segments throws ArrayIndexOutOfBoundsException when a missing segment is read.
     */
    private void handleActionValue(Value request) {
        String path = request.getPath();
        String[] strings = path.split("/");
        if (!Objects.equals(strings[1], "controller")) {
            return;
        }
        int controllerNumber = Integer.parseInt(strings[2]);

        switch (strings[3]) {
            // "/controller/2/controls/layer/1" selects layer 1 on controller 2. Left, return and
            // right take no further segment.
            case "controls" -> {
                switch (strings[4]) {
                    case "layer" -> {
                        int layer = Integer.parseInt(strings[5]);
                        RemoteControllers.getInstance().getRemoteControllerList().get(controllerNumber).setSelectedLayer(layer);
                    }
                    case "left" -> ActionHandler.leftAction(controllerNumber);
                    case "return" -> ActionHandler.returnAction(controllerNumber);
                    case "right" -> ActionHandler.rightAction(controllerNumber);
                }
            }
            case "actions" -> {
                // "/controller/1/actions/4/execute" runs action 4 of controller 1; any other final
                // word does nothing.
                int actionPos = Integer.parseInt(strings[4]);
                switch (strings[5]) {
                    case "execute" -> {
                        ActionHandler.executeAction(controllerNumber, actionPos);
                    }
                }
            }
            case "faders" -> {
                int faderNumber = Integer.parseInt(strings[4]);
                switch (strings[5]) {
                    case "spill" -> {
                        ActionHandler.spillAction(controllerNumber, faderNumber);
                    }
                }
            }
        }
    }

}
