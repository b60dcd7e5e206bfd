/*
 * Makes registered channels blink their inducted-mute state. One timer task flips a shared flag
 * every 500 ms and pushes the new value to every ChannelFX in the set.
 */
package pro.alvetro.components.util;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class InductedMuteHelper {

    private boolean muted = false;
    private final Set<ChannelFX> channels = new HashSet<>();
    
    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            muted = !muted;
            for (ChannelFX channel : channels) {
                channel.setInductedMute(muted);
            }
        }
    };

    InductedMuteHelper() {
        // Starts right away with a 500 ms period, so each registered channel toggles about twice a
        // second on the GUIHelper timer thread.
        GUIHelper.getTimer().scheduleAtFixedRate(timerTask, 0, 500);
    }

    public void register(ChannelFX channelFX) {
        channels.add(channelFX);
    }

    public void unregister(ChannelFX channelFX) {
        channels.remove(channelFX);
        // Resets the flag so a removed channel is not left showing muted from the last toggle.
        channelFX.setInductedMute(false);
    }

    //--------------------------------------------
    //Singleton

    private static final InductedMuteHelper instance = new InductedMuteHelper();

    public static InductedMuteHelper getInstance() {
        return instance;
    }
}
