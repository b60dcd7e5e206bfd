/*
 * Turns the creation dialog into an editor for an existing manager. After the base constructor has
 * wired everything, it selects the manager's type, which builds the type pane through the base
 * listener. It then locks the type and fills the fields. OK replaces Add: the pane writes its
 * settings into the same manager, which is renamed in place, not added to ManagersRepo again.
 */
package pro.alvetro.components.trigger.gui.managercreation;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.components.trigger.keyboard.KeyboardManager;
import pro.alvetro.components.trigger.midi.MIDIManager;
import pro.alvetro.components.trigger.osc.OSCManager;

public class ManagerEdit<T> extends ManagerCreation {

    private AbstractTriggerManager<T> manager;

    public ManagerEdit(AbstractTriggerManager<T> manager) {
        // A null default name is overwritten shortly after, in initEdit.
        super(null);
        this.manager = manager;
        initEdit();
    }

    private void initEdit() {
        addBtn.setText("OK");
        nameField.setText(manager.getManagerName());

        String managerType = getManagerTypeString();
        // Selecting the type fires the base listener, which creates typeSpecificCreationPane.
        // fillFields below depends on that pane already existing.
        typeCmb.getSelectionModel().select(managerType);
        typeCmb.setDisable(true);

        typeSpecificCreationPane.fillFields(manager);
        // This replaces the base handler, so nothing is added to ManagersRepo when editing.
        addBtn.setOnAction(event -> {
            String managerName = nameField.getText();
            // An empty name field becomes "default", while create in the base dialog keeps the
            // empty string.
            if (managerName.isEmpty()) managerName = "default";

            typeSpecificCreationPane.edit(manager);
            manager.setManagerName(managerName);
            getScene().getWindow().hide();
        });
    }

    /**
     * Returns null for a manager that is none of the four checked classes.
     */
    private String getManagerTypeString() {
        String managerType = null;
        if (manager instanceof MIDIManager) {
            managerType = "MIDI Manager";
        } else if (manager instanceof OSCManager) {
            managerType = "OSC Manager";
        } else if (manager instanceof KeyboardManager) {
            managerType = "Keyboard Manager";
        } else if (manager instanceof InternalManager) {
            managerType = "Device Manager";
        }
        return managerType;
    }
}
