/*
 * Fills the quickeys stage grid with the controls of the device held by the newly set building
 * element. It lays them out in three rows of three columns. Row 0 holds two LEDs and a spacer. Row
 * 1 holds the hardware monitor, solo stage and selected-channel buttons. Row 2 holds a solo-clear
 * LED that spans two columns, next to the selected-group button. Each control is bound to the
 * device taken from the new element.
 */
package pro.alvetro.directout.gui.maven.stage.quickeys;

import pro.alvetro.components.presentation.util.layout.stage.quickeys.QuickeysStageBuildingElement;
import pro.alvetro.components.presentation.util.layout.stage.quickeys.QuickeysStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.maven.btn.quickeys.SelectedChannelButton;
import pro.alvetro.directout.gui.maven.btn.quickeys.SelectedGroupButton;
import pro.alvetro.directout.gui.maven.btn.solo.MavenSoloClearLed;
import pro.alvetro.directout.gui.maven.led.quickeys.HWMonitorButton;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloStageButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenQuickeysStageContent extends QuickeysStageContent {
	
	   
    public MavenQuickeysStageContent(QuickeysStageBuildingElement childWindowComponent) {
        super(childWindowComponent);
        // The colour helper is applied once, at construction.
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void onChildWindowComponentChanged(QuickeysStageBuildingElement oldValue, QuickeysStageBuildingElement newValue) {
        // The base handling runs first, and only then are the grid cells filled for the new
        // device.
        super.onChildWindowComponentChanged(oldValue, newValue);

        VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();

        // Long side for the wide controls in columns 0 and 1. The short side is both their height
        // and the width of the column-2 controls.
        double SIZE_LONG = 105;
        double SIDE_SHORT = 30;

        // Line 1
        GridPaneUtilities.replaceNode(theGrid, buildRecallGVLed(SIZE_LONG, SIDE_SHORT), 0, 0);
        GridPaneUtilities.replaceNode(theGrid, buildBarlessModeLed(SIZE_LONG, SIDE_SHORT), 1, 0);
        // A spacer of the short width sits in column 2 of the first row, in line with the short
        // column-2 buttons below it.
        GridPaneUtilities.replaceNode(theGrid, GUIHelper.createSpacingH(SIDE_SHORT), 2, 0);

        // Line 2
        var hwMonitorButton = new HWMonitorButton(virtualDeviceFX, SIZE_LONG, SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, hwMonitorButton, 0, 1);

        var soloManagerButton = new SoloStageButton(virtualDeviceFX, SIZE_LONG, SIDE_SHORT);
		GridPaneUtilities.replaceNode(theGrid, soloManagerButton, 1, 1);

        var selectedChannelButton = new SelectedChannelButton(virtualDeviceFX, SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, selectedChannelButton, 2, 1);

        // Line 3
        var soloClearLed = new MavenSoloClearLed(virtualDeviceFX, SIZE_LONG * 2 + theGrid.getHgap(), SIDE_SHORT);
        // Column 0, row 2, spanning two columns and one row.
        GridPaneUtilities.replaceNode(theGrid, soloClearLed, 0, 2, 2, 1);
        var selectedGroupButton = new SelectedGroupButton(virtualDeviceFX, SIDE_SHORT);
        GridPaneUtilities.replaceNode(theGrid, selectedGroupButton, 2, 2);
    }

}
