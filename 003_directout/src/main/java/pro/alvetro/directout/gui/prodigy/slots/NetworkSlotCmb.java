/*
 * Combo box for choosing which module is fitted in one numbered network slot of a device, backed
 * by the "network<slotNumber>Module" status property. setup lists the descriptions of the network
 * slot types not flagged by isMadi4Netbase and shows and enables the box only while the device is
 * VIRTUAL. linkToProperties binds the property, writes the chosen code on each action and installs
 * a button cell whose font shrinks for long names. updateStatus selects the description for the
 * current code and depends on linkToProperties having run.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import java.util.Arrays;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

/**
 * Combo box list to select a module to insert into a network slot of a Prodigy device.
 */
public class NetworkSlotCmb extends DefaultComboBox<String> {

    private PropertyFX networkModule;

    public NetworkSlotCmb(VirtualDeviceFX virtualDeviceFX, int slotNumber) {
        super(virtualDeviceFX, new DefaultControlParameter("slotNumber", slotNumber));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        ProdigyData.NetworkSlot[] networkSlots = ProdigyData.NetworkSlot.values();
        // The stream keeps enum order, so the list follows the declaration order of NetworkSlot
        // minus the entries flagged by isMadi4Netbase.
        List<String> descriptions =
                Arrays.stream(networkSlots)
                        .filter(networkSlot -> !networkSlot.isMadi4Netbase())
                        .map(ProdigyData.NetworkSlot::getDescription)
                        .toList();

        setItems(FXCollections.observableArrayList(descriptions));
        GUIHelper.setPrefWidth(this, 140);

        final BooleanBinding isOfflineProperty = virtualDeviceFX.stateProperty().isNotEqualTo(VirtualDevice.State.VIRTUAL);
        disableProperty().bind(isOfflineProperty);
        visibleProperty().bind(isOfflineProperty.not());
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotNumber = (Integer) getParameters().get("slotNumber");
        networkModule = virtualDeviceFX.getStatusProperty("network" + slotNumber + "Module");

        setOnAction(event -> {
            String selectedItem = getSelectionModel().getSelectedItem();
            ProdigyData.NetworkSlot aSlot = ProdigyData.NetworkSlot.getFromDescription(selectedItem);
            int toSet = aSlot.getCode();
            networkModule.setValue(toSet);
        });

        // The custom button cell exists only to vary the font with the length of the selected
        // description.
        setButtonCell(new ListCell<String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);

                // An empty cell clears both text and graphic so that no earlier description stays
                // visible.
                if (item == null || empty) {
                    setGraphic(null);
                    setText(null);
                } else {
                    setText(item);

                    final int CHAR_MAX = 11;
                    final double FONT_SIZE_MAX = 12.8;

                    // The font is computed from the combo box's selected item rather than the
                    // cell's item, and it is re-evaluated whenever the selection changes. The
                    // binding is set up again on every non-empty updateItem call.
                    fontProperty().bind(
                            Bindings.createObjectBinding(() -> {

                                String selectedItem = getSelectionModel().getSelectedItem();
                                if (selectedItem == null) {
                                    return FontManager.getFont("Arial", FONT_SIZE_MAX);
                                }

                                // Only characters other than spaces and dots count towards the
                                // length.
                                String tmpText = selectedItem.trim().replaceAll(" ", "").replaceAll("\\.", "");
                                int currentLength = tmpText.length();
                                // 140.8 is CHAR_MAX times FONT_SIZE_MAX, so the size equals 12.8
                                // at 11 counted characters and then falls, for example 16 counted
                                // characters give 140.8 / 16 = 8.8.
                                if (currentLength > CHAR_MAX) {
                                    // shrink the font so that long descriptions fit into the button cell
                                    double fontSize = 140.8 / currentLength;
                                    return FontManager.getFont("Arial", fontSize);
                                } else
                                    return FontManager.getFont("Arial", FONT_SIZE_MAX);
                            }, getSelectionModel().selectedItemProperty())
                    );
                }
            }
        });
    }

    public void updateStatus() {
        // Reverses the onAction mapping by turning the stored integer code back into its
        // description.
        final Integer code = (Integer) networkModule.getValue(Integer.class);
        final ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(code);
        final String toSelect = networkSlot.getDescription();
        getSelectionModel().select(toSelect);
    }

}
