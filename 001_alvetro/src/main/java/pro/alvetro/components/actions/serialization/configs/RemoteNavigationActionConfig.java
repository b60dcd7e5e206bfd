/*
 * Stores a remote controller navigation action as a controller index and a
 * RemoteNavigationAction.Type value, converting it in both directions.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.RemoteNavigationAction;

public class RemoteNavigationActionConfig extends Configuration {

    private int controllerIdx;
    /**
     * The navigation type is null until setType runs, and getActionFromConfig hands it to the
     * action constructor as it is.
     */
    private RemoteNavigationAction.Type actionType;

    public int getControllerIdx() {
        return controllerIdx;
    }

    public void setControllerIdx(int controllerIdx) {
        this.controllerIdx = controllerIdx;
    }

    public RemoteNavigationAction.Type getActionType() {
        return actionType;
    }

    public void setType(RemoteNavigationAction.Type type) {
        this.actionType = type;
    }

    public static RemoteNavigationActionConfig getConfigFromAction(RemoteNavigationAction action){
        RemoteNavigationActionConfig config = new RemoteNavigationActionConfig();
        config.setControllerIdx(action.getControllerIdx());
        config.setType(action.getActionType());
        config.setEnabled(action.isEnabled());
        // Set to true on every save, as in the other remote controller configs.
        config.setRemoteControllerAction(true);

        return config;
    }

    public static RemoteNavigationAction getActionFromConfig(RemoteNavigationActionConfig config){

        // The constructor takes the controller index and navigation type; enabled follows as a
        // separate step.
        RemoteNavigationAction action =
                new RemoteNavigationAction(config.getControllerIdx(),config.getActionType());
        action.setEnabled(config.getEnabled());

        return action;
    }

}
