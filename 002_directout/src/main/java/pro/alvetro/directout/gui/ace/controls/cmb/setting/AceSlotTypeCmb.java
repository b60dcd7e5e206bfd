/*
 * Base combo box for choosing the module type of one slot, shared by the hardware, MADI and
 * network variants, each of which supplies its own entries through buildItems. The slot facade
 * comes in as a named control parameter and is read back from getParameters both when linking and
 * when the user picks an entry. linkToProperties fills the items, the converter and a button cell
 * whose font shrinks for long labels. updateStatus mirrors the facade's module into the selection,
 * and the action handler sends a user choice to the facade's setModule.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.setting;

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
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceSlotTypeCmb<Item extends SlotType> extends DefaultComboBox<Item> {

    private static final String PARAMETER_FACADE = "facade";

    @DefaultListenable
    private ReadOnlyObjectProperty<SlotType> slotType;

    /**
     * No device is passed to the superclass; instead the facade parameter carries the slot this
     * control edits.
     */
    @SuppressWarnings("unused")
    AceSlotTypeCmb(AceSlotFacade slotFacade) {
        super(null, new DefaultControlParameter(PARAMETER_FACADE, slotFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefSize(this, 140, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        setOnAction(event -> {

            // slotType is null until linkToProperties runs, so actions before linking are ignored
            // rather than reaching the facade.
            if (slotType == null)
                return;

            final Item toSet = getSelectionModel().getSelectedItem();
            if (toSet == null)
                return;

            AceSlotFacade slotFacade = (AceSlotFacade) getParameters().get(PARAMETER_FACADE);
            slotFacade.setModule(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        AceSlotFacade slotFacade = (AceSlotFacade) getParameters().get(PARAMETER_FACADE);
        this.slotType = slotFacade.moduleProperty();

        // ITEMS
        ObservableList<Item> items = buildItems();
        setItems(items);

        setConverter(new StringConverter<>() {
            @Override
            public String toString(Item object) {
                return object.getDescription();
            }

            @Override
            public Item fromString(String string) {
                return null;
            }
        });

        setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(Item item, boolean empty) {
                super.updateItem(item, empty);

                if (item == null || empty) {
                    setGraphic(null);
                    setText(null);
                    return;
                }

                final String toSet = getConverter().toString(item);

                setText(toSet);

                int CHAR_MAX = 11;
                double FONT_SIZE_MAX = 12.8;

                // Long descriptions get a smaller font so they fit the button
                fontProperty().bind(Bindings.createObjectBinding(() -> {

                    final Item selectedItem = getSelectionModel().getSelectedItem();
                    if (selectedItem == null) {
                        return FontManager.getFont("Arial", FONT_SIZE_MAX);
                    }

                    String text = getConverter().toString(selectedItem);
                    String tmpText = text.trim()
                            .replaceAll(" ", "")//Dante 64 Out
                            .replace(".", "");// MADI 32/1.

                    int currentLength = tmpText.length();
                    if (currentLength <= CHAR_MAX)
                        return FontManager.getFont("Arial", FONT_SIZE_MAX);

                    double fontSize = (FONT_SIZE_MAX * 11) / currentLength;

                    return FontManager.getFont("Arial", fontSize);

                }, getSelectionModel().selectedItemProperty()));
            }
        });
    }

    public void updateStatus() {
        final SlotType toSelect = slotType.get();
        // This needs linkToProperties to have run first, since that is where slotType is set.
        getSelectionModel().select((Item) toSelect);
    }

    protected abstract ObservableList<Item> buildItems();

}
