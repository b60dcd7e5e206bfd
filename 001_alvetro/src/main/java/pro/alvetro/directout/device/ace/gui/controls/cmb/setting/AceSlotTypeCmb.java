/*
 * Base combo box for choosing a slot's module type, with the item type given by a SlotType
 * subtype. The constructor stores an AceSlotFacade as the "facade" control parameter and passes no
 * device, and the handler and linkToProperties read the facade back from getParameters. setup only
 * sets size and style and installs the action that calls setModule. linkToProperties binds
 * slotType to the facade's moduleProperty and then fills the items from the subclass's buildItems.
 * It also installs the description converter and a button cell whose font shrinks for long labels.
 * updateStatus dereferences slotType, so linkToProperties must come first.
 */
package pro.alvetro.directout.device.ace.gui.controls.cmb.setting;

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
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceSlotTypeCmb<Item extends AceData.SlotType> extends DefaultComboBox<Item> {

    /**
     * Key under which the constructor stores the facade and under which both the action handler
     * and linkToProperties look it up.
     */
    private static final String PARAMETER_FACADE = "facade";

    /**
     * The facade's current module; null until linkToProperties assigns it.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SlotType> slotType;

    /**
     * Package-private, so only selectors in this package can extend it. The device argument is
     * null because all state goes through the facade parameter.
     */
    AceSlotTypeCmb(AceSlotFacade slotFacade) {
        super(null,
            new DefaultControlParameter(
                PARAMETER_FACADE,
                slotFacade
            )
        );

    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 140, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        setOnAction(event -> {
            // Actions fired before linking are ignored.
            if (slotType == null) {
                return;
            }
            final Item toSet = getSelectionModel().getSelectedItem();
            if (toSet == null) {
                return;
            }

            // The cast relies on the constructor having stored an AceSlotFacade under this key.
            AceSlotFacade slotFacade = (AceSlotFacade) getParameters().get(PARAMETER_FACADE);
            slotFacade.setModule(toSet);
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AceSlotFacade slotFacade = (AceSlotFacade) getParameters().get(PARAMETER_FACADE);
        slotType = slotFacade.moduleProperty();

        // Items are built here, not in setup, so each call to linkToProperties replaces the list
        // with a fresh one from buildItems.
        final ObservableList<Item> items = buildItems();
        setItems(items);
        setConverter(new StringConverter<Item>() {
            @Override
            public String toString(final Item object) {
                return object.getDescription();
            }
            @Override
            public Item fromString(String string) {
                return null;
            }
        });

        setButtonCell(new ListCell<Item>() {
            @Override
            protected void updateItem(final Item item, boolean empty) {
                super.updateItem(item, empty);
                // Only a real item gets text and a font binding; empty cells fall through to the
                // reset below.
                if (item != null && !empty) {
                    String toSet = getConverter().toString(item);
                    setText(toSet);
                    // A label of up to 11 counted characters keeps 12.8; a longer one scales down
                    // in inverse proportion to its length.
                    final int CHAR_MAX = 11;
                    final double FONT_SIZE_MAX = 12.8;
                    // shrink the font proportionally when the label is longer than CHAR_MAX characters
                    fontProperty().bind(Bindings.createObjectBinding(() -> {
                        // The font follows the selection model's selected item, not this cell's
                        // item. Calling bind again on each update replaces the previous binding.
                        final Item selectedItem = getSelectionModel().getSelectedItem();
                        if (selectedItem == null) {
                            return FontManager.getFont("Arial", FONT_SIZE_MAX);
                        }
                        final String text = getConverter().toString(selectedItem);
                        // Trimming and removing spaces and dots means only the other characters
                        // count toward the length.
                        final String tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.","");
                        final int currentLength = tmpText.length();
                        if (currentLength > CHAR_MAX) {
                            // The literal 11 equals CHAR_MAX, so the size is continuous at the
                            // limit. For example, 16 counted characters give 12.8 * 11 / 16 = 8.8.
                            final double fontSize = (FONT_SIZE_MAX *11) / currentLength;
                            return FontManager.getFont("Arial", fontSize);
                        }
                        return FontManager.getFont("Arial", FONT_SIZE_MAX);
                    } , getSelectionModel().selectedItemProperty()));
                    return;
                }
                // Clears text and graphic so an empty or null cell shows nothing.
                setGraphic(null);
                setText(null);
            }
        });
    }

    public void updateStatus() {
        final AceData.SlotType toSelect = slotType.get();
        // Unchecked cast from the facade's SlotType to this box's item type.
        getSelectionModel().select((Item) toSelect);
    }

    /**
     * Called on every linkToProperties; returns the list of choices in display order.
     */
    protected abstract ObservableList<Item> buildItems();
}
