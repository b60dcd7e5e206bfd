/*
 * Builds a 32 by 32 routing matrix for the given device model. It hands the inherited init the
 * device's output and input channel lists, with the Output and Input subclasses of the patch-name
 * holder as their labels.
 */
package pro.alvetro.directout.device.exbox.gui.home.routing;

import pro.alvetro.components.presentation.patchgrid.DirectOutPane;
import pro.alvetro.directout.device.exbox.gui.ExBoxPatchNames;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class ExBoxMatrixPane extends DirectOutPane {

    private static final int ROWS = 32;
    private static final int COLS = 32;
    public ExBoxMatrixPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ROWS, COLS);
        setVirtualDeviceFX(virtualDeviceFX);
        init(
                virtualDeviceFX.getChannelTypeOutList(),
                virtualDeviceFX.getChannelTypeInList(),
                TabNames.getSubclass(ExBoxPatchNames.class, "Output"),
                TabNames.getSubclass(ExBoxPatchNames.class, "Input")
        );
        // Both the input and output calls pass the device's full channel list as an array, so
        // every channel on each side is handed to the disabled-meter setters.
        setDisabledInputMeterPorts(virtualDeviceFX.getChannelTypeInList().toArray(new ChannelTypeInFX[0]));
        setDisabledOutputMeterPorts(virtualDeviceFX.getChannelTypeOutList().toArray(new ChannelTypeOutFX[0]));
    }
}
