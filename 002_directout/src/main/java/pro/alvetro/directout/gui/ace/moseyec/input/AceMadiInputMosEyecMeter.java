/*
 * Shows every input channel of a MADI slot, starting at channel index 0. The number displayed
 * follows the slot's valid-input count. Double clicks open the MADI-specific input tab. The spill
 * type comes from the last character of the slot payload.
 */
package pro.alvetro.directout.gui.ace.moseyec.input;

import java.util.List;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceMadiInputMosEyecMeter extends AceInputMosEyecMeter {
    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *                      CONSTRUCTOR				          *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    public AceMadiInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, AceFacade.Slot slot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot);
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *           GETTERS & SETTERS             *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    // UPDATE
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        List<? extends ChannelFX> theChannels =
                AceFacade.getInstance(virtualDeviceFX).getInputChannelsFromSlot(this.theSlot);

        // Offset 0 starts at the slot's first channel; the inherited observable limits how many
        // are shown.
        this.changeChannels(theChannels, 0, this.channelNumberObservable);
    }

    @Override
    protected TabKey[] getSpecificTab(AceFacade.Slot slot) {
        return AceFacade.getSpecificMadiInputTab(slot);
    }

    @Override
    protected AceMeterSpillType getTheSpillType(AceFacade.Slot slot) {
        final String payload = slot.getPayload();
        // Only the final payload character is used; a payload ending in 2 yields MADI2_IN.
        final String idx = payload.substring(payload.length() - 1);
        final String name = "MADI" + idx + "_IN";

        // Enum valueOf throws IllegalArgumentException when no constant has the built name.
        return AceMeterSpillType.valueOf(name);
    }

}
