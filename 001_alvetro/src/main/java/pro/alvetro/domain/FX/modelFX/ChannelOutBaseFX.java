/*
 * Generic base for output-channel wrappers; it adds no state, and its onUpdate and getOrigin
 * overrides only pass through to StdChannelFX.
 */
package pro.alvetro.domain.FX.modelFX;

import pro.alvetro.domain.data.ChannelOut;

public abstract class ChannelOutBaseFX<T extends ChannelOut> extends StdChannelFX<T> implements NetworkEnabled {
    public ChannelOutBaseFX(T channelOut) {
        super(channelOut);
    }

    @Override
    public void onUpdate(T origin) {
        super.onUpdate(origin);
    }

    @Override
    protected T getOrigin(T origin) {
        T t = (T) super.getOrigin(origin);
        return t;
    }
}
