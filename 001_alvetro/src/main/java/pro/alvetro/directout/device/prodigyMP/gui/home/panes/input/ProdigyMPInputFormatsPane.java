/*
 * Builds an input-format grid for one device by loading an FXML layout into this pane and then
 * placing device controls into its cells. Rows 1 and 2 always hold two MADI ports, with a label,
 * format, frame type and channel count in columns 1 to 4 and sample-rate-converter clock controls
 * in columns 5 and 6. For each of two network module status properties, moduleChanged fills or
 * clears a pair of extra rows: rows 3 and 4 for module 1, and rows 5 and 6 for module 2. It runs
 * once for the starting value and again from a change listener.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.input;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.NetworkSlot;
import pro.alvetro.directout.device.prodigyMP.gui.controls.input.ProdigyMPMadi2SrcINChannelCountBtn;
import pro.alvetro.directout.device.prodigyMP.gui.controls.input.ProdigyMPMadi2SrcINFrameTypeBtn;
import pro.alvetro.directout.device.prodigyMP.gui.controls.output.ProdigyMPMadi2SrcFormatCmb;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi1SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Madi2SRCCurrentRangeBtn;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.directout.gui.prodigy.formats.input.Madi1INChannelCountBtn;
import pro.alvetro.directout.gui.prodigy.formats.input.Madi1INFrameTypeBtn;
import pro.alvetro.directout.gui.prodigy.formats.input.Madi2INChannelCountBtn;
import pro.alvetro.directout.gui.prodigy.formats.input.Madi2INFrameTypeBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputFormatsPane extends RefsTabStackPane {

    /**
     * Device model passed to every control. It is assigned before load(), because load() calls
     * initialize(), which reads it.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Injected by FXMLLoader during load(). Its row constraints must exist up to index 6 for
     * moduleChanged to index rows 3 to 6.
     */
    @FXML
    private GridPane container;

    public ProdigyMPInputFormatsPane(ProdigyMPHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        // The controller and the root are both this pane, so the layout's nodes become children of
        // this pane and the @FXML members and initialize() bind to it.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader()
                .getResource("layouts/InputFormatsPane.fxml"));
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout is rethrown unchecked, so construction fails instead
            // of leaving an empty pane.
            throw new RuntimeException(exception);
        }
    }

    /**
     * GridPaneUtilities calls here take the column first and the row second, as the row-constraint
     * indexing in moduleChanged shows.
     */
    @FXML
    private void initialize() {
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI1", 140, 25), 1, 1);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI2", 140, 25), 1, 2);

        GridPaneUtilities.replaceNode(container, new ProdigyMadiFormatCmb(virtualDeviceFX, 0), 2, 1);
        GridPaneUtilities.replaceNode(container, new ProdigyMadiFormatCmb(virtualDeviceFX, 1), 2, 2);

        GridPaneUtilities.replaceNode(container, new Madi1INFrameTypeBtn(virtualDeviceFX), 3, 1);
        GridPaneUtilities.replaceNode(container, new Madi2INFrameTypeBtn(virtualDeviceFX), 3, 2);

        GridPaneUtilities.replaceNode(container, new Madi1INChannelCountBtn(virtualDeviceFX), 4, 1);
        GridPaneUtilities.replaceNode(container, new Madi2INChannelCountBtn(virtualDeviceFX), 4, 2);

        // The value is read as an integer module code and turned into a NetworkSlot to test for a
        // MADI2 netbase.
        final PropertyFX net1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");

        // Reacts only when the old or the new module is a MADI2 netbase. Swapping one non-MADI2
        // module for another leaves the rows alone. Swapping away from MADI2 passes the new code,
        // which takes the removal branch in moduleChanged.
        ChangeListener<Object> net1ModuleListener = (observable, oldValue, newValue) -> {

            Integer newModule = (Integer) newValue;
            Integer oldModule = (Integer) oldValue;

            NetworkSlot oldSlot = NetworkSlot.getFromCode(oldModule);
            NetworkSlot newSlot = NetworkSlot.getFromCode(newModule);

//          old or new module is a MADI2 netbase
            if (oldSlot.isMadi2Netbase() || newSlot.isMadi2Netbase()) {
                moduleChanged(0, newModule);
            }
        };
        // WeakChangeListener holds the lambda only weakly, so the lambda stays registered only
        // while something else references it. It is passed to storeStrongReference before
        // registration.
        storeStrongReference(net1ModuleListener);

        net1ModuleProperty.valueProperty().addListener(new WeakChangeListener<>(net1ModuleListener));

        // A change listener does not fire for the value already present, so the start state is
        // applied here. A non-MADI2 start leaves the rows as the layout defines them.
        int code = (int) net1ModuleProperty.getValue(Integer.class);
        NetworkSlot fromCode = NetworkSlot.getFromCode(code);
