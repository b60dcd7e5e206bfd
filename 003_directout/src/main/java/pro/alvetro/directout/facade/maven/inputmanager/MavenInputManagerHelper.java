/*
 * Maps a source index in the combined list of inputs followed by generators to the source that
 * lies offset channels away inside the same block, clamping at the block's edges. Block size
 * depends on which range the source falls in, using the device type's constants.
 */
package pro.alvetro.directout.facade.maven.inputmanager;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.MathUtils;

public class MavenInputManagerHelper
{
    public static int getComplementarySource(VirtualDeviceFX virtualDeviceFX, int source, int offset)
    {
        if (source != -1)
        {
            BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

            List<MavenInputChannelFX> channels = new ArrayList<>();
            channels.addAll(facade.getInputChannels());
            channels.addAll(facade.getGeneratorsChannels());

            MavenInputChannelFX channelInFX = channels.get(source);
            int number = channelInFX.getNumber();
            BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);

            final int OFFSET_SLOTS = constants.OFFSET_CH_SLOTS();
            final int OFFSET_MADI = constants.OFFSET_CH_MADI();

            // Ranges are tested from the top: above INPUTs gives 8, above the slot offset gives 8,
            // above the MADI offset gives 64, anything else 256; an offset of -1 skips that test.
            int dimension;
            if (source > constants.INPUTs())
                dimension = 8;
            else if (OFFSET_SLOTS != -1 && source > OFFSET_SLOTS)
                dimension = 8;
            else if (OFFSET_MADI != -1 && source > OFFSET_MADI)
                dimension = 64;
            else
                dimension = 256;

            // source - number is the index where this channel's numbering starts. Example: source
            // 70, number 5, offset -1, dimension 64 gives 65 + clamp(4, 0, 63) = 69; with number 0
            // and offset -1 the clamp keeps 0 and the source itself comes back.
            return source - number + MathUtils.clamp(number + offset, 0, dimension - 1);
        }

        // A source of -1 (none selected) passes through unchanged.
        return -1;
    }
}
