/*
 * Andiamo direct-out patch grid; its only addition to the base pane is turning off meters on the
 * MADI1, MADI2 and SUM input and output ports.
 */
package pro.alvetro.directout.gui.andiamo.routing;

import pro.alvetro.components.presentation.patchgrid.DirectOutPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AndiamoDirectOutPane extends DirectOutPane {

    public AndiamoDirectOutPane(VirtualDeviceFX virtualDeviceFX, Integer labelTopCellHeight, Integer labelLeftCellWidth) {
        super(virtualDeviceFX, labelTopCellHeight, labelLeftCellWidth);
        setDisabledInputMeterPorts("MADI1", "MADI2", "SUM");
        setDisabledOutputMeterPorts("MADI1", "MADI2", "SUM");
    }

}
