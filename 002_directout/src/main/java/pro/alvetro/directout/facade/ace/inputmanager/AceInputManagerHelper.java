/*
 * Maps a source index to its neighbouring channel within the same block, for pairing input
 * managers. The index picks a channel from the input channels followed by the generator channels.
 * That channel's number is shifted by offset and clamped to the block size.
 */
package pro.alvetro.directout.facade.ace.inputmanager;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.MathUtils;

public class AceInputManagerHelper {

    public static int getComplementarySource(VirtualDeviceFX virtualDeviceFX,int source, int offset) {
        if (source == -1) {
            return -1;
        }

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        List<AceInputChannelFX> channels = new ArrayList<>();
        channels.addAll(theFacade.getInputChannels());
        channels.addAll(theFacade.getGeneratorsChannels());
        AceInputChannelFX channelInFX = channels.get(source);
        int number = channelInFX.getNumber();
        // size of the channel block the source belongs to
        int dimension;
        // The limits are strict comparisons, so index 768 itself falls in the 64-wide range and
        // 512 falls in the 256-wide range.
        if (source > 800) {
            dimension = 8;
        }
        else if (source > 768) {
            dimension = 8;
        }
        else if (source > 512) {
            dimension = 64;
        }
        else {
            dimension = 256;
        }
        // source - number is the index of the block's first channel. For source 600 (block size
        // 64), channel number 43 and offset 1, the result is 600 - 43 + 44 = 601. With channel
        // number 63, the clamp keeps 63, so the result stays 600.
        return source - number + MathUtils.clamp(number + offset, 0, dimension - 1);
    }

}
