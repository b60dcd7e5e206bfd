/*
 * Persists an action mapped to a remote controller as a controller index and an action index, and
 * converts it to and from RemoteGenericAction.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.RemoteGenericAction;

public class RemoteGenericActionConfig extends Configuration {
    private int controllerIdx;
    private int actionIdx;

    public int getControllerIdx() {
        return controllerIdx;
    }

    public void setControllerIdx(int controllerIdx) {
        this.controllerIdx = controllerIdx;
    }

    public int getActionIdx() {
        return actionIdx;
    }

    public void setActionIdx(int actionIdx) {
        this.actionIdx = actionIdx;
    }

    public static RemoteGenericActionConfig getConfigFromAction(RemoteGenericAction action){
        RemoteGenericActionConfig config = new RemoteGenericActionConfig();
        config.setControllerIdx(action.getControllerIdx());
        config.setActionIdx(action.getActionIdx());
        config.setEnabled(action.isEnabled());
        // Always true here, because, per the base class field, this config describes an action
        // mapped to a controller component rather than to a virtual device.
        config.setRemoteControllerAction(true);
        return config;
    }

    public static RemoteGenericAction getActionFromConfig(RemoteGenericActionConfig config){
        // Only the two indexes go to the constructor; the enabled flag is copied afterwards.
        RemoteGenericAction action = new RemoteGenericAction(config.getControllerIdx(),config.getActionIdx());
        action.setEnabled(config.getEnabled());
        return action;
    }
}
