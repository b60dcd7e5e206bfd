/*
 * Creates keyboard managers without any fields of its own. The manager gets a KeyboardAdapter
 * unless ManagersRepo reports that an equal interface already exists.
 */
package pro.alvetro.components.trigger.gui.managercreation.specific;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.gui.managercreation.Creatable;
import pro.alvetro.components.trigger.keyboard.KeyboardAdapter;
import pro.alvetro.components.trigger.keyboard.KeyboardManager;

/**
 * Uses the no-argument Creatable constructor, so no FXML is loaded and initialize is not called by
 * a loader.
 */
public class KeyboardManagerCreation extends Creatable {
    @Override
    protected void initialize() {

    }

    @Override
    public KeyboardManager create(String managerName) {
        KeyboardManager keyboardManager = new KeyboardManager(managerName);
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter(keyboardManager);
        // When an equal interface is already registered, the manager is created with no interface.
        if (ManagersRepo.getInstance().interfaceAlreadyExists(keyboardAdapter)) keyboardAdapter = null;
        keyboardManager.setInterface(keyboardAdapter);
        return keyboardManager;
    }

    @Override
    public void fillFields(AbstractTriggerManager manager) {

    }

    @Override
    public void edit(AbstractTriggerManager manager) {
        // Editing always installs a fresh adapter, without the duplicate check that create makes.
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter((KeyboardManager) manager);
        manager.setInterface(keyboardAdapter);
    }
}
