/*
 * Builds the output formats tab from an FXML layout and then fills its grid in code: SLOTS in row
 * 1, four MADI rows in rows 2 to 5 and one network row in row 6. Each MADI row gets a format box,
 * two frame type boxes switched by the MADI facade's legacy flag, a channel count box, a bit
 * transparency LED, and an output-dark LED whose state shows an overlay across the row.
 * moduleChanged builds the network row once at start and again whenever the network facade's
 * module changes to or from a non-standard slot. The constructor loads the FXML with this object
 * as root and controller, so initialize runs inside that load, after the grid is injected.
 */
package pro.alvetro.directout.gui.ace.home.pane.output;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.cmb.format.output.AceMadiFrameTypeCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.format.output.AceMadiLegacyFrameTypeCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.format.output.AceMadiOUTChannelCountCmb;
import pro.alvetro.directout.gui.ace.controls.led.format.output.AceMadiOutDarkLed;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.BitTransparencyOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.bittransparency.SlotsBitTransparencyOnOffLed;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceOutputFormatsPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    public AceOutputFormatsPane(AceHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // virtualDeviceFX must be assigned before load, because load calls initialize, which
        // builds every control from it.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/OutputFormatsPane.fxml"));
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // A failed load is only logged, and the pane is left without its layout.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // Column 1 holds each row's read-only name button; row 1 is the SLOTS output, with its bit
        // transparency LED in column 5.
        GridPaneUtilities.replaceNode(grid,
                new ReadOnlyButton(virtualDeviceFX, "SLOTS (AES3)", 140., 25.),
                1, 1);
        grid.add(new SlotsBitTransparencyOnOffLed(virtualDeviceFX), 5, 1);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        int START_ROW_MADI = 2;
        int madiIdx = 0;
        // madiIdx runs from 0 to 3, so MADI1 lands in row 2 and MADI4 in row 5; the labels are
        // one-based, so madiIdx 2 shows MADI3.
        for (; madiIdx < 4; madiIdx++) {
            int theRow = START_ROW_MADI + madiIdx;
            GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI" + (madiIdx + 1), 140., 25.), 1, theRow);
            GridPaneUtilities.replaceNode(grid, new ProdigyMadiFormatCmb(virtualDeviceFX, madiIdx, true), 2, theRow);
            AceMadiFrameTypeCmb frameTypeCmb = new AceMadiFrameTypeCmb(virtualDeviceFX, madiIdx);
            AceMadiLegacyFrameTypeCmb legacyFrameTypeCmb = new AceMadiLegacyFrameTypeCmb(virtualDeviceFX, madiIdx);
            StackPane madiPane = new StackPane();
            GridPaneUtilities.replaceNode(grid, madiPane, 3, theRow);
            // Both frame type boxes share column 3 in one StackPane, and the bindings below show
            // exactly one of them: the legacy box when legacy is true. Binding managed as well
            // stops the hidden box from taking layout space.
            madiPane.getChildren().setAll(frameTypeCmb, legacyFrameTypeCmb);
            AceMadiFacade madiFacade = theFacade.getMadiFacade(madiIdx);
            ReadOnlyBooleanProperty legacy = madiFacade.legacyProperty();
            frameTypeCmb.visibleProperty().bind(legacy.not());
            frameTypeCmb.managedProperty().bind(legacy.not());
            legacyFrameTypeCmb.visibleProperty().bind(legacy);
            legacyFrameTypeCmb.managedProperty().bind(legacy);
            grid.add(new AceMadiOUTChannelCountCmb(virtualDeviceFX, madiIdx), 4, theRow);
            // For example, madiIdx 0 gives the key madi1OutputBitTransparent.
            String bitTransparencyString = "madi" + (madiIdx + 1) + "OutputBitTransparent";
            grid.add(new BitTransparencyOnOffLed(virtualDeviceFX, bitTransparencyString), 5, theRow);
            AceMadiOutDarkLed outDarkLed = new AceMadiOutDarkLed(virtualDeviceFX, madiIdx);
            GridPaneUtilities.replaceNode(grid, new StackPane(outDarkLed), 6, theRow);
            // Transparent overlay over the row, shown while the output is dark
            StackPane disable = new StackPane();
            disable.setStyle("-fx-background-color: -fx-transparent-background;");
            // Mouse transparency lets clicks reach the controls underneath even while the overlay
            // is visible.
            disable.setMouseTransparent(true);
            disable.visibleProperty().bind(outDarkLed.selectedProperty());
            // Starting at column 1 with a span of five, the overlay covers columns 1 to 5 and
            // leaves the dark LED in column 6 uncovered.
            grid.add(disable, 1, theRow, 5, 1);
        }

        int netIdx = 0;
        // There is a single network module, index 0, and its row is 6.
        for (; netIdx < 1; netIdx++) {
            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            int finalNetIdx = netIdx;
            // Rebuild the row only when a non-standard module is involved
            ChangeListener<ASMData.SlotType> changeListener = (observable, oldModule, newModule) -> {
                // Both values are cast to AceData.NetworkSlot, and a change between two standard
                // modules leaves the existing row untouched.
                if (!((AceData.NetworkSlot) oldModule).isStandard() ||
                        !((AceData.NetworkSlot) newModule).isStandard()) {
                    moduleChanged(finalNetIdx, (AceData.NetworkSlot) newModule);
                }
            };
            networkFacade.moduleProperty().addListener(changeListener);
            // Builds the row for the module present at start, because the listener only fires on
            // later changes.
            moduleChanged(netIdx, (AceData.NetworkSlot) networkFacade.getModule());
        }
    }


    /**
     * Rebuilds the network row for netModuleNumber at row 2 + 4 + netModuleNumber, so module 0
     * uses row 6. It clears columns 1 to 6, sets the row's preferred height to 30, and adds the
     * NETWORK name button and a bit transparency LED.
     */
    private void moduleChanged(int netModuleNumber, AceData.NetworkSlot slot) {
        int START_ROW_MADI = 2;
        int START_ROW_NET = START_ROW_MADI + 4;
        int actualRow = START_ROW_NET + netModuleNumber;
        // Clearing all six columns first keeps repeated calls from stacking controls in the same
        // cells.
        GridPaneUtilities.removeNode(grid, 1, actualRow);
        GridPaneUtilities.removeNode(grid, 2, actualRow);
        GridPaneUtilities.removeNode(grid, 3, actualRow);
        GridPaneUtilities.removeNode(grid, 4, actualRow);
        GridPaneUtilities.removeNode(grid, 5, actualRow);
        GridPaneUtilities.removeNode(grid, 6, actualRow);
        ObservableList<RowConstraints> rowConstraintsList = grid.getRowConstraints();
        // The FXML layout must define row constraints up to this row, or this lookup fails.
        RowConstraints rowConstraints = rowConstraintsList.get(actualRow);
        rowConstraints.setPrefHeight(30.);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "NETWORK" + (netModuleNumber + 1), 140., 25.), 1, actualRow);

        // For example, module 0 gives the key network1OutputBitTransparent.
        BitTransparencyOnOffLed led = new BitTransparencyOnOffLed(virtualDeviceFX, "network" + (netModuleNumber + 1) + "OutputBitTransparent");
        grid.add(led, 5, actualRow);
    }


}
