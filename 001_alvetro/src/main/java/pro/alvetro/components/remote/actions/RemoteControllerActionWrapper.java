/*
 * Holds one controller slot: an optional action, a validity flag, an editable display name and an
 * optional OSC read-only trigger. When a trigger is set, every change to the name is sent back
 * through SendBackManagersRepo, so a remote label follows the slot name. Executing runs the action
 * only when it is present and marked valid.
 */
package pro.alvetro.components.remote.actions;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;

public class RemoteControllerActionWrapper {

    private final StringProperty name;
    private final BooleanProperty valid;
    private final ObjectProperty<IRemoteControllerAction> internalActionProperty;
    /**
     * OSC target for the label; null means no send-back.
     */
    private final ReadOnlyObjectWrapper<ReadOnlyOSCData> labelReadOnlyTrigger = new ReadOnlyObjectWrapper<>(null);
    /**
     * Zero-based slot index, shown one-based in fallback names.
     */
    private final int ordinal;

    public RemoteControllerActionWrapper(int ordinal) {
        this.name = new SimpleStringProperty("") {
            @Override
            protected void invalidated() {
                super.invalidated();
                ReadOnlyOSCData oscData = labelReadOnlyTrigger.get();
                if (oscData != null){
                    SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oscData, RemoteControllerActionWrapper.this.name.getValue());
                }
            }
        };
        this.valid = new SimpleBooleanProperty(false);
        this.internalActionProperty = new SimpleObjectProperty<>();
        this.ordinal = ordinal;

        // No action is set yet, so a fresh wrapper with ordinal 0 is named "Function 1 (E)".
        setDefaultName();
    }

    public void execute() {
        // Needs both a non-null action and the valid flag, so setValid(false) disables a slot
        // without removing its action.
        if(this.internalActionProperty.get() == null || !isValid()) return;
        this.internalActionProperty.get().execute();
    }

    public ObjectProperty<IRemoteControllerAction> internalActionProperty() {
        return this.internalActionProperty;
    }
    public void setAction(IRemoteControllerAction action) {
        this.internalActionProperty.set(action);
        // Validity follows whether an action is present, so passing null empties the slot. The
        // name is not refreshed here; RemoteControllerActionSelector calls setDefaultName
        // afterwards.
        setValid(action != null);
    }
    public IRemoteControllerAction getAction() {
        return this.internalActionProperty.get();
    }

    public StringProperty nameProperty() {
        return this.name;
    }
    public void setName(String name) {
        // Null or blank input falls back to the default, so setName never leaves a blank label.
        if(name == null || name.isBlank()) {
            this.setDefaultName();
            return;
        }
        this.name.set(name);
    }

    public void setDefaultName() {
        IRemoteControllerAction iRemoteControllerAction = this.internalActionProperty.get();
        if(iRemoteControllerAction == null) {
            // For ordinal 2, this yields "Function 3 (E)".
            this.name.set("Function " + (ordinal+1) + " (E)");
            return;
        }
        String defaultName = iRemoteControllerAction.getDefaultName();

        if(defaultName == null || defaultName.isBlank()) {
            // An action with a blank default name, such as a recall whose target is gone, is shown
            // as "Function N" without the (E) marker.
            defaultName = "Function " + (ordinal+1);
        }

        this.name.set(defaultName);
    }
    public String getName() {
        return (String)this.name.get();
    }

    public BooleanProperty validProperty() {
        return this.valid;
    }
    public boolean isValid() {
        return this.valid.get();
    }
    public void setValid(boolean valid) {
        this.valid.set(valid);
    }

    /**
     * Sends the current name at once, so the remote label matches without waiting for a name
     * change.
     */
    public void setLabelReadOnlyTrigger(ReadOnlyOSCData oscData) {
        this.labelReadOnlyTrigger.set(oscData);

        if (oscData != null){
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oscData, getName());
        }
    }
    /**
     * Re-sends the unchanged current name to the trigger, if one is set.
     */
    public void invalidateReadOnlyTriggers() {
        ReadOnlyOSCData data = labelReadOnlyTrigger.get();

        if(data != null) {
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(data, this.getName());
        }
    }
    public ReadOnlyObjectProperty<ReadOnlyOSCData> labelReadOnlyTriggerProperty() {
        return this.labelReadOnlyTrigger.getReadOnlyProperty();
    }
    public ReadOnlyOSCData getLabelReadOnlyTrigger() {
        return this.labelReadOnlyTrigger.get();
    }
}
