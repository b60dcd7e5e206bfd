/*
 * Meter for a MADI output slot. `setup` runs the parent setup, then fetches the slot's output
 * channels and passes them to `changeChannels` starting at index 0, together with the inherited
 * channel-count observable. The spill type is built from the last character of the slot payload.
 */
package pro.alvetro.directout.gui.ace.moseyec.output;

import java.util.List;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceMadiOutputMosEyecMeter extends AceOutputMosEyecMeter {

    public AceMadiOutputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, AceFacade.Slot slot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        List<? extends ChannelFX> theChannels = AceFacade.getInstance(virtualDeviceFX).getOutputChannelsFromSlot(theSlot);
        changeChannels(theChannels, 0, channelNumberObservable);
    }

    @Override
    protected TabKey[] getSpecificTab(AceFacade.Slot slot) {
        return AceFacade.getSpecificMadiOutputTab(slot);
    }

    @Override
    protected AceMeterSpillType getTheSpillType(AceFacade.Slot slot) {
        String payload = slot.getPayload();
        // Only the final payload character is used. A payload ending in "3" gives "MADI3_OUT". An
        // empty payload makes substring throw, and a name with no matching constant makes
        // `valueOf` throw `IllegalArgumentException`.
        String idx = payload.substring(payload.length() - 1);
        String name = "MADI" + idx + "_OUT";
        return AceMeterSpillType.valueOf(name);
    }

}
