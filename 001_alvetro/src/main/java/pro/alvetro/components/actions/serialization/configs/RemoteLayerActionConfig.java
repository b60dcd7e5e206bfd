/*
 * Saves a remote controller layer action as a controller index and a layer index, and rebuilds a
 * RemoteLayerAction from them with the saved enabled flag.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.RemoteLayerAction;

public class RemoteLayerActionConfig extends Configuration {
    private int controllerIdx;
    /**
     * Both indexes are primitive ints, so each is 0 when nothing sets it.
     */
    private int layerIdx;

    public int getControllerIdx() {
        return controllerIdx;
    }

    public void setControllerIdx(int controllerIdx) {
        this.controllerIdx = controllerIdx;
    }

    public int getLayerIdx() {
        return layerIdx;
    }

    public void setLayerIdx(int layerIdx) {
        this.layerIdx = layerIdx;
    }

    public static RemoteLayerActionConfig getConfigFromAction(RemoteLayerAction action){
        RemoteLayerActionConfig config= new RemoteLayerActionConfig();
        config.setControllerIdx(action.getControllerIdx());
        config.setLayerIdx(action.getLayerIdx());
        config.setEnabled(action.isEnabled());
        // Set unconditionally, since a layer action is always tied to a remote controller rather
        // than to a virtual device.
        config.setRemoteControllerAction(true);

        return config;
    }

    public static RemoteLayerAction getActionFromConfig(RemoteLayerActionConfig config){
        RemoteLayerAction action = new RemoteLayerAction(config.getControllerIdx(),config.getLayerIdx());
        action.setEnabled(config.getEnabled());
        return action;
    }


}
