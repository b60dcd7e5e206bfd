/*
 * Settings panel for an action that recalls a snapshot on a virtual device by its position. Its
 * combo box shows the device's real observable snapshot list and is disabled while that list is
 * empty; the FXML warning label is visible whenever the box is disabled. getConfiguration finds
 * the selected snapshot's index in the device's observable snapshot list and stores that index
 * along with a JSON "cmd" message built by RecallSnapshotPositional. loadAction selects the stored
 * index again.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.command.RecallSnapshotPositional;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SnapshotActionConfigurator extends Configurator implements ActionRebuilder {

    /**
     * Key for the snapshot's position, which is used both to rebuild the selection and to build
     * the recall command.
     */
    public static final String OBJ_SNAPSHOT_ORDINAL = "snapshotOrdinal";
    @FXML private Label warningLabel;

    private ComboBox<SnapshotFX> snapshotCmb;
    /**
     * Device whose observable snapshot list getConfiguration searches for the selected snapshot's
     * position.
     */
    private VirtualDeviceFX virtualDeviceFX;

    public SnapshotActionConfigurator(VirtualDeviceFX virtualDeviceFX)
    {
        super("SnapshotActionConfigurator.fxml");
        initWithDevice(virtualDeviceFX);
    }

    private void initWithDevice(VirtualDeviceFX virtualDeviceFX)
    {
        this.virtualDeviceFX = virtualDeviceFX;

        snapshotCmb = new ComboBox<>();
        // The snapshot box replaces the node at column 1, row 1 of the grid loaded from the FXML.
        GridPaneUtilities.replaceNode(grid, snapshotCmb, 1, 1);
        GUIHelper.setPrefWidth(snapshotCmb, 225.0);
        snapshotCmb.setPromptText("Select Snapshot");

        ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getRealObservableSnapshotList();
        snapshotCmb.setItems(snapshotList);

        // The binding follows the list's size, so the box is disabled while there are no snapshots
        // and enabled again once one is added.
        BooleanBinding noSnapshots = Bindings.size(snapshotList).isEqualTo(0);
        snapshotCmb.disableProperty().bind(noSnapshots);

        snapshotCmb.setConverter(new StringConverter<SnapshotFX>() {
            @Override
            public String toString(SnapshotFX object) {
                // An empty selection gives null here, and it is shown as an empty string so
                // nothing fails.
                if(object == null) return "";
                return object.getName();
            }

            @Override
            public SnapshotFX fromString(String string) {
                return null;
            }
        });

        // The label follows the effective disabled state, so it also appears if a parent node
        // disables the box.
        warningLabel.visibleProperty().bind(snapshotCmb.disabledProperty());
    }

    @Override
    protected void initialize() {

    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();
        Integer snapshotOrdinal = (Integer) configuration.get(OBJ_SNAPSHOT_ORDINAL);
        if(snapshotOrdinal == null) throw new IncompleteConfigurationException();

        // The stored position is used as an index into the items the box displays.
        snapshotCmb.getSelectionModel().select(snapshotOrdinal.intValue());
    }

    @Override
    public Map<String, Object> getConfiguration() {
        SnapshotFX selectedItem = snapshotCmb.getSelectionModel().getSelectedItem();

        if(selectedItem == null){
            highlightError(snapshotCmb, true);
            return null;
        }

        // The position is taken from the device's observable snapshot list, not from the real list
        // shown in the box, and the selected snapshot must be present there.
        ObservableList<SnapshotFX> observableSnapshotList = virtualDeviceFX.getObservableSnapshotList();

        if(observableSnapshotList.contains(selectedItem)) {

            try {
                ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
                JSONMessage jsonMessage = new JSONMessage();
                jsonMessage.setType("cmd");


                // For example, a snapshot at the third place in that list gives ordinal 2, which
                // becomes both the stored value and the argument to the recall command.
                int ordinal = observableSnapshotList.indexOf(selectedItem);
                String command = RecallSnapshotPositional.buildObj(ordinal);

                jsonMessage.setPayload(JsonNodeFactory.instance.textNode(command));
                // The JSON message is serialized with the shared mapper and ends with an appended
                // newline.
                String json = mapper.writeValueAsString(jsonMessage) + "\n";

                HashMap<String, Object> map = new HashMap<>();
                map.put("json", json);
                map.put(OBJ_SNAPSHOT_ORDINAL, ordinal);

                return map;
            }catch (Exception e){
                // A serialization failure is logged and execution falls through to the null
                // return.
                LogManager.getLogger().error(e.getMessage(), e);
            }

        }

        // Reached when the selected snapshot is missing from the device's observable list or
        // serialization failed.
        return null;
    }
}
