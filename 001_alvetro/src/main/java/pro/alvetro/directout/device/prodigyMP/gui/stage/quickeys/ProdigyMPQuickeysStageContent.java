/*
 * Lays out the quick-key grid for this device type whenever the window's element changes. The base
 * class does its own update first. Then fixed cells of theGrid are replaced with status LEDs, a
 * spacer and buttons bound to the new element's virtual device, using a long side of 105 and a
 * short side of 30.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.quickeys;

import javafx.scene.Node;

import pro.alvetro.components.presentation.util.layout.stage.quickeys.QuickeysStageBuildingElement;
import pro.alvetro.components.presentation.util.layout.stage.quickeys.QuickeysStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.monitor.HWMonitorButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloClearButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.selectedchannel.SelectedChannelButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.selectedchannel.SelectedGroupButton;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloStageButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPQuickeysStageContent extends QuickeysStageContent {

    public ProdigyMPQuickeysStageContent(QuickeysStageBuildingElement childWindowComponent) {
        super(childWindowComponent);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void onChildWindowComponentChanged(QuickeysStageBuildingElement oldValue, QuickeysStageBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();

        double SIZE_LONG = 105;
        double SIDE_SHORT = 30;

        // The first three cells, (0,0), (1,0) and (2,0), get the two LEDs and a horizontal spacer
        // of the short size.
        Node recallGVLED = buildRecallGVLed(SIZE_LONG, SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, recallGVLED, 0, 0);
        Node barlessModeLED = buildBarlessModeLed(SIZE_LONG, SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, barlessModeLED, 1, 0);

        Node messagePlaceholder = GUIHelper.createSpacingH(SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, messagePlaceholder, 2, 0);

        HWMonitorButton hwMonitorButton = new HWMonitorButton(virtualDeviceFX, SIZE_LONG, SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, hwMonitorButton, 0, 1);
        SoloStageButton soloManagerButton = new SoloStageButton(virtualDeviceFX, SIZE_LONG, SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, soloManagerButton, 1, 1);
        // The selected-channel and selected-group buttons take only the short size, while the
        // other buttons get both a long and a short size.
        SelectedChannelButton selectedChannelButton = new SelectedChannelButton(virtualDeviceFX, SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, selectedChannelButton, 2, 1);
        // The extra 2, 1 arguments below give this button two cells, so its width is two long
        // sides plus one horizontal grid gap. With a gap of 5 that is 105*2+5 = 215, which spans
        // the two buttons above it and the gap between them.
        SoloClearButton soloClearButton = new SoloClearButton(virtualDeviceFX, SIZE_LONG * 2 + theGrid.getHgap(), SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, soloClearButton, 0, 2, 2, 1);
        SelectedGroupButton selectedGroupButton = new SelectedGroupButton(virtualDeviceFX, SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, selectedGroupButton, 2, 2);
    }
}
