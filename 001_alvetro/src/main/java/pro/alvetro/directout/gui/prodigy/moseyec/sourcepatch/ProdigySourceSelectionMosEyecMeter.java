/*
 * Meter drawn as a fixed 8 by 8 grid over a slice of a channel list.
 */
package pro.alvetro.directout.gui.prodigy.moseyec.sourcepatch;

import java.util.List;

import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySourceSelectionMosEyecMeter extends MosEyecMeter {

    public ProdigySourceSelectionMosEyecMeter(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, double height, double width, double spacing,
                                              double ledMargin, int startingChannel, int channelNumber) {
        // subList runs from startingChannel up to but excluding startingChannel + channelNumber,
        // so 16 and 8 give channels 16 to 23. A range past the list end throws
        // IndexOutOfBoundsException.
        super(virtualDeviceFX, 8, 8, height, width, spacing, ledMargin, channels.subList(startingChannel, startingChannel + channelNumber));
    }
}
