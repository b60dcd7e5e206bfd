/*
 * Builds a JavaFX settings pane by loading its layout from an FXML file, with this object as both
 * the root and the controller. It then fills the grid's BorderPane cells with slot selectors and
 * editable input/output names for four standard I/O slots, two MADI slots and two network slots.
 * For each network slot, a listener on the device's module status property swaps a module-specific
 * info pane into the grid. A warning overlay appears when that module offers an API but is
 * reported unreachable, unless the firmware string matches an older version. Force-reboot buttons
 * are hidden for Netbase Duo modules, and delete unregisters the module listeners in the same
 * network order that initialize stored them.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPNetworkModuleFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.ProdigyMPPNetworkSlotLabel;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.slots.ForceRebootNetworkSlot;
import pro.alvetro.directout.gui.prodigy.slots.IOSlotCmb;
import pro.alvetro.directout.gui.prodigy.slots.IOSlotLabel;
import pro.alvetro.directout.gui.prodigy.slots.MadiSlotCmb;
import pro.alvetro.directout.gui.prodigy.slots.MadiSlotLabel;
import pro.alvetro.directout.gui.prodigy.slots.NetworkSlotCmb;
import pro.alvetro.directout.gui.prodigy.slots.ProdigySlotNameTextField;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPSlotsSettingsPane extends RefsTabStackPane {
    /**
     * Shown in each network slot's warning overlay; its visibility is decided in getWarningPane.
     */
    public static final String WARNING_MESSAGE_RAV =
            "It looks like there's no communication with the network module.\nPlease check the firmware version.";
    /**
     * Used only by isOldCoredVersion to reach the device status; virtualDeviceFX is the same
     * device, cached for the rest of the class.
     */
    private final ProdigyMPHome home;
    /**
     * Assigned in the constructor before the FXML load, because the load runs initialize, which
     * reads this field on every slot; reordering those lines would make initialize fail on a null
     * device.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Injected from the FXML; each slot row is a BorderPane found through GridPaneUtilities by an
     * index pair, and requireNonNull fails fast if the layout lacks one.
     */
    @FXML
    private GridPane grid;

    @FXML
    private VBox net1Box;
    @FXML
    private VBox net2Box;

    /**
     * Receives the warning overlay for network 1 from getWarningPane(0); net2InfoPane gets the one
     * for index 1.
     */
    @FXML
    private StackPane net1InfoPane;
    @FXML
    private StackPane net2InfoPane;

    /**
     * Set in initialize to references holding null, so get() yields null instead of the field
     * itself being null.
     */
    private SoftReference<AlvetroStage> net1ConfigStageRef;
    private SoftReference<AlvetroStage> net2ConfigStageRef;

    /**
     * Holds the weak wrappers, index 0 for network1Module and index 1 for network2Module; delete
     * relies on that order to pair each listener with its property.
     */
    private List<InvalidationListener> netModuleListeners;

    public ProdigyMPSlotsSettingsPane(final ProdigyMPHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // The layout is resolved from the class loader root, not relative to this class's package.
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/prodigyMP/SettingsSlotsPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // Created here rather than at declaration, so the list exists before the network blocks
        // below add to it.
        this.netModuleListeners = new ArrayList<>();
        this.net1ConfigStageRef = new SoftReference<>(null);
        this.net2ConfigStageRef = new SoftReference<>(null);
        // STANDARD slots
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<ProdigySlotNameFacade> slotNamesIn = slotsNamesFacade.getSlotNamesIn();
        ObservableList<ProdigySlotNameFacade> slotNamesOut = slotsNamesFacade.getSlotNamesOut();
        // SLOT 1 IN/OUT
        {
            ProdigySlotNameFacade inFacade = slotNamesIn.get(0);
            ProdigySlotNameFacade outFacade = slotNamesOut.get(0);
            // Standard slots sit at second index 0, 2, 4 and 6, and MADI slots continue at 8 and
            // 10, so each slot advances the index by 2.
            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 0);
            IOSlotCmb slotComboBox = new IOSlotCmb(virtualDeviceFX, 1);
            IOSlotLabel slotLabel = new IOSlotLabel(virtualDeviceFX, 1);
            // getRight must already hold a StackPane from the layout; its children are replaced
            // rather than appended.
            StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
            // The label is the later child of the inner StackPane, so it is drawn over the combo
            // box.
            right.getChildren().setAll(new StackPane(slotComboBox, slotLabel));
            // LABELS
            ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(virtualDeviceFX, inFacade);
            ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(virtualDeviceFX, outFacade);
            // The names fade to 0.35 opacity only while the combo box's selected item equals
            // "EMPTY"; any other item, or no selection, gives 1.0.
            DoubleBinding opacity = Bindings.when(this.slotEmptyBinding(slotComboBox)).then(0.35).otherwise(1.0);
            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);
            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);
            Objects.requireNonNull(pane).setCenter(hBox);
        }
        // SLOT 2 IN/OUT
        {
            ProdigySlotNameFacade inFacade = slotNamesIn.get(1);
            ProdigySlotNameFacade outFacade = slotNamesOut.get(1);
            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 2);
            IOSlotCmb slotComboBox = new IOSlotCmb(virtualDeviceFX, 2);
            IOSlotLabel slotLabel = new IOSlotLabel(virtualDeviceFX, 2);
            StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
            right.getChildren().setAll(new StackPane(slotComboBox, slotLabel));
            // LABELS
            ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(virtualDeviceFX, inFacade);
            ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(virtualDeviceFX, outFacade);
            DoubleBinding opacity = Bindings.when(this.slotEmptyBinding(slotComboBox)).then(0.35).otherwise(1.0);
            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);
            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);
            Objects.requireNonNull(pane).setCenter(hBox);
        }
        // SLOT 3 IN/OUT
        {
            ProdigySlotNameFacade inFacade = slotNamesIn.get(2);
            ProdigySlotNameFacade outFacade = slotNamesOut.get(2);
            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 4);
            IOSlotCmb slotComboBox = new IOSlotCmb(virtualDeviceFX, 3);
            IOSlotLabel slotLabel = new IOSlotLabel(virtualDeviceFX, 3);
            StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
            right.getChildren().setAll(new StackPane(slotComboBox, slotLabel));
            // LABELS
            ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(virtualDeviceFX, inFacade);
            ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(virtualDeviceFX, outFacade);
            DoubleBinding opacity = Bindings.when(this.slotEmptyBinding(slotComboBox)).then(0.35).otherwise(1.0);
            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);
            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);
            Objects.requireNonNull(pane).setCenter(hBox);
        }
        // SLOT 4 IN/OUT
        {
            ProdigySlotNameFacade inFacade = slotNamesIn.get(3);
            ProdigySlotNameFacade outFacade = slotNamesOut.get(3);
            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 6);
            IOSlotCmb slotComboBox = new IOSlotCmb(virtualDeviceFX, 4);
            IOSlotLabel slotLabel = new IOSlotLabel(virtualDeviceFX, 4);
            StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
            right.getChildren().setAll(new StackPane(slotComboBox, slotLabel));
            // LABELS
            ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(virtualDeviceFX, inFacade);
            ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(virtualDeviceFX, outFacade);
            DoubleBinding opacity = Bindings.when(this.slotEmptyBinding(slotComboBox)).then(0.35).otherwise(1.0);
            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);
            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);
            Objects.requireNonNull(pane).setCenter(hBox);
        }

        // MADI slots
        // SLOT 1 IN/OUT
        {
            // MADI slot 1 reads name index 8 but passes slot number 1 to the MADI controls, which
            // count their own slots from 1.
            ProdigySlotNameFacade inFacade = slotNamesIn.get(8);
            ProdigySlotNameFacade outFacade = slotNamesOut.get(8);
            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 8);
            MadiSlotCmb slotComboBox = new MadiSlotCmb(virtualDeviceFX, 1);
            MadiSlotLabel slotLabel = new MadiSlotLabel(virtualDeviceFX, 1);
            StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
            right.getChildren().setAll(new StackPane(slotComboBox, slotLabel));
            // LABELS
            ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(virtualDeviceFX, inFacade);
            ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(virtualDeviceFX, outFacade);
            DoubleBinding opacity = Bindings.when(this.slotEmptyBinding(slotComboBox)).then(0.35).otherwise(1.0);
            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);
            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);
            Objects.requireNonNull(pane).setCenter(hBox);
        }
        // SLOT 2 IN/OUT
        {
            ProdigySlotNameFacade inFacade = slotNamesIn.get(9);
            ProdigySlotNameFacade outFacade = slotNamesOut.get(9);
            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 10);
            MadiSlotCmb slotComboBox = new MadiSlotCmb(virtualDeviceFX, 2);
            MadiSlotLabel slotLabel = new MadiSlotLabel(virtualDeviceFX, 2);
            StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
            right.getChildren().setAll(new StackPane(slotComboBox, slotLabel));
            // LABELS
            ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(virtualDeviceFX, inFacade);
            ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(virtualDeviceFX, outFacade);
            DoubleBinding opacity = Bindings.when(this.slotEmptyBinding(slotComboBox)).then(0.35).otherwise(1.0);
            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);
            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);
            Objects.requireNonNull(pane).setCenter(hBox);
        }
        // NETWORK slots
        // SLOT 1 IN/OUT
        {
            ProdigySlotNameFacade inFacade = slotNamesIn.get(10);
            ProdigySlotNameFacade outFacade = slotNamesOut.get(10);
            // Network slots use first index 2 in the grid, slot 1 at second index 0 and slot 2 at
            // second index 4.
            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 2, 0);
            NetworkSlotCmb slotComboBox = new NetworkSlotCmb(virtualDeviceFX, 1);
            ProdigyMPPNetworkSlotLabel slotLabel = new ProdigyMPPNetworkSlotLabel(virtualDeviceFX, 1);
            StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
            right.getChildren().setAll(new StackPane(slotComboBox, slotLabel));
            // LABELS
            ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(virtualDeviceFX, inFacade);
            ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(virtualDeviceFX, outFacade);
            DoubleBinding opacity = Bindings.when(this.slotEmptyBinding(slotComboBox)).then(0.35).otherwise(1.0);
            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);
            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);
            Objects.requireNonNull(pane).setCenter(hBox);
            // NETWORK 1 module INFOS
            {
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network1Module");
                // Chooses the info pane from the module code. RAV, MILAN or MADI Netbase give
                // ProdigyMPNetInfoPane, Netbase Duo gives the Duo pane, and any other code clears
                // that cell. This listener runs on the notifying thread, while the network 2
                // listener hops to the FX thread first.
                InvalidationListener moduleListenerStrong = (observable) -> {
                    Integer data = moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot currentModule = ProdigyData.NetworkSlot.getFromCode(data);
                    if (currentModule.isRAV() || currentModule.isMILAN() || currentModule.isMadiNetbase()) {
                        // The first two indices, 2 and 1, match the cell that removeNode clears
                        // below, so the pane replaces whatever was there before.
                        GridPaneUtilities.replaceNode(grid, new ProdigyMPNetInfoPane(virtualDeviceFX, 0), 2, 1, 2, 3);
                    } else if (currentModule.isNetbaseDuo()) {
                        GridPaneUtilities.replaceNode(grid, new ProdigyMPNetbaseDuoInfoPane(virtualDeviceFX, 0), 2, 1, 2, 3);
                    } else {
                        GridPaneUtilities.removeNode(grid, 2, 1);
                    }
                };
                // The inherited store keeps the lambda reachable. Without it, the
                // WeakInvalidationListener could lose its target at garbage collection and module
                // changes would stop updating the grid.
                this.storeStrongReference(moduleListenerStrong);
                WeakInvalidationListener moduleListenerWeak = new WeakInvalidationListener(moduleListenerStrong);
                // The weak wrapper is both registered and kept in netModuleListeners, so delete
                // can remove the exact same instance. The invalidated(null) call right after it
                // fills the cell once with the current module.
                moduleProperty.valueProperty().addListener(moduleListenerWeak);
                // Added first, so it becomes index 0 and matches network1Module in delete.
                netModuleListeners.add(moduleListenerWeak);
                // update after listener set
                moduleListenerWeak.invalidated(null);
            }
            // Index 0 is the 0-based network number; getWarningPane turns it into the
            // "network1Module" property name.
            StackPane warningPaneNet1 = getWarningPane(0);
            net1InfoPane.getChildren().add(warningPaneNet1);
        }

        // SLOT 2 IN/OUT
        {
            ProdigySlotNameFacade inFacade = slotNamesIn.get(11);
            ProdigySlotNameFacade outFacade = slotNamesOut.get(11);
            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 2, 4);
            NetworkSlotCmb slotComboBox = new NetworkSlotCmb(virtualDeviceFX, 2);
            ProdigyMPPNetworkSlotLabel slotLabel = new ProdigyMPPNetworkSlotLabel(virtualDeviceFX, 2);
            StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
            right.getChildren().setAll(new StackPane(slotComboBox, slotLabel));
            // LABELS
            ProdigySlotNameTextField inNameField = new ProdigySlotNameTextField(virtualDeviceFX, inFacade);
            ProdigySlotNameTextField outNameField = new ProdigySlotNameTextField(virtualDeviceFX, outFacade);
            DoubleBinding opacity = Bindings.when(this.slotEmptyBinding(slotComboBox)).then(0.35).otherwise(1.0);
            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);
            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);
            Objects.requireNonNull(pane).setCenter(hBox);
            // NETWORK 2 module INFOS
            {
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network2Module");
                InvalidationListener moduleListenerStrong = (observable) -> {
                    // The grid change is posted to the FX thread, so a status update arriving from
                    // another thread does not touch the scene graph directly.
                    ThreadHelper.moveToFXThread(() -> {
                        Integer data = moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot currentModule = ProdigyData.NetworkSlot.getFromCode(data);
                        if (currentModule.isRAV() || currentModule.isMILAN() || currentModule.isMadiNetbase()) {
                            // The info pane gets index 1 for network 2, and the cell uses second
                            // index 5, which the else branch also clears.
                            GridPaneUtilities.replaceNode(grid, new ProdigyMPNetInfoPane(virtualDeviceFX, 1), 2, 5, 2, 3);
                        } else if (currentModule.isNetbaseDuo()) {
                            GridPaneUtilities.replaceNode(grid, new ProdigyMPNetbaseDuoInfoPane(virtualDeviceFX, 1), 2, 5, 2, 3);
                        } else {
                            GridPaneUtilities.removeNode(grid, 2, 5);
                        }
                    });
                };
                this.storeStrongReference(moduleListenerStrong);
                WeakInvalidationListener moduleListenerWeak = new WeakInvalidationListener(moduleListenerStrong);
                moduleProperty.valueProperty().addListener(moduleListenerWeak);
                // Added second, so it becomes index 1 and matches network2Module in delete.
                netModuleListeners.add(moduleListenerWeak);
                // update after listener set
                moduleListenerWeak.invalidated(null);
            }
            StackPane warningPaneNet2 = getWarningPane(1);
            net2InfoPane.getChildren().add(warningPaneNet2);
        }

        // Force reboot
        PropertyFX moduleProperty1 = virtualDeviceFX.getStatusProperty("network1Module");
        // Recomputed whenever the module value property is invalidated. It is true only when the
        // code maps to a Netbase Duo module.
        BooleanBinding isNetbaseDuo1 = Bindings.createBooleanBinding(() -> {
            Integer data = moduleProperty1.getValue(Integer.class);
            ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(data);
            return networkSlot.isNetbaseDuo();
        }, moduleProperty1.valueProperty());
        ForceRebootNetworkSlot stdForceRebootBtn1 = new ForceRebootNetworkSlot(virtualDeviceFX, 1);
        // The button is hidden but still managed, so it keeps its layout space in the cell while
        // invisible.
        stdForceRebootBtn1.visibleProperty().bind(isNetbaseDuo1.not());
        // The force-reboot cells use first index 3, at the same second indices (0 and 4) as the
        // network slot rows.
        BorderPane pane1 = (BorderPane) GridPaneUtilities.getNode(grid, 3, 0);
        Objects.requireNonNull(pane1).setCenter(stdForceRebootBtn1);
        BorderPane.setAlignment(stdForceRebootBtn1, Pos.CENTER);

        PropertyFX moduleProperty2 = virtualDeviceFX.getStatusProperty("network2Module");
        BooleanBinding isNetbaseDuo2 = Bindings.createBooleanBinding(() -> {
            Integer data = moduleProperty2.getValue(Integer.class);
            ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(data);
            return networkSlot.isNetbaseDuo();
        }, moduleProperty2.valueProperty());
        ForceRebootNetworkSlot stdForceRebootBtn2 = new ForceRebootNetworkSlot(virtualDeviceFX, 2);
        stdForceRebootBtn2.visibleProperty().bind(isNetbaseDuo2.not());
        BorderPane pane2 = (BorderPane) GridPaneUtilities.getNode(grid, 3, 4);
        Objects.requireNonNull(pane2).setCenter(stdForceRebootBtn2);
        BorderPane.setAlignment(stdForceRebootBtn2, Pos.CENTER);
    }

    /**
     * True only when the selected item equals "EMPTY". A null selection compares unequal and
     * yields false, so the names stay fully opaque before any item is chosen.
     */
    private BooleanBinding slotEmptyBinding(final ComboBox<String> comboBox) {
        return Bindings.createBooleanBinding(() -> {
            String selectedItem = comboBox.getSelectionModel().getSelectedItem();
            return Objects.equals(selectedItem, "EMPTY");
        }, comboBox.getSelectionModel().selectedItemProperty());
    }

    /**
     * Maps the 0-based index to the property name, so 0 reads "network1Module" and 1 reads
     * "network2Module". The binding is true for Madi2Netbase, RAV or MILAN codes and updates with
     * the property.
     */
    private BooleanBinding slotHasAPIBinding(final int netIdx) {
        final PropertyFX networkModule = this.virtualDeviceFX.getStatusProperty("network" + (netIdx + 1) + "Module");
        return Bindings.createBooleanBinding(() -> {
            final Integer netModule = networkModule.getValue(Integer.class);
            final ProdigyData.NetworkSlot netSlotModule = ProdigyData.NetworkSlot.getFromCode(netModule);
            return netSlotModule.isMadi2Netbase() || netSlotModule.isRAV() || netSlotModule.isMILAN();
        }, networkModule.valueProperty());
    }

    /**
     * A new network facade is built on each call. Its unreachable flag is combined with
     * slotHasAPIBinding, so the warning shows only when both are true.
     */
    private StackPane getWarningPane(final int netIdx) {
        ProdigyMPNetworkModuleFacade networkFacade = new ProdigyMPNetworkModuleFacade(this.virtualDeviceFX, netIdx);
        ReadOnlyBooleanWrapper needWarning = networkFacade.moduleNotReachableProperty();
        Label theLabel = new Label();
        theLabel.setText(WARNING_MESSAGE_RAV);
        theLabel.textFillProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
        final StackPane warningPane = new StackPane(theLabel);
        // The firmware check runs once, when the pane is built; on versions matched as old the
        // overlay stays hidden even if the version property changes later.
        if (isOldCoredVersion()) {
            warningPane.setVisible(false);
        } else {
            warningPane.visibleProperty().bind(this.slotHasAPIBinding(netIdx).and(needWarning));
        }
        // The background comes from a looked-up colour in the stylesheet, so it resolves only
        // where that variable is defined.
        warningPane.setStyle("-fx-background-color: -fx-transparent-background;");
        return warningPane;
    }

    /**
     * Reads the "coredVersion" status string and tests it against the whole pattern. For example,
     * "v2.7.3" and "v1.12.0" match and return true, "v2.8.0" returns false, and "v2.10.1" returns
     * false because only one digit may follow "v2.". Any suffix such as "-beta" also fails, and a
     * null version makes Pattern.matcher throw.
     */
    private boolean isOldCoredVersion() {
        PropertyFX coredVersionProperty = home.getVirtualDeviceFX().getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        // The pattern is compiled on every call; with two network slots, that happens twice per
        // pane.
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
        Matcher matcher = compile.matcher(coredVersion);
        return matcher.matches();
    }

    @Override
    protected void delete() {
        super.delete();
        // The fixed count of 2 must match the two network blocks in initialize that fill
        // netModuleListeners.
        for (int net = 0, numNet = 2; net < numNet; net++) {
            PropertyFX property = virtualDeviceFX.getStatusProperty("network" + (net + 1) + "Module");
            InvalidationListener toRemove = this.netModuleListeners.get(net);
            // Removal works only because the same weak wrapper instance that was added in
            // initialize is passed here; a new wrapper around the same lambda would not be found.
            property.valueProperty().removeListener(toRemove);
        }
        this.netModuleListeners = null;
    }

}
