/*
 * Base for EARS-port configurators. During the FXML load, initialize puts a combo box at grid cell
 * (1, 0) and fills it with the list supplied by the subclass. The box shows each entry's
 * description and selects the first one. EARSPortHolder pairs an integer code with the text shown
 * for it.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;

public abstract class EARSConfigurator extends Configurator {

    public static final String OBJ_EARS_PORT = "earsPort";
    public static final String OBJ_EARS_DESCRIPTION = "earsDescription";

    protected ComboBox<EARSPortHolder> portCmb;

    protected ObservableList<EARSPortHolder> theItems;

    protected EARSConfigurator(String filename) {
        super(filename);
    }

    @Override
    protected void initialize() {

        // This runs inside the Configurator constructor, so getTheItems is called before subclass
        // fields are initialised. Implementations must build their list without using them.
        portCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(portCmb, 225);
        GridPaneUtilities.replaceNode(grid, portCmb, 1, 0);

        // The list is kept in theItems as well as being handed to the combo box.
        theItems = getTheItems();
        portCmb.setItems(theItems);
        portCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(EARSPortHolder object) {
                return object.getDescription();
            }

            @Override
            public EARSPortHolder fromString(String string) {
                return null;
            }
        });
        // An empty list leaves nothing selected.
        portCmb.getSelectionModel().selectFirst();

    }

    protected abstract ObservableList<EARSPortHolder> getTheItems();

    /**
     * This is a mutable pair. Changing the description of an item already in the list does not
     * refresh the combo box by itself.
     */
    public static class EARSPortHolder {

        private int code;
        private String description;

        public EARSPortHolder(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

}
