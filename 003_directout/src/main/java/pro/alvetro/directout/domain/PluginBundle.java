/*
 * Pairs a PluginReference with a ChannelFX. The constructor is private, so build is the only way
 * to create one, and the fields have getters but no setters.
 */
package pro.alvetro.directout.domain;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class PluginBundle {

    private PluginReference reference;
    private ChannelFX channelFX;

    private PluginBundle(PluginReference reference, ChannelFX channelFX) {
        this.reference = reference;
        this.channelFX = channelFX;
    }

    public ChannelFX getChannelFX() {
        return channelFX;
    }

    public PluginReference getReference() {
        return reference;
    }

    /**
     * Neither argument is checked, so null is accepted for either.
     */
    public static PluginBundle build(PluginReference reference, ChannelFX channelFX) {
        return new PluginBundle(reference, channelFX);
    }
}
