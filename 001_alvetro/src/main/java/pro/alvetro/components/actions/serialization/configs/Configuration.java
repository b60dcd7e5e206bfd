/*
 * Base of every action configuration. Jackson reads and writes the "type" property to pick one of
 * the fourteen listed subclasses. Each subclass keeps its action's settings as plain properties,
 * and most pair a static getConfigFromAction that copies state out of an action with a
 * getActionFromConfig that builds a new one. All subclasses share the enabled flag and the
 * remote-controller flag declared here.
 */
package pro.alvetro.components.actions.serialization.configs;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Each name below is the value stored in the "type" property of saved data, so renaming one stops
 * data saved under the old name from mapping to that subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = SnapshotActionConfig.class, name = "deviceSnapshot"),
        @JsonSubTypes.Type(value = GlobalSnapshotConfig.class, name = "globalSnapshot"),
        @JsonSubTypes.Type(value = LayoutConfig.class, name = "layout"),
        @JsonSubTypes.Type(value = SmaartConfig.class, name = "smaart"),
        @JsonSubTypes.Type(value = SoloClearConfig.class, name = "soloClear"),
        @JsonSubTypes.Type(value = SoloModeConfig.class, name = "soloMode"),
        @JsonSubTypes.Type(value = RemoteGenericActionConfig.class, name = "remoteAction"),
        @JsonSubTypes.Type(value = RemoteNavigationActionConfig.class, name = "remoteNavigation"),
        @JsonSubTypes.Type(value = RemoteLayerActionConfig.class, name = "remoteLayer"),
        @JsonSubTypes.Type(value = SingleChannelConfig.class, name = "singleChannel"),
        @JsonSubTypes.Type(value = MultiChannelConfig.class, name = "multiChannel"),
        @JsonSubTypes.Type(value = EARSForceConfig.class, name = "earsForce"),
        @JsonSubTypes.Type(value = EARSPriorityConfig.class, name = "earsPriority"),
        @JsonSubTypes.Type(value = EARSOnOffConfig.class, name = "earsOnOff")
})
public abstract class Configuration {
    // Defaults to false, so a config built without setEnabled comes out disabled.
    protected boolean enabled;

    //this field is for actions that relate to a remote controller module or channel fader module
    //if this field is true it means that the action is mapped to that component and not to
    //a virtual device
    protected boolean isRemoteControllerAction = false;

    // getEnabled and isEnabled read the same field; the subclasses call getEnabled when they
    // rebuild actions.
    public boolean getEnabled(){
        return this.enabled;
    }
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isRemoteControllerAction() {
        return isRemoteControllerAction;
    }

    public void setRemoteControllerAction(boolean remoteControllerAction) {
        isRemoteControllerAction = remoteControllerAction;
    }
}
