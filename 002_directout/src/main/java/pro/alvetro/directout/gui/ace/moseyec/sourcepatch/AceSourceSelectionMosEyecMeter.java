/*
 * Fixed 8×8 meter grid showing a contiguous window of the given channel list.
 */
package pro.alvetro.directout.gui.ace.moseyec.sourcepatch;

import java.util.List;

import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSourceSelectionMosEyecMeter extends MosEyecMeter {

    public AceSourceSelectionMosEyecMeter(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, double height, double width, double spacing, double ledMargin, int startingChannel, int channelNumber) {
        // `subList` is a view covering [start, start + count). A start of 64 with a count of 64
        // shows channels 64 to 127. A range past the list's size throws
        // `IndexOutOfBoundsException`.
        super(virtualDeviceFX, 8, 8, height, width, spacing,
                ledMargin, channels.subList(startingChannel, startingChannel+channelNumber));
    }

}