//          initial module is a MADI2 netbase
        if (fromCode.isMadi2Netbase()) {
            moduleChanged(0, code);
        }

        // Same steps as for module 1, but with index 1, so changes land in rows 5 and 6.
        final PropertyFX net2ModuleProperty = virtualDeviceFX.getStatusProperty("network2Module");

        ChangeListener<Object> net2ModuleListener = (observable, oldValue, newValue) -> {

            Integer newModule = (Integer) newValue;
            Integer oldModule = (Integer) oldValue;

            NetworkSlot oldSlot = NetworkSlot.getFromCode(oldModule);
            NetworkSlot newSlot = NetworkSlot.getFromCode(newModule);

//          old or new module is a MADI2 netbase
            if (oldSlot.isMadi2Netbase() || newSlot.isMadi2Netbase()) {
                moduleChanged(1, newModule);
            }
        };
        storeStrongReference(net2ModuleListener);

        net2ModuleProperty.valueProperty().addListener(new WeakChangeListener<>(net2ModuleListener));

        int net2Code = (int) net2ModuleProperty.getValue(Integer.class);
        NetworkSlot net2Slot = NetworkSlot.getFromCode(net2Code);
//          initial module is a MADI2 netbase
        if (net2Slot.isMadi2Netbase()) {
            moduleChanged(1, net2Code);
        }

        // Clock-range and current-range controls exist only for the two fixed MADI rows, in
        // columns 5 and 6.
        GridPaneUtilities.replaceNode(container, new Madi1SRCClockRangeCmb(virtualDeviceFX), 5, 1);
        GridPaneUtilities.replaceNode(container, new Madi2SRCClockRangeCmb(virtualDeviceFX), 5, 2);

        GridPaneUtilities.replaceNode(container, new Madi1SRCCurrentRangeBtn(virtualDeviceFX), 6, 1);
        GridPaneUtilities.replaceNode(container, new Madi2SRCCurrentRangeBtn(virtualDeviceFX), 6, 2);
    }

    /**
     * netModuleNumber 0 or 1 selects rows 3+2n and 4+2n. For example, n = 1 gives rows 5 and 6.
     * The code is re-tested here, so a listener call with a non-MADI2 new code clears the rows.
     */
    private void moduleChanged(int netModuleNumber, int code) {
        NetworkSlot fromCode = NetworkSlot.getFromCode(code);
        if (fromCode.isMadi2Netbase()) {

            int CHAR_MAX = 14;
            double FONT_SIZE_MAX = 12.8;

            // The label joins the slot description, the one-based module number and the port
            // suffix "#1" or "#2".
            String text = fromCode.getDescription() + " " + (netModuleNumber + 1) + " #1";
            ReadOnlyButton btn = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);
            GridPaneUtilities.replaceNode(container, btn, 1, 3 + 2 * netModuleNumber);

            // shrink the font so that long labels still fit the button
            String tmpText = text.trim().replaceAll(" ","").replaceAll("\\.","");
            // Spaces and dots are not counted. Past 14 characters the font scales down in
            // proportion: 16 characters gives 14 × 12.8 / 16 = 11.2.
            int currentLength = tmpText.length();
            if (currentLength > CHAR_MAX) {
                double fontSize = CHAR_MAX * FONT_SIZE_MAX / currentLength;
                btn.setFont(FontManager.getFont("Arial", fontSize));
            }


            String text2 = fromCode.getDescription() + " " + (netModuleNumber + 1) + " #2";
            ReadOnlyButton btn2 = new ReadOnlyButton(virtualDeviceFX, text2, 140, 25);
            GridPaneUtilities.replaceNode(container, btn2, 1, 4 + 2 * netModuleNumber);

            String tmpText2 = text2.trim().replaceAll(" ","").replaceAll("\\.","");
            int currentLength2 = tmpText2.length();
            if (currentLength2 > CHAR_MAX) {
                double fontSize = CHAR_MAX * FONT_SIZE_MAX / currentLength2;
                btn2.setFont(FontManager.getFont("Arial", fontSize));
            }

            // The pair of rows is given a fixed height of 30 so the added controls show.
            ObservableList<RowConstraints> rowConstraintsList = container.getRowConstraints();

            RowConstraints rowConstraintsUp = rowConstraintsList.get(3 + 2 * netModuleNumber);
            rowConstraintsUp.setPrefHeight(30);

            RowConstraints rowConstraintsDown = rowConstraintsList.get(4 + 2 * netModuleNumber);
            rowConstraintsDown.setPrefHeight(30);

            // Each control gets the module index plus a sub-index, 0 for the "#1" row and 1 for
            // the "#2" row.
            GridPaneUtilities.replaceNode(container,
                    new ProdigyMPMadi2SrcFormatCmb(virtualDeviceFX, netModuleNumber, 0), 2, 3 + 2 * netModuleNumber);
            GridPaneUtilities.replaceNode(container,
                    new ProdigyMPMadi2SrcFormatCmb(virtualDeviceFX, netModuleNumber, 1), 2, 4 + 2 * netModuleNumber);

            GridPaneUtilities.replaceNode(container,
                    new ProdigyMPMadi2SrcINFrameTypeBtn(virtualDeviceFX, netModuleNumber, 0), 3, 3 + 2 * netModuleNumber);
            GridPaneUtilities.replaceNode(container,
                    new ProdigyMPMadi2SrcINFrameTypeBtn(virtualDeviceFX, netModuleNumber, 1), 3, 4 + 2 * netModuleNumber);

            GridPaneUtilities.replaceNode(container,
                    new ProdigyMPMadi2SrcINChannelCountBtn(virtualDeviceFX, netModuleNumber, 0), 4, 3 + 2 * netModuleNumber);
            GridPaneUtilities.replaceNode(container,
                    new ProdigyMPMadi2SrcINChannelCountBtn(virtualDeviceFX, netModuleNumber, 1), 4, 4 + 2 * netModuleNumber);
        } else {
            // All eight cells of the pair, in columns 1 to 4, are cleared. Columns 5 and 6 are
            // never filled for these rows.
            GridPaneUtilities.removeNode(container, 1, 3 + 2 * netModuleNumber);
            GridPaneUtilities.removeNode(container, 2, 3 + 2 * netModuleNumber);
            GridPaneUtilities.removeNode(container, 3, 3 + 2 * netModuleNumber);
            GridPaneUtilities.removeNode(container, 4, 3 + 2 * netModuleNumber);

            GridPaneUtilities.removeNode(container, 1, 4 + 2 * netModuleNumber);
            GridPaneUtilities.removeNode(container, 2, 4 + 2 * netModuleNumber);
            GridPaneUtilities.removeNode(container, 3, 4 + 2 * netModuleNumber);
            GridPaneUtilities.removeNode(container, 4, 4 + 2 * netModuleNumber);

            ObservableList<RowConstraints> rowConstraintsList = container.getRowConstraints();

            RowConstraints rowConstraintsUp = rowConstraintsList.get(3 + 2 * netModuleNumber);
            // -1 is Region.USE_COMPUTED_SIZE, so each emptied row goes back to the height computed
            // from its content.
            rowConstraintsUp.setPrefHeight(-1);

            RowConstraints rowConstraintsDown = rowConstraintsList.get(4 + 2 * netModuleNumber);
            rowConstraintsDown.setPrefHeight(-1);
        }
    }
}
