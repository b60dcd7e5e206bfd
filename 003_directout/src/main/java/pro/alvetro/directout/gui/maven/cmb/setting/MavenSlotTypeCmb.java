/*
 * Base combo box for choosing the module type of one slot, shared by the hardware, MADI and
 * network slot variants. The slot facade is stored as a control parameter at construction.
 * linkToProperties reads the facade's module property, fills the list through the subclass's
 * buildItems and installs the description converter and a button cell whose font shrinks for long
 * text. updateStatus copies the module property into the selection, and a user selection goes back
 * through the facade's setModule. linkToProperties must run before updateStatus, because slotType
 * is null until then.
 */
package pro.alvetro.directout.gui.maven.cmb.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenSlotTypeCmb<Item extends SlotType> extends DefaultComboBox<Item> {

    /**
     * Key under which the constructor stores the slot facade and from which the action handler and
     * linkToProperties read it back.
     */
    private static final String PARAMETER_FACADE = "facade";
    @DefaultListenable
    private ReadOnlyObjectProperty<SlotType> slotType;

    MavenSlotTypeCmb(MavenSlotFacade slotFacade) {
        // No virtual device is passed; the facade alone supplies and receives the slot module.
        super(null, new DefaultControlParameter(PARAMETER_FACADE, slotFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Base properties
        GUIHelper.setPrefSize(this, 140, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);


        setOnAction(event -> {
            // Check linkage
            if (slotType == null) {
                return;
            }

            // get the selected item
            Item toSet = getSelectionModel().getSelectedItem();
            if (toSet == null) {
                return;
            }

            // Get the facade and set the new module
            MavenSlotFacade slotFacade = (MavenSlotFacade) getParameters().get(PARAMETER_FACADE);
            slotFacade.setModule(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Get the slot type
        MavenSlotFacade slotFacade = (MavenSlotFacade) getParameters().get(PARAMETER_FACADE);
        slotType = slotFacade.moduleProperty();

        // Build the items
        ObservableList<Item> items = buildItems();
        setItems(items);

        // Set the converter
        setConverter(new StringConverter<Item>() {
            @Override
            public String toString(Item object) {
                return object.getDescription();
            }

            @Override
            public Item fromString(String string) {
                return null;
            }
        });

        // Custom cell
        setButtonCell(new ListCell<Item>() {
            @Override
            protected void updateItem(Item item, boolean empty) {
                super.updateItem(item, empty);

                if (item != null && !empty) {
                    // Set the name
                    String toSet = getConverter().toString(item);
                    setText(toSet);

                    // Set the font resizing listener
                    int CHAR_MAX = 11;
                    double FONT_SIZE_MAX = 12.8;
                    // Each update binds again, which replaces the earlier binding, and the font
                    // follows the selected item rather than the item passed in. Example: a
                    // description of 16 characters after removing spaces and dots gives 12.8 * 11
                    // / 16 = 8.8, while 11 or fewer keep 12.8.
                    fontProperty().bind(Bindings.createObjectBinding(() -> {
                        // Get the text
                        Item selectedItem = getSelectionModel().getSelectedItem();
                        if (selectedItem == null) {
                            return FontManager.getFont("Arial", FONT_SIZE_MAX);
                        }
                        String text = getConverter().toString(selectedItem);

                        // Get the message length effective number
                        String tmpText = text.trim();
                        tmpText = tmpText.replaceAll(" ", ""); // remove spaces
                        tmpText = tmpText.replace(".", ""); // remove dots
                        int currentLength = tmpText.length();

                        // check the len effective
                        if (currentLength > CHAR_MAX) {
                            // FONT_SIZE_MAX * CHAR_MAX is evaluated first as a double, so the
                            // division is not truncated to an integer.
                            double fontSize = FONT_SIZE_MAX * CHAR_MAX/currentLength;
                            return FontManager.getFont("Arial", fontSize);
                        }

                        // If the string is smaller use the default
                        return FontManager.getFont("Arial", FONT_SIZE_MAX);

                    }, getSelectionModel().selectedItemProperty()));



                } else {
                    // Empty cells clear text and graphic so a reused cell shows no stale item.
                    setGraphic(null);
                    setText(null);
                }
            }
        });
    }

    public void updateStatus() {
        // Get the slot type
        SlotType toSelect = slotType.get();
        // Selecting changes the value, which fires the action handler, so the current module is
        // passed back to setModule.
        getSelectionModel().select((Item) toSelect);
    }

    /**
     * Called on each linkToProperties call; the returned list becomes the combo box items.
     */
    protected abstract ObservableList<Item> buildItems();

}
