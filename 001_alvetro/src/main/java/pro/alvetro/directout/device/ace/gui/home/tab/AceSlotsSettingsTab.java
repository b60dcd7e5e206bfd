/*
 * Fills an FXML-defined settings grid for the device's slots: two hardware slots, four MADI slots
 * and one network slot. Each slot row gets input and output name fields, and those fields dim when
 * the slot reports an empty module. The network row also gets a type combo or a read-only button,
 * a force-reboot button, and an info pane. The info pane is shown or removed whenever the network
 * module changes, through a weakly held listener. delete() detaches that listener again. A warning
 * pane is bound to the module's not-reachable flag.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.btn.settings.AceSlotReadOnlyBtn;
import pro.alvetro.directout.device.ace.gui.controls.cmb.setting.AceNetSlotTypeCmb;
import pro.alvetro.directout.gui.ace.controls.textfield.setting.AceSlotNameTextField;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceNetInfoPane;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.slots.ForceRebootNetworkSlot;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceSlotsSettingsTab extends RefsTabStackPane {
    /**
     * Text set on the warning label. The label is visible only while the network module is
     * reported as not reachable.
     */
    public static final String WARNING_MESSAGE_RAV = "It looks like there's no communication with the network module.\nPlease check the firmware version.";

    /**
     * First grid row used for MADI slots. The hardware slots take rows 0 and 2 before it.
     */
    private static final int ROW_START_MADI = 4;
    /**
     * Grid column where the network info pane is placed. The pane spans two columns from here.
     */
    private static final int COL_START_NET = 2;

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    @FXML
    private GridPane warningGrid;

    /**
     * Holds the weak module listeners in network-slot order, so delete() can remove listener n
     * from network facade n.
     */
    private List<InvalidationListener> netModuleListeners;

    public AceSlotsSettingsTab(final AceHome home) {
        super();

        // Must be assigned before the FXML load, because the loader calls initialize(), which
        // reads this field.
        this.virtualDeviceFX  = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/settings/SettingsSlotsPane.fxml"));
        // This object is both controller and root, so the @FXML grids are injected into this
        // instance and initialize() runs during load().
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // A failed load is only logged. Construction then finishes with the grids possibly
            // uninjected.
            LogManager.getLogger().error(e.getMessage(), e);
        }


    }


    @FXML
    private void initialize() {
        // Created here rather than in the constructor because initialize() runs inside load(),
        // before the constructor body continues.
        netModuleListeners = new ArrayList<>();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<AceSlotNameFacade> inputNames = slotsNamesFacade.getSlotNamesIn();
        ObservableList<AceSlotNameFacade> outputNames = slotsNamesFacade.getSlotNamesOut();

        final int OFFSET_ROWS = 2;
        // Hardware slots 0 and 1 use rows 0 and 2 and slot-name indices 0 and 1.
        for(int slot=0; slot<2; slot++) {
            int row = slot * OFFSET_ROWS;

            AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slot);
            int slotNameIdx = 0 + slot;
            AceSlotNameFacade inFacade = inputNames.get(slotNameIdx);
            AceSlotNameFacade outFacade = outputNames.get(slotNameIdx);

            AceSlotNameTextField inNameField = new AceSlotNameTextField(virtualDeviceFX, inFacade);
            AceSlotNameTextField outNameField = new AceSlotNameTextField(virtualDeviceFX, outFacade);

            // Each slot's name fields drop to 0.35 opacity while its module equals EMPTY, and
            // return to 1.0 otherwise.
            BooleanBinding slotEmpty = Bindings.equal(slotFacade.moduleProperty(), AceData.IOSlot.EMPTY);
            DoubleBinding opacity = Bindings.when(slotEmpty)
                                                .then(0.35)
                                                .otherwise(1.0);

            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);

            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);

            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, row);
            // A missing cell is skipped here. The MADI and network loops instead fail with
            // requireNonNull.
            if(pane != null) {
                pane.setCenter(hBox);
            }
        }

        final int OFFSET_ROWS1 = 2;
        for(int slot=0; slot<4; slot++) {
            // Slot n goes to row n*2+4. For example, slot 3 lands in row 10 and reads name index
            // 2+3=5, after the two hardware names.
            int row = (slot*OFFSET_ROWS1) + ROW_START_MADI;

            AceMadiFacade slotFacade = theFacade.getMadiFacade(slot);
            int slotNameIdx = 2 + slot;
            AceSlotNameFacade inFacade = inputNames.get(slotNameIdx);
            AceSlotNameFacade outFacade = outputNames.get(slotNameIdx);

            AceSlotNameTextField inNameField = new AceSlotNameTextField(virtualDeviceFX, inFacade);
            AceSlotNameTextField outNameField = new AceSlotNameTextField(virtualDeviceFX, outFacade);

            BooleanBinding slotEmpty = Bindings.equal(slotFacade.moduleProperty(), AceData.MADISlot.EMPTY);
            DoubleBinding opacity = Bindings.when(slotEmpty)
                    .then(0.35)
                    .otherwise(1.0);

            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);

            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);

            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, row);
            Objects.requireNonNull(pane).setCenter(hBox);
        }

        final int OFFSET_ROW_SETTINGS = 2;

        // A single network slot (index 0). Its names are at index 6, after the two hardware and
        // four MADI slots.
        for(int netIdx=0; netIdx<1; netIdx++) {
            AceNetworkFacade facade = theFacade.getNetworkFacade(netIdx);

            int slotNameIdx = 6 + netIdx;

            AceSlotNameFacade inFacade = inputNames.get(slotNameIdx);
            AceSlotNameFacade outFacade = outputNames.get(slotNameIdx);

            // create the settings slot combo box
            BooleanBinding deviceIsVirtual = Bindings.equal(virtualDeviceFX.stateProperty(), VirtualDevice.State.VIRTUAL);
            AceNetSlotTypeCmb slotCmb = new AceNetSlotTypeCmb(facade);
            // The combo and the read-only button share one StackPane with opposite visibility.
            // Virtual devices get an editable slot type, and any other state shows it read-only.
            slotCmb.visibleProperty().bind(deviceIsVirtual);

            AceSlotReadOnlyBtn slotBtn = new AceSlotReadOnlyBtn(facade);
            slotBtn.visibleProperty().bind(deviceIsVirtual.not());

            // The network row cell is at (2, netIdx). Its right-hand region must already be a
            // StackPane from the layout.
            BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 2, netIdx);
            StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();
            right.getChildren().setAll(new StackPane(slotCmb, slotBtn));

            ReadOnlyObjectProperty<AceData.SlotType> moduleProperty = facade.moduleProperty();

            AceSlotNameTextField inNameField = new AceSlotNameTextField(virtualDeviceFX, inFacade);
            AceSlotNameTextField outNameField = new AceSlotNameTextField(virtualDeviceFX, outFacade);

            BooleanBinding slotEmpty = Bindings.equal(moduleProperty, AceData.NetworkSlot.EMPTY);
            DoubleBinding opacity = Bindings.when(slotEmpty)
                    .then(0.35)
                    .otherwise(1.0);

            inNameField.opacityProperty().bind(opacity);
            outNameField.opacityProperty().bind(opacity);

            HBox hBox = new HBox(inNameField, GUIHelper.createSpacingH(20), outNameField);
            hBox.setAlignment(Pos.CENTER_LEFT);

            Objects.requireNonNull(pane).setCenter(hBox);

            // The reboot button takes a 1-based slot number, netIdx+1, and is placed in cell (3,
            // netIdx).
            ForceRebootNetworkSlot stdForceRebootBtn = new ForceRebootNetworkSlot(virtualDeviceFX, netIdx+1);
            stdForceRebootBtn.setVisible(true);
            GridPaneUtilities.replaceNode(grid, stdForceRebootBtn, 3, netIdx);

            final int finalNet = netIdx;
            // For RAV or MILAN modules it puts an info pane at column 2, row netIdx+2, spanning
            // two columns. Any other module removes whatever sits in that cell. The work runs on
            // the FX thread.
            InvalidationListener moduleListenerStrong = (o) -> {
                ThreadHelper.moveToFXThread(() -> {
                    AceData.NetworkSlot currentModule = (AceData.NetworkSlot) facade.getModule();
                    if(currentModule.isRAV() || currentModule.isMILAN()) {
                        GridPaneUtilities.replaceNode(grid, new AceNetInfoPane(virtualDeviceFX, finalNet),
                                                              COL_START_NET, finalNet + OFFSET_ROW_SETTINGS, 2, 1);
                    } else {
                        GridPaneUtilities.removeNode(grid, COL_START_NET, finalNet+OFFSET_ROW_SETTINGS);
                    }

                });
            };
            // The WeakInvalidationListener holds the lambda only weakly, so the lambda is handed
            // to storeStrongReference to stay reachable while the tab exists.
            storeStrongReference(moduleListenerStrong);
            WeakInvalidationListener moduleListenerWeak =
                    new WeakInvalidationListener(moduleListenerStrong);
            netModuleListeners.add(moduleListenerWeak);
            facade.moduleProperty().addListener(moduleListenerWeak);
            // Called once directly, so the info pane matches the current module without waiting
            // for the first change. The lambda ignores its argument, so null is accepted.
            moduleListenerWeak.invalidated(null);

            // The warning cell is looked up at row netIdx+1 of the separate warning grid. If it is
            // missing, warning setup is skipped for that slot.
            StackPane theWarningPane = (StackPane) GridPaneUtilities.getNode(warningGrid, 2, netIdx + 1);
            if(theWarningPane == null) {
                continue;
            }

            theWarningPane.setTranslateY(3.0);

            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            ReadOnlyBooleanWrapper needWarning = networkFacade.moduleNotReachableProperty();

            theWarningPane.visibleProperty().bind(needWarning);
            theWarningPane.setStyle("-fx-background-color: -fx-transparent-background;");

            // The layout is expected to hold the Label as the pane's first child.
            Label theLabel = (Label) theWarningPane.getChildren().get(0);
            theLabel.setText(WARNING_MESSAGE_RAV);
            theLabel.textFillProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
        }
    }


    @Override
    protected void delete() {
        super.delete();

        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for(int net=0; net<1; net++) {
            AceNetworkFacade facade = theFacade.getNetworkFacade(net);
            // Listeners were added in network-index order, so index net matches
            // getNetworkFacade(net).
            InvalidationListener toRemove = netModuleListeners.get(net);

            facade.moduleProperty().removeListener(toRemove);
        }
        // Clearing the list drops the last references to the weak wrappers after they have been
        // removed from the properties.
        netModuleListeners = null;
    }
}
