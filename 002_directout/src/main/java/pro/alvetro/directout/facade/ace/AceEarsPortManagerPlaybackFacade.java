/*
 * Playback variant of the EARS port manager. It hands the same facades to the parent, passing null
 * in the fifth argument position. It overrides three observable lookups so that the parent reads
 * clock ranges from the playback EARS setup helper and valid input channels from each slot's
 * playback count. Both clock lookups fetch the helper with getInstance for the device on every
 * call.
 */
package pro.alvetro.directout.facade.ace;

import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEarsPortManagerPlaybackFacade extends AceEarsPortManagerFacade {

    AceEarsPortManagerPlaybackFacade(VirtualDeviceFX virtualDeviceFX, List<AceNetworkFacade> networkFacades, List<AceMadiFacade> madiFacades, List<AceEARSFacade> earsFacades, List<MadiRedundancyFacade> madiRedundancyFacades) {
        super(virtualDeviceFX, networkFacades, madiFacades, earsFacades, null, madiRedundancyFacades);
    }

    @Override
    protected ReadOnlyObjectProperty<ASMData.ClockRange> getSlotMultiplierObservable(AceNetworkFacade facade) {
        // The facade argument is not used, so every network facade gets the same network clock
        // range property from the helper.
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        return helper.networkClockRangeProperty();
    }

    @Override
    protected ReadOnlyObjectProperty<ASMData.ClockRange> getClockRangeObservable() {
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        return helper.internalClockRangeProperty();
    }

    @Override
    protected IntegerProperty getInputValidChannelsObservable(AceSlotFacade facade) {
        // Returns the slot's playback-specific valid-channel property instead of its normal input
        // count.
        return facade.inputPlaybackValidChannelsProperty();
    }
}
