/*
 * Combo box that shows the slot module types for one slot facade and writes the user's choice back
 * to it. setup sizes and styles the control and installs the action handler. linkToProperties must
 * run afterwards: it captures the facade's module property, fills the items from the subclass's
 * buildItems, and installs the converter and button cell. updateStatus then copies the facade's
 * current module into the selection. The action handler ignores events until the module property
 * has been linked.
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
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenSlotTypeCmb<Item extends ASMData.SlotType> extends DefaultComboBox<Item> {
    private static final String PARAMETER_FACADE = "facade";

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> slotType;

    MavenSlotTypeCmb(MavenSlotFacade slotFacade) {
        super(null, new DefaultControlParameter(PARAMETER_FACADE, slotFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // GRAPHIC
        GUIHelper.setPrefSize(this, 140.0, 25.0);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        // on change
        this.setOnAction(event -> {
            // Before linkToProperties has run there is no module property, so selections made then
            // are not written to the facade.
            if (slotType == null) return;

            Item toSet = this.getSelectionModel().getSelectedItem();
            // An action with no selected item, such as after the selection is cleared, changes
            // nothing.
            if (toSet == null) return;

            MavenSlotFacade slotFacade = (MavenSlotFacade) this.getParameters().get(PARAMETER_FACADE);
            slotFacade.setModule(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // property
        MavenSlotFacade slotFacade = (MavenSlotFacade) this.getParameters().get(PARAMETER_FACADE);
        this.slotType = slotFacade.moduleProperty();

        // items
        ObservableList<Item> items = buildItems();
        this.setItems(items);

        // converter
        this.setConverter(new StringConverter<>() {
            @Override
            public String toString(Item object) {
                // This text is shown for each item and is also used by the button cell and its
                // font sizing.
                return object.getDescription();
            }

            @Override
            public Item fromString(String string) {
                return null;
            }
        });

        // button cells
        this.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(Item item, boolean empty) {
                super.updateItem(item, empty);
                // Empty cells clear both text and graphic so a reused cell shows nothing stale.
                if (item == null || empty) {
                    setGraphic(null);
                    setText(null);
                } else {
                    String toSet = getConverter().toString(item);
                    setText(toSet);

                    final int CHAR_MAX = 11;
                    final double FONT_SIZE_MAX = 12.8;

                    // The font shrinks in proportion when the selected text, with spaces removed,
                    // is longer than CHAR_MAX characters. For example, "Analog Input 8ch" becomes
                    // 14 characters, giving 12.8 * 11 / 14, about 10.06 points; 11 characters or
                    // fewer keep 12.8. The binding depends on the combo's selected item, so the
                    // font is recomputed on every selection change.
                    fontProperty().bind(Bindings.createObjectBinding(() -> {
                        Item selectedItem = getSelectionModel().getSelectedItem();
                        if (selectedItem == null) {
                            return FontManager.getFont("Arial", FONT_SIZE_MAX);
                        }

                        String text = getConverter().toString(selectedItem);
                        String tmpText = text.trim().replaceAll(" ", "").replace("\\.", "");
                        int currentLength = tmpText.length();
                        if (currentLength > CHAR_MAX) {
                            double fontSize = (FONT_SIZE_MAX * CHAR_MAX) / currentLength;
                            return FontManager.getFont("Arial", fontSize);
                        } else {
                            return FontManager.getFont("Arial", FONT_SIZE_MAX);
                        }
                    }, MavenSlotTypeCmb.this.getSelectionModel().selectedItemProperty()));
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateStatus() {
        ASMData.SlotType slotType = this.slotType.get();
        // Called after linkToProperties, this copies the facade's current module into the
        // selection, cast unchecked to the subclass's item type.
        this.getSelectionModel().select((Item) slotType);
    }

    /**
     * Supplies the subclass's list of selectable module types and is called on each
     * linkToProperties.
     */
    protected abstract ObservableList<Item> buildItems();
}
