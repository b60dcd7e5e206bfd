/*
 * Sets up an eight by eight patch grid over the device's output and input channel lists, with no
 * meters and no scroll bars.
 */
package pro.alvetro.directout.device.madiBridge.gui.home.routing;

import javafx.geometry.Insets;

import pro.alvetro.components.presentation.patchgrid.DirectOutPane;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeMatrixPane extends DirectOutPane {
    private final static int ROWS = 8;
    private final static int COLS = 8;

    public MadiBridgeMatrixPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ROWS, COLS);
        setVirtualDeviceFX(virtualDeviceFX);

        // Outputs are passed first and inputs second; the two further arguments are left null.
        init(virtualDeviceFX.getChannelTypeOutList(),
                virtualDeviceFX.getChannelTypeInList(),
                null,
                null);

        // Every input and output channel is listed, so no meter port stays active in either
        // direction.
        setDisabledInputMeterPorts(virtualDeviceFX.getChannelTypeInList().toArray(new ChannelTypeInFX[0]));
        setDisabledOutputMeterPorts(virtualDeviceFX.getChannelTypeOutList().toArray(new ChannelTypeOutFX[0]));

        getPatchPane().removeScrollBars(true, true);

        setPadding(new Insets(5));
    }
}
