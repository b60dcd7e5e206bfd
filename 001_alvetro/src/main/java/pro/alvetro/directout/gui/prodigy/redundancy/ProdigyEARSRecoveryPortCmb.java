/*
 * Lets the user pick the recovery port of one EARS block and writes the chosen port code to the
 * device property earsPortDr<earsIndex+1>. setup installs the converter, the popup cell factory
 * and the action handler, but these only give useful text once linkToProperties has fetched the
 * port and force properties and the valid-port list from ProdigyEARSPortManagerFacade and filled
 * the items. updateStatus then copies the device value into the selection. Ports outside the valid
 * list are greyed out and cannot be picked in the popup, and a current value outside it shows as
 * INVALID with a red border.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Comparator;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSRecoveryPortCmb extends DefaultComboBox<ProdigyEARSPortEnum> {

    /**
     * Zero-based block index; device property names use earsIndex + 1, so block 0 reads
     * earsPortDr1 and earsForce1.
     */
    private int earsIndex;
    private PropertyFX portProperty;
    private PropertyFX forceProperty;
    private BooleanBinding recoveryDisabled;
    private BooleanProperty inError;

    @DefaultListenable
    private ObservableList<ProdigyEARSPortEnum> validFor;

    public ProdigyEARSRecoveryPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        earsIndex = (Integer) getParameters().get("earsIndex");
        GUIHelper.setPrefSize(this, 115, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        // Each change first clears the inline style and then adds the red border only when the new
        // value is true, so going back to false removes the border.
        inError = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                ProdigyEARSRecoveryPortCmb.this.setStyle("");
                Boolean inError = getValue();
                if (inError) {
                    ProdigyEARSRecoveryPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };

        setConverter(new StringConverter<ProdigyEARSPortEnum>() {
            @Override
            public String toString(ProdigyEARSPortEnum item) {
                // portProperty and validFor stay null until linkToProperties runs, so before that
                // the button shows empty text.
                if (item == null || portProperty == null || validFor == null) return "";
                Integer value = portProperty.getValue(Integer.class);

                // A recovery port equal to this block's own index means recovery is off, so
                // DISABLED is shown for any item. Otherwise the item is checked against validFor,
                // and inError is set as a side effect of rendering the text.
                if (value == earsIndex) {
                    return "DISABLED";
                } else {
                    if (!validFor.contains(item)) {
                        inError.set(true);
                        return "INVALID";
                    } else {
                        inError.set(false);
                        return item.getDescription(earsIndex);
                    }
                }

            }

            @Override
            public ProdigyEARSPortEnum fromString(String string) {
                return null;
            }
        });

        setCellFactory(listView -> new ListCell<ProdigyEARSPortEnum>() {
            @Override
            protected void updateItem(ProdigyEARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);

                if (item != null && validFor != null) {
                    // Cells are reused for other items, so the check bound for the previous item
                    // is released before binding the check for this one.
                    disableProperty().unbind();
                    // validFor is passed as the dependency, so the cell re-enables or disables
                    // itself whenever the facade changes that list.
                    disableProperty().bind(
                            Bindings.createBooleanBinding(() -> !validFor.contains(item), validFor));
                    opacityProperty().bind(Bindings.when(disabledProperty()).then(0.1).otherwise(1));

                    int itemCode = item.getCode();
                    // Unlike the converter, the cell label looks at the item's own code, so only
                    // the entry for this block's own port is labelled DISABLED in the popup.
                    if (itemCode == earsIndex) {
                        setText("DISABLED");
                    } else {
                        setText(item.getDescription(earsIndex));
                    }
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        });

        setOnAction(event -> {
            ProdigyEARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null) return;
            int code = selectedItem.getCode();
            // Choosing the block's own port switches recovery off. A force value of 3 is reset to
            // 0 before the port value is written.
            if (code == earsIndex) {
                Integer force = forceProperty.getValue(Integer.class);
                if (force == 3) {
                    forceProperty.setValue(0);
                }
            }
            portProperty.setValue(code);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // For example, earsIndex 1 reads earsPortDr2 and earsForce2.
        portProperty = virtualDeviceFX.getProperty("earsPortDr" + (earsIndex + 1));
        forceProperty = virtualDeviceFX.getProperty("earsForce" + (earsIndex + 1));
        // True while the device's recovery port equals this block's own index; other controls get
        // it through recoveryDisabled().
        recoveryDisabled = portProperty.valueProperty().isEqualTo(earsIndex);

        final ProdigyEARSPortManagerFacade earsPortManagerFacade = ProdigyEARSPortManagerFacade.getInstance(virtualDeviceFX);
        validFor = earsPortManagerFacade.getValidForDR(earsIndex);

        // the port of this EARS block comes first, the rest by code
        SortedList<ProdigyEARSPortEnum> items =
                new SortedList<>(FXCollections.observableArrayList(ProdigyEARSPortEnum.values()),
                        (o1, o2) -> {
                            // For example, with earsIndex 2 and port codes 0 to 3 the list order
                            // is 2, 0, 1, 3.
                            if (o1.getCode() == earsIndex) return -1;
                            if (o2.getCode() == earsIndex) return 1;
                            return Comparator.comparingInt(ProdigyEARSPortEnum::getCode).compare(o1, o2);
                        });

        setItems(items);
    }

    public BooleanBinding recoveryDisabled() {
        return recoveryDisabled;
    }

    public void updateStatus() {
        // The cast assumes the property holds an Integer.
        Integer portPropertyValue = (Integer) portProperty.getValue();
        ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(portPropertyValue);
        // The selection is cleared first so that selecting the item that is already selected still
        // counts as a selection change.
        getSelectionModel().clearSelection();
        getSelectionModel().select(fromCode);
    }
}
