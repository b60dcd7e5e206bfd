/*
 * Common contract for remote controller actions: run the action, describe it, and name it by
 * default. Jackson stores each implementation by a type name.
 */
package pro.alvetro.components.remote.actions;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Jackson writes a "type" property holding one of the names below, so changing a name stops JSON
 * saved under the old name from being read back.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = RecallDeviceSnapshot.class, name = "recallDeviceSnapshot"),
        @JsonSubTypes.Type(value = RecallGlobalSnapshot.class, name = "recallGlobalSnapshot"),
        @JsonSubTypes.Type(value = SoloClear.class, name = "soloClear"),
        @JsonSubTypes.Type(value = SoloMode.class, name = "soloMode"),
        @JsonSubTypes.Type(value = RecallLayout.class, name = "recallLayout"),
})
public interface IRemoteControllerAction {

    void execute();

    // Kept out of the JSON so that only the record components are stored, not derived text.
    @JsonIgnore
    String getDescription();

    @JsonIgnore
    String getDefaultName();
}
