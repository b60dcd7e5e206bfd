/*
 * Builds the input-formats grid for a device by loading an FXML layout with this pane as both root
 * and controller, after which initialize fills fixed grid cells with label, format, frame-type,
 * channel-count, clock-range and current-range controls for the MADI1 and MADI2 inputs. It also
 * watches the device status property "network1Module". When that module code maps to a slot whose
 * isMadi2Netbase is true, moduleChanged fills two extra grid lines (index 3 and 4) for the
 * module's two channels. When the code changes away from such a slot, those lines are emptied and
 * their heights reset.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.input;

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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.gui.controls.input.ProdigyMCMadi2SrcINChannelCountBtn;
import pro.alvetro.directout.device.prodigyMC.gui.controls.input.ProdigyMCMadi2SrcINFrameTypeBtn;
import pro.alvetro.directout.device.prodigyMC.gui.controls.output.ProdigyMCMadi2SrcFormatCmb;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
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

public class ProdigyMCInputFormatsPane extends RefsTabStackPane {
    /**
     * Assigned before the FXML load because initialize runs inside load() and reads this field for
     * every control it creates.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane container;


    public ProdigyMCInputFormatsPane(ProdigyMCHome home) {
        virtualDeviceFX = home.getVirtualDeviceFX();
        // setController(this) makes the loader inject the @FXML container and call initialize()
        // during load(); setRoot(this) makes this pane the layout's fx:root.
        FXMLLoader fxmlLoader = new FXMLLoader (getClass().getClassLoader().getResource("layouts/InputFormatsPane.fxml"));
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout makes construction fail with an unchecked exception
            // rather than leaving an empty pane.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    private void initialize() {

        // The last two arguments pick the grid cell; index 1 and 2 are the MADI1 and MADI2 lines,
        // and moduleChanged later uses 3 and 4 for the module channels. The format combos take 0
        // for MADI1 and 1 for MADI2.
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI1",  140, 25), 1, 1);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI2",  140, 25), 1, 2);

        // format
        GridPaneUtilities.replaceNode(container, new ProdigyMadiFormatCmb(virtualDeviceFX, 0), 2, 1);
        GridPaneUtilities.replaceNode(container, new ProdigyMadiFormatCmb(virtualDeviceFX, 1), 2, 2);
        // frame type
        GridPaneUtilities.replaceNode(container, new Madi1INFrameTypeBtn(virtualDeviceFX), 3, 1);
        GridPaneUtilities.replaceNode(container, new Madi2INFrameTypeBtn(virtualDeviceFX), 3, 2);
        // channel count
        GridPaneUtilities.replaceNode(container, new Madi1INChannelCountBtn(virtualDeviceFX), 4, 1);
        GridPaneUtilities.replaceNode(container, new Madi2INChannelCountBtn(virtualDeviceFX), 4, 2);

        // This status property carries the network-1 module as an Integer code, which
        // NetworkSlot.getFromCode turns into a slot.
        PropertyFX net1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");

        ChangeListener<Object> netModuleListener = (observable, oldValue, newValue) -> {
            Integer newModule = (Integer)newValue;
            Integer oldModule = (Integer)oldValue;
            ProdigyData.NetworkSlot oldSlot = ProdigyData.NetworkSlot.getFromCode(oldModule);
            ProdigyData.NetworkSlot newSlot = ProdigyData.NetworkSlot.getFromCode(newModule);

            if (oldSlot.isMadi2Netbase() || newSlot.isMadi2Netbase()) {
                moduleChanged(newModule);
            }

        };

        // A WeakChangeListener does not keep the lambda alive, so without this strong reference it
        // could be garbage-collected and stop firing.
        storeStrongReference(netModuleListener);
        net1ModuleProperty.valueProperty().addListener(new WeakChangeListener<>(netModuleListener));

        Integer code = net1ModuleProperty.getValue(Integer.class);
        ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
        if (fromCode.isMadi2Netbase()) {
            moduleChanged(code);
        }

        // clock range
        GridPaneUtilities.replaceNode(container, new Madi1SRCClockRangeCmb(virtualDeviceFX), 5, 1);
        GridPaneUtilities.replaceNode(container, new Madi2SRCClockRangeCmb(virtualDeviceFX), 5, 2);
        // current range
        GridPaneUtilities.replaceNode(container, new Madi1SRCCurrentRangeBtn(virtualDeviceFX), 6, 1);
        GridPaneUtilities.replaceNode(container, new Madi2SRCCurrentRangeBtn(virtualDeviceFX), 6, 2);

    }

    private void moduleChanged(int code) {
        ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
        if (fromCode.isMadi2Netbase()) {
            // Text longer than 14 counted characters is shrunk from a base size of 0.8 × 16 =
            // 12.8.
            final int CHAR_MAX = 14;
            final double FONT_SIZE_MAX = 0.8 * 16;

            // channel1
            String text = fromCode.getDescription() + " 1 #" + 1;
            // Label text is the slot description plus " 1 #1"; the second label below uses " 1
            // #2".
            ReadOnlyButton btn = new ReadOnlyButton(virtualDeviceFX, text,  140, 25);
            GridPaneUtilities.replaceNode(container, btn, 1, 3);

            // Spaces and dots are removed before counting, so they do not trigger shrinking.
            String tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");
            int currentLength = tmpText.length();
            if (currentLength > 14) {
                // The font scales inversely with length: 16 counted characters give 14 × 12.8 / 16
                // = 11.2.
                double fontSize = CHAR_MAX * FONT_SIZE_MAX / currentLength;
                btn.setFont(FontManager.getFont("Arial", fontSize));
            }



            // channel2
            String text1 = fromCode.getDescription() + " 1 #" + 2;
            ReadOnlyButton btn1 = new ReadOnlyButton(virtualDeviceFX, text1,  140, 25);
            GridPaneUtilities.replaceNode(container, btn1, 1, 4);

            String tmpText1 = text1.trim().replaceAll(" ", "").replaceAll("\\.", "");
            int currentLength1 = tmpText1.length();
            if (currentLength1 > 14) {
                double fontSize = CHAR_MAX * FONT_SIZE_MAX / currentLength1;
                btn1.setFont(FontManager.getFont("Arial", fontSize));
            }


            ObservableList<RowConstraints> rowConstraintsList = container.getRowConstraints();

            RowConstraints rowConstraints3 = rowConstraintsList.get(3);
            rowConstraints3.setPrefHeight(30);

            RowConstraints rowConstraints4 = rowConstraintsList.get(4);
            rowConstraints4.setPrefHeight(30);

            // format
            GridPaneUtilities.replaceNode(container, new ProdigyMCMadi2SrcFormatCmb(virtualDeviceFX, 0), 2, 3);
            GridPaneUtilities.replaceNode(container, new ProdigyMCMadi2SrcFormatCmb(virtualDeviceFX, 1), 2, 4);
            // frame type
            GridPaneUtilities.replaceNode(container, new ProdigyMCMadi2SrcINFrameTypeBtn(virtualDeviceFX, 0, 0), 3, 3);
            GridPaneUtilities.replaceNode(container, new ProdigyMCMadi2SrcINFrameTypeBtn(virtualDeviceFX, 0, 1), 3, 4);
            // channel count
            GridPaneUtilities.replaceNode(container, new ProdigyMCMadi2SrcINChannelCountBtn(virtualDeviceFX, 0, 0), 4, 3);
            GridPaneUtilities.replaceNode(container, new ProdigyMCMadi2SrcINChannelCountBtn(virtualDeviceFX, 0, 1), 4, 4);

        } else {
            GridPaneUtilities.removeNode(container, 1, 3);
            GridPaneUtilities.removeNode(container, 2, 3);
            GridPaneUtilities.removeNode(container, 3, 3);
            GridPaneUtilities.removeNode(container, 4, 3);
            GridPaneUtilities.removeNode(container, 1, 4);
            GridPaneUtilities.removeNode(container, 2, 4);
            GridPaneUtilities.removeNode(container, 3, 4);
            GridPaneUtilities.removeNode(container, 4, 4);

            ObservableList<RowConstraints> rowConstraintsList = container.getRowConstraints();

            RowConstraints rowConstraints3 = rowConstraintsList.get(3);
            // -1 is USE_COMPUTED_SIZE, so the emptied lines fall back to the height computed from
            // their content.
            rowConstraints3.setPrefHeight(-1);

            RowConstraints rowConstraints4 = rowConstraintsList.get(4);
            rowConstraints4.setPrefHeight(-1);
        }
    }

}
