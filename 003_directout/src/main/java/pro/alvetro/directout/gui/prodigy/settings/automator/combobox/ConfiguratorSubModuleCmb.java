/*
 * A combo box of automator sub-modules, 225 wide, that shows each item by its description. It
 * wraps the selection model in typed methods for reading and setting the chosen sub-module.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.combobox;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;

public class ConfiguratorSubModuleCmb extends ComboBox<AutomatorFacade.SubModule> {

    public ConfiguratorSubModuleCmb() {
        super();
        this.init();
    }

    private void init() {
        GUIHelper.setPrefWidth(this, 225);

        this.setConverter(new StringConverter<AutomatorFacade.SubModule>() {
            @Override
            public String toString(AutomatorFacade.SubModule object) {
                // The item must be non-null, since getDescription is called on it directly.
                return object.getDescription();
            }

            @Override
            public AutomatorFacade.SubModule fromString(String s) {
                // Text is never parsed back into a sub-module.
                return null;
            }
        });

    }

    /**
     * Returns null while nothing is selected.
     */
    public AutomatorFacade.SubModule getSelectedSubModule() {
        return this.getSelectionModel().getSelectedItem();
    }

    public void setSelectedSubModule(AutomatorFacade.SubModule subModule) {
        this.getSelectionModel().select(subModule);
    }



}
