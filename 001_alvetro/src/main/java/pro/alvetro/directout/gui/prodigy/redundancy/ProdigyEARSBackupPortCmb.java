/*
 * Combo box that picks the backup port for the EARS port given by earsIndex. Setup resolves the
 * combo's own port, builds an error flag that paints a red border, a converter, a cell factory and
 * an action handler that writes the chosen code to the port property. linkToProperties finds the
 * property earsPort(earsIndex+1), derives halfPortMode, fetches the shared list of valid ports and
 * fills the items with every other port sorted by code. updateStatus copies the property into the
 * selection.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Comparator;
import java.util.Objects;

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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSBackupPortCmb extends DefaultComboBox<ProdigyEARSPortEnum> {

    /**
     * Both the control parameter and the code of this combo's own port; a property value equal to
     * it leaves nothing selected.
     */
    private int earsIndex;
    private ProdigyEARSPortEnum myPort;
    private PropertyFX portProperty;
    private BooleanProperty halfPortMode;
    private BooleanProperty inError;

    /**
     * Ports currently allowed for this index, taken from the shared facade; each cell's disabled
     * state is bound to it.
     */
    @DefaultListenable
    private ObservableList<ProdigyEARSPortEnum> validFor;

    public ProdigyEARSBackupPortCmb(VirtualDeviceFX dev, int earsIndex) {
        super(dev, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX device) {
        this.earsIndex = (int) getParameters().get("earsIndex");
        this.myPort = ProdigyEARSPortEnum.getFromCode(earsIndex);

        // Overriding invalidated restyles the combo on every change: the style is first reset,
        // then a 1 px red border is added when the flag is true.
        this.inError = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                ProdigyEARSBackupPortCmb.this.setStyle("");
                Boolean inError = this.getValue();
                if (inError) {
                    ProdigyEARSBackupPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };

        GUIHelper.setPrefSize(this, 115, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        setConverter(new StringConverter<ProdigyEARSPortEnum>() {
            @Override
            public String toString(ProdigyEARSPortEnum port) {
                // Shows empty text until linkToProperties has set portProperty and validFor.
                if (port == null || portProperty == null || validFor == null) {
                    return "";
                }

                Integer value = portProperty.getValue(Integer.class);

                // A port outside validFor shows INVALID and sets the error border, unless the
                // property holds this combo's own code, in which case the error is cleared.
                if (!validFor.contains(port) && value != earsIndex) {
                    inError.set(true);
                    return "INVALID";
                } else {
                    inError.set(false);
                    String description = port.getDescription(earsIndex);
                    boolean isNetA = Objects.equals(myPort, ProdigyEARSPortEnum.NET_1_A)
                            || Objects.equals(myPort, ProdigyEARSPortEnum.NET_2_A);
                    // For a NET_1_A or NET_2_A combo whose property points at itself, the label
                    // shows the port with code earsIndex + 1, for example code 1 when earsIndex is
                    // 0.
                    if (isNetA && value == earsIndex) {
                        description = ProdigyEARSPortEnum.getFromCode(earsIndex + 1)
                                .getDescription(earsIndex + 1);
                    }
                    return description;
                }
            }

            @Override
            public ProdigyEARSPortEnum fromString(String string) {
                return null;
            }
        });

        setCellFactory((view) -> {
            return new ListCell<ProdigyEARSPortEnum>() {
                @Override
                protected void updateItem(ProdigyEARSPortEnum port, boolean empty) {
                    super.updateItem(port, empty);
                    if (port == null || validFor == null) {
                        setText(null);
                        this.setGraphic(null);
                    } else {
                        // Cells are reused for different items, so the old binding is dropped
                        // before rebinding. A port that is not in validFor is disabled and faded
                        // to 0.1 opacity.
                        this.disableProperty().unbind();
                        this.disableProperty().bind(Bindings.createBooleanBinding(() -> {
                            return !Objects.equals(myPort, port) && !validFor.contains(port);
                        }, validFor));

                        this.opacityProperty().bind(Bindings.when(this.disabledProperty()).then(0.1d).otherwise(1d));

                        String description = port.getDescription(earsIndex);
                        this.setText(description);
                    }
                }
            };
        });

        setOnAction(e -> {
            ProdigyEARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
            // Returns without writing when nothing is selected, as after clearSelection in
            // updateStatus.
            if (selectedItem == null) {
                return;
            }
            int code = selectedItem.getCode();
            portProperty.setValue(code);
        });

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        halfPortMode = new SimpleBooleanProperty(false);

        // Module is 1 or 2 for NET_1_A or NET_2_A; any other port keeps -1, which leaves
        // halfPortMode false.
        int module = -1;
        if (Objects.equals(myPort, ProdigyEARSPortEnum.NET_1_A)) {
            module = 1;
        } else if (Objects.equals(myPort, ProdigyEARSPortEnum.NET_2_A)) {
            module = 2;
        }

        if (module != -1) {
            PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + module + "Module");

            BooleanBinding netIsMadiNetbase = Bindings.createBooleanBinding(() -> {
                Integer code = networkModuleProperty.getValue(Integer.class);
                ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                return fromCode.isMadi2Netbase();
            }, networkModuleProperty.valueProperty());

            // True when the property holds this combo's own code and NetworkSlot.isMadi2Netbase is
            // false for the module's current slot code.
            halfPortMode.bind(Bindings.and(portProperty.valueProperty().isEqualTo(earsIndex),
                    netIsMadiNetbase.not()));
        }

        ProdigyEARSPortManagerFacade earsPortManagerFacade = ProdigyEARSPortManagerFacade
                .getInstance(virtualDeviceFX);
        this.validFor = earsPortManagerFacade.getValidFor(earsIndex);

        ObservableList<ProdigyEARSPortEnum> ports = FXCollections.observableArrayList(ProdigyEARSPortEnum.values());
        // The combo's own port is not offered as its own backup. The rest are sorted by code,
        // independent of declaration order.
        ports.remove(myPort);
        SortedList<ProdigyEARSPortEnum> items = new SortedList<>(ports,
                Comparator.comparingInt(ProdigyEARSPortEnum::getCode));
        setItems(items);

    }

    @Override
    public void updateStatus() {
        Integer portPropertyValue = portProperty.getValue();
        ProdigyEARSPortEnum toSelect = ProdigyEARSPortEnum.getFromCode(portPropertyValue);
        // Clearing first means that a value equal to the own port's code leaves the selection
        // empty; any other code selects the matching port.
        getSelectionModel().clearSelection();
        if (Objects.equals(toSelect, this.myPort)) {
            return;
        }
        getSelectionModel().select(toSelect);
    }

    public BooleanProperty halfPortMode() {
        return this.halfPortMode;
    }

}
