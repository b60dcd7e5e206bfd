package pro.alvetro.components.presentation.loudness;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;

/**
 * Facade class for computing adjusted values. Since loudness values
 * most of the time differing from integer values (at least 0.1 digits)
 * we need to receive the value as double.
 */
public class EBUChannelFX extends FacadeChannelFX {

    private EBUEnums.Unit currentUnit;

    public EBUChannelFX() {
        // Not tied to a device channel, so the superclass gets nulls and -1.
        super(null, -1, null, null, null, null, null);

        // set defaults:
        this.currentUnit = EBUEnums.Unit.LUFS;
    }

    @Override
    public void setLevelMeter(double level) {
        // The stored level already includes the unit offset. For example, -23 with LU stores 0.
        super.setLevelMeter(level + currentUnit.getOffset());

        // handle resetting manually: level has no hard update value
        resetMaxLevelMeter();
    }

    public void setUnit(EBUEnums.Unit newUnit) {
        this.currentUnit = newUnit;

        // adjust the current level according to new offset
        double level = getLevelMeter();
        this.setLevelMeter(level);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        // Always null, so callers must handle a channel with no category.
        return null;
    }
}
