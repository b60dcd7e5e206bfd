/*
 * Base for per-channel preset handlers: subclasses capture a channel's state into a preset and
 * write a preset back, and isCompatible accepts only presets whose type string equals this
 * manager's.
 */
package pro.alvetro.components.preset;

import java.util.Objects;

public abstract class ChannelPresetManager<C, P extends Preset> {
    private final String presetType;
    private final Class<P> presetClazz;


    public ChannelPresetManager(Class<P> clazz, String presetType) {
        this.presetClazz = clazz;
        this.presetType = presetType;
    }

    public boolean isCompatible(P preset) {
        String refType = preset.getPresetType();
        return Objects.equals(refType, this.presetType);
    }

    public abstract P createPreset(C channelFX);

    public abstract void applyPreset(P preset, C channelFX);
}
