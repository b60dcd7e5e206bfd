/*
 * Decodes an ACTION container's Action message and turns its type string and payload map into
 * calls on one remote controller from the RemoteControllers list. Each branch that acts reads the
 * controller index from the "controller" payload entry as an integer Value. Spill and execute also
 * read a second integer. The branch then calls one of the static helpers below. SetHandler calls
 * the same helpers for path-based commands, so both message kinds reach the controllers the same
 * way. The handler itself never returns a reply.
 */
package pro.alvetro.remotecontroller.protocol;

import com.google.protobuf.Any;

import java.util.List;
import java.util.Map;

import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.actions.RemoteControllerActionWrapper;
import pro.alvetro.remotecontroller.proto.Action;
import pro.alvetro.remotecontroller.proto.Container;
import pro.alvetro.remotecontroller.proto.Value;

public class ActionHandler implements Handler {
    /**
     * Payload key used by every type that targets a controller; its Value is read with getIVal, so
     * it must carry an integer index.
     */
    private static final String ACTION_PAYLOAD_CONTROLLER = "controller";

    /**
     * Action type names are matched exactly against Action.getType(). Spill reads its channel
     * under "channel", and execute reads the action position under "idx".
     */
    static final String SPILL_ACTION = "spill";
    static final String EXECUTE_ACTION = "execute";
    static final String SPILL_ACTION_PAYLOAD_CHANNEL = "channel";
    static final String EXECUTE_ACTION_PAYLOAD = "idx";
    static final String RETURN_ACTION = "return";
    static final String ENTER_ACTION = "enter";
    static final String LEFT_ACTION = "left";
    static final String TOP_ACTION = "top";
    static final String RIGHT_ACTION = "right";
    static final String DOWN_ACTION = "down";

    @Override
    public List<Any> handle(Container rxContainer, ProtoContext origin) throws Exception {
        Any msg = rxContainer.getMsg();
        if (msg.is(Action.class)) {

            Action action = msg.unpack(Action.class);
            String actionType = action.getType();
            Map<String, Any> payloadMap = action.getPayloadMap();
            // An unknown type matches no case and is ignored. A missing payload key makes the map
            // return null, so the following unpack call throws and MessageHandler logs the
            // exception instead of replying.
            switch (actionType) {
                case SPILL_ACTION -> {
                    Any anyController = payloadMap.get(ACTION_PAYLOAD_CONTROLLER);
                    Value valueController = anyController.unpack(Value.class);
                    int controller = valueController.getIVal();

                    Any anyValue = payloadMap.get(SPILL_ACTION_PAYLOAD_CHANNEL);
                    Value valueChannel = anyValue.unpack(Value.class);
                    int theChannel = valueChannel.getIVal();

                    spillAction(controller, theChannel);
                }
                case EXECUTE_ACTION -> {
                    Any anyController = payloadMap.get(ACTION_PAYLOAD_CONTROLLER);
                    Value valueController = anyController.unpack(Value.class);
                    int controller = valueController.getIVal();

                    Any anyValue = payloadMap.get(EXECUTE_ACTION_PAYLOAD);
                    Value valueChannel = anyValue.unpack(Value.class);
                    int idx = valueChannel.getIVal();

                    executeAction(controller, idx);
                }
                case RETURN_ACTION -> {
                    Any anyController = payloadMap.get(ACTION_PAYLOAD_CONTROLLER);
                    Value valueController = anyController.unpack(Value.class);
                    int controller = valueController.getIVal();

                    returnAction(controller);
                }
                // Enter, top and down only print their own name and reach no controller.
                case ENTER_ACTION -> System.out.println("ENTER_ACTION");
                case LEFT_ACTION -> {
                    Any anyController = payloadMap.get(ACTION_PAYLOAD_CONTROLLER);
                    Value valueController = anyController.unpack(Value.class);
                    int controller = valueController.getIVal();

                    leftAction(controller);
                }
                case TOP_ACTION -> System.out.println("TOP_ACTION");
                case RIGHT_ACTION -> {
                    Any anyController = payloadMap.get(ACTION_PAYLOAD_CONTROLLER);
                    Value valueController = anyController.unpack(Value.class);
                    int controller = valueController.getIVal();

                    rightAction(controller);
                }
                case DOWN_ACTION -> System.out.println("DOWN_ACTION");

            }
        }
        // Null tells MessageHandler to send nothing back, whatever the action type was.
        return null;
    }

    /**
     * Each helper indexes the controller list by position, so an index outside the list throws
     * from List.get rather than being skipped.
     */
    public static void spillAction(int controller, int theChannel) {
        RemoteControllers.getInstance().getRemoteControllerList().get(controller).executeSpill(theChannel);
    }

    public static void returnAction(int controller) {
        RemoteControllers.getInstance().getRemoteControllerList().get(controller).executeReturn();
    }

    public static void leftAction(int controller) {
        RemoteControllers.getInstance().getRemoteControllerList().get(controller).executeLeft();
    }

    public static void rightAction(int controller) {
        RemoteControllers.getInstance().getRemoteControllerList().get(controller).executeRight();
    }

    /**
     * Picks the action by its position in the controller's action list. For example, controller 1
     * with action 4 runs the fifth action of the second controller.
     */
    public static void executeAction(int controller, int action) {
        RemoteControllers.getInstance().getRemoteControllerList().get(controller).getActions().get(action).execute();
    }

}
