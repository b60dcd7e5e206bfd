/*
 * Generic slot-type combo box whose item list comes from the subclass through getMembers. The slot
 * facade is stored as a control parameter and read back in linkToProperties. That method fills the
 * items, installs the label converter, the action handler and a button cell, and takes the
 * facade's module property. updateStatus copies that property into the selection, and a user's
 * choice goes back through setModule. The button cell shrinks its font so that long labels fit.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.cmb;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXSlotTypeCmb<Item extends ASMData.SlotType> extends DefaultComboBox<Item> {

    private static final String PARAMETER_FACADE = "facade";

    /**
     * The field is typed with the base SlotType rather than Item, so updateStatus has to cast when
     * selecting.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> slotType;

    /**
     * This constructor passes a null VirtualDeviceFX to the parent.
     */
    ProdigyMXSlotTypeCmb(SlotFacade slotFacade) {
        this(null, slotFacade);
    }

    ProdigyMXSlotTypeCmb(VirtualDeviceFX virtualDeviceFX, SlotFacade slotFacade) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_FACADE, slotFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 140, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast relies on the constructor having stored a SlotFacade under this key.
        SlotFacade slotFacade = (SlotFacade) getParameters().get(PARAMETER_FACADE);
        slotType = slotFacade.moduleProperty();

        // The items are filled here rather than in setup, so the list stays empty until
        // linkToProperties has run.
        Item[] members = getMembers();

        setItems(FXCollections.observableArrayList(members));
        setConverter(new StringConverter<Item>() {
            @Override
            public String toString(Item object) {
                String description = object.getDescription();

                // Only NetworkSlot items marked RAV can get the channel suffix; every other item
                // shows its plain description.
                if (ProdigyData.NetworkSlot.class.isAssignableFrom(object.getClass())) {
                    ProdigyData.NetworkSlot netSlot = (ProdigyData.NetworkSlot) object;
                    if (netSlot.isRAV()) {
                        // When a RAV item is listed, this cast requires the facade to be a
                        // ProdigyMXNetworkFacade.
                        ProdigyMXNetworkFacade networkFacade = (ProdigyMXNetworkFacade) slotFacade;
                        // Both flags must hold for the suffix; for example, active but unlicensed
                        // leaves the description unchanged. The status is read on each call, not
                        // cached.
                        boolean has256Channels = networkFacade.isActive256ChannelsStatus()
                                && networkFacade.isLicense256ChannelsStatus();
                        if (has256Channels) {
                            description += " (256 Ch)";
                        }
                    }
                }
                return description;
            }

            @Override
            public Item fromString(String string) {
                return null;
            }
        });
        // There is no null guard on the facade because slotFacade is a local captured here and is
        // already set when the handler is created.
        setOnAction(event -> {
            Item selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null) {
                return;
            }
            slotFacade.setModule(selectedItem);
        });
        setButtonCell(new ListCell<Item>() {
            @Override
            protected void updateItem(Item item, boolean empty) {
                super.updateItem(item, empty);

                if(item == null || empty) {
                    setGraphic(null);
                    setText(null);
                    return;
                }

                // The text follows this cell's item, while the font below follows the combo box's
                // current selection.
                String toSet = getConverter().toString(item);

                setText(toSet);

                // Labels of up to 11 counted characters keep the 12.8 font size; longer labels
                // scale down in proportion.
                final int CHAR_MAX = 11;
                final double FONT_SIZE_MAX = 12.8;

                // shrink the font for long labels so they fit the button
                fontProperty().bind(Bindings.createObjectBinding(() -> {
                    // A null selection falls back to the full-size font.
                    Item selectedItem = getSelectionModel().getSelectedItem();
                    if(selectedItem == null) {
                        return FontManager.getFont("Arial", FONT_SIZE_MAX);
                    }

                    String text = getConverter().toString(selectedItem);

                    // Spaces and dots are not counted, so "A.B C" counts as 3 characters.
                    String tmpText = text.trim().replaceAll(" ", "")
                            .replaceAll("\\.", "");

                    int currentLength = tmpText.length();
                    if(currentLength > CHAR_MAX) {
                        // The size is scaled so that the counted length times the font size stays
                        // at 11 × 12.8 = 140.8; a label of 16 counted characters gets 140.8 / 16 =
                        // 8.8.
                        double fontSize = (CHAR_MAX * FONT_SIZE_MAX) / currentLength;

                        return FontManager.getFont("Arial", fontSize);
                    }
                        return FontManager.getFont("Arial", FONT_SIZE_MAX);

                }, getSelectionModel().selectedItemProperty()));
            }
        });

    }

    @Override
    public void updateStatus() {
        // This is an unchecked cast of the facade's module value from the base SlotType to Item.
        ASMData.SlotType toSelect = slotType.get();
        getSelectionModel().select((Item) toSelect);
    }

    /**
     * Returns the constants to list, in the order they appear in the box.
     */
    protected abstract Item[] getMembers();
}
