/*
 * Wraps one dynamics plugin of a device, with its compressor, expander or gate settings and an
 * operating mode, and keeps plugins linked to it in step. Each setter clamps or rounds its input,
 * writes the value through the base class, then asks the device's link facade to apply the same
 * value to the facades linked with this one. Each setter has a guard flag that it clears while it
 * propagates, so a linked facade calling back into this one stops there. The reset methods and the
 * mode setter reuse these setters, so their values are clamped and propagated too.
 */
package pro.alvetro.directout.facade.maven.limiter;

import java.util.Map;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.preset.MavenDynamicPluginPresetManager;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.MathUtils;

/**
 * The constructor must run before any setter can act, because every guard flag starts as false and
 * is set to true only at the end of the constructor.
 */
public class MavenDynamicFacade extends DynamicFacade {

    // Guard flags that stop a setter from re-entering while it propagates to linked plugins.
    private boolean enabledFlag;

    private boolean expEnabledFlag;

    private boolean ratioFlag;

    private boolean attackFlag;

    private boolean holdFlag;

    private boolean releaseFlag;

    private boolean thresholdFlag;

    private boolean compressedOutputFlag;

    private boolean dryOutputFlag;

    private boolean sideChainFlag;

    private boolean stereoFlag;

    private boolean gateOutputFlag;

    private boolean modeFlag;

    private boolean softnessFlag;

    private boolean expRatioFlag;

    private boolean expAttackFlag;

    private boolean expHoldFlag;

    private boolean expReleaseFlag;

    private boolean expThresholdFlag;

    private boolean expMaxGainFlag;

    private boolean activeSectionFlag;

    static {
        // Runs once when the class is loaded. When the application is not headless, it registers a
        // preset manager for this class with the shared PresetManager. In headless mode, no
        // manager is registered for this class.
        if(AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            MavenDynamicPluginPresetManager manager = new MavenDynamicPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(MavenDynamicFacade.class, manager);
        }
    }

    /**
     * The values are looked up by fixed string keys. An absent key gives null from the map, and
     * that null is passed straight to init. The "key" value is the only one passed to init that
     * has no guarded setter in this class.
     */
    public MavenDynamicFacade(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap){
        super(virtualDeviceFX, number);
        ValueFX enabled = valuesMap.get("enabled");
        ValueFX expEnabled = valuesMap.get("expEnabled");
        ValueFX ratio = valuesMap.get("ratio");
        ValueFX attack = valuesMap.get("attack");
        ValueFX hold = valuesMap.get("hold");
        ValueFX release = valuesMap.get("release");
        ValueFX threshold = valuesMap.get("threshold");
        ValueFX compressedOutput = valuesMap.get("compressedOutput");
        ValueFX dryOutput = valuesMap.get("dryOutput");
        ValueFX sideChain = valuesMap.get("sideChain");
        ValueFX key = valuesMap.get("key");
        ValueFX stereo = valuesMap.get("stereo");
        ValueFX gateOutput = valuesMap.get("gateOutput");
        ValueFX mode = valuesMap.get("mode");
        ValueFX softness = valuesMap.get("softness");
        ValueFX expThreshold = valuesMap.get("expThreshold");
        ValueFX expRatio = valuesMap.get("expRatio");
        ValueFX expAttack = valuesMap.get("expAttack");
        ValueFX expHold = valuesMap.get("expHold");
        ValueFX expRelease = valuesMap.get("expRelease");
        ValueFX expMaxGain = valuesMap.get("expMaxGain");

        // The guard flags still hold their default false here. If init reaches any overridden
        // setter, that setter fails its flag check and returns without writing or propagating.
        init(enabled, expEnabled, ratio, attack, hold, release, threshold,
                compressedOutput, dryOutput, sideChain, key, stereo,
                gateOutput, mode, softness, expThreshold, expRatio, expAttack, expHold,
                expRelease, expMaxGain);

        // Setters start to write and propagate only from this point, after init has bound every
        // value.
        enabledFlag = true;
        expEnabledFlag = true;
        ratioFlag = true;
        attackFlag = true;
        holdFlag = true;
        releaseFlag = true;
        thresholdFlag = true;
        compressedOutputFlag = true;
        dryOutputFlag = true;
        sideChainFlag = true;
        stereoFlag = true;
        gateOutputFlag = true;
        modeFlag = true;
        softnessFlag = true;
        expRatioFlag = true;
        expAttackFlag = true;
        expHoldFlag = true;
        expReleaseFlag = true;
        expThresholdFlag = true;
        expMaxGainFlag = true;
        activeSectionFlag = true;
    }


    @Override
    public void setEnabled(boolean enabled){
        // The call does nothing unless the guard is set and the value really changes. Either
        // condition alone ends a round trip through linked plugins. Example: A sets B, and B sets
        // A back to the same value; A then sees no change and its flag is already false.
        if(enabledFlag && isEnabled() != enabled){
            // The flag is cleared before the write and the propagation, so any re-entry into this
            // setter during them is ignored.
            enabledFlag = false;
            super.setEnabled(enabled);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            // The link facade is looked up again on each call from the owning device, not cached.
            // This means it reflects the current link state.
            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();

            // The callback receives each facade that the link facade applies it to, and it runs
            // that facade's own guarded setter. If that facade has links of its own, the change
            // can spread further through them.
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setEnabled(enabled);
            });

            // The flag is restored only when the write and the callback return normally. If either
            // throws, the flag stays false and this setter ignores later calls.
            enabledFlag = true;
        }
    }

    @Override
    public void setExpEnabled(boolean enabled){
        if(expEnabledFlag && isExpEnabled() != enabled){
            expEnabledFlag = false;

            super.setExpEnabled(enabled);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();

            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setExpEnabled(enabled);
            });

            expEnabledFlag = true;
        }
    }

    @Override
    public void setRatio(double ratio){
        // The ratio is clamped to the range 1 to 100 before it is compared. Example: 0.5 becomes 1
        // and 250 becomes 100. A repeated out-of-range input therefore matches the stored value
        // and does nothing.
        ratio = Math.max(ratio, 1);
        ratio = Math.min(ratio, 100);
        if(ratioFlag && getRatio() != ratio){
            ratioFlag = false;
            super.setRatio(ratio);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            // This copy is needed because ratio is reassigned above and the lambda can capture
            // only an effectively final variable.
            double finalRatio = ratio;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setRatio(finalRatio);
            });

            ratioFlag = true;
        }
    }

    @Override
    public void setAttack(double attack){
        // Rounding to two decimals happens before the lower bound is applied. An input that rounds
        // to 0.0, such as 0, is lifted to 0.0025. The range is 0.0025 to 10000.
        attack = MathUtils.roundToDecimalDigits(attack, 2);
        attack = Math.max(attack, 0.0025);
        attack = Math.min(attack, 10000);
        if(attackFlag && getAttack() != attack){
            attackFlag = false;

            super.setAttack(attack);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            // The clamped value is what goes to linked plugins, so every linked plugin gets the
            // same value as this one.
            double finalAttack = attack;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setAttack(finalAttack);
            });

            attackFlag = true;
        }
    }

    @Override
    public void setHold(double hold){
        // Hold uses the same rounding and lower bound as attack, but its upper limit is 1250.
        // Example: 2000 is stored as 1250.
        hold = MathUtils.roundToDecimalDigits(hold, 2);
        hold = Math.max(hold, 0.0025);
        hold = Math.min(hold, 1250);
        if(holdFlag && getHold() != hold){
            holdFlag = false;

            super.setHold(hold);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalHold = hold;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setHold(finalHold);
            });

            holdFlag = true;
        }
    }

    @Override
    public void setRelease(double release){
        // Release is rounded and clamped exactly like attack, to the range 0.0025 to 10000.
        release = MathUtils.roundToDecimalDigits(release, 2);
        release = Math.max(release, 0.0025);
        release = Math.min(release, 10000);
        if(releaseFlag && getRelease() != release){
            releaseFlag = false;

            super.setRelease(release);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalRelease = release;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setRelease(finalRelease);
            });

            releaseFlag = true;
        }
    }

    @Override
    public void setThreshold(double threshold){
        // The lower limit is -72. The upper limit comes from the shared meter configuration, so
        // threshold can never go above the top of the meter scale.
        threshold = Math.max(threshold, -72);
        threshold = Math.min(threshold, DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit());
        if(thresholdFlag && getThreshold() != threshold){
            thresholdFlag = false;
            super.setThreshold(threshold);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalThreshold = threshold;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setThreshold(finalThreshold);
            });

            thresholdFlag = true;
        }
    }

    @Override
    public void setCompressedOutput(double compressedOutput){
        // Compressed output is held to the range -144 to 18. Example: -200 becomes -144.
        compressedOutput = Math.max(compressedOutput, -144);
        compressedOutput = Math.min(compressedOutput, 18);
        if(compressedOutputFlag && getCompressedOutput() != compressedOutput){
            compressedOutputFlag = false;
            super.setCompressedOutput(compressedOutput);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalCompressedOutput = compressedOutput;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setCompressedOutput(finalCompressedOutput);
            });

            compressedOutputFlag = true;
        }
    }

    @Override
    public void setDryOutput(double dryOutput){
        // Dry output is held to the range -90 to 6.
        dryOutput = Math.max(dryOutput, -90);
        dryOutput = Math.min(dryOutput, 6);
        if(dryOutputFlag && getDryOutput() != dryOutput){
            dryOutputFlag = false;
            super.setDryOutput(dryOutput);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalDryOutput = dryOutput;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setDryOutput(finalDryOutput);
            });

            dryOutputFlag = true;
        }
    }

    @Override
    public void setSideChain(boolean sideChain){
        // Boolean settings need no clamping, so only the guard and change check decide whether the
        // write and propagation happen.
        if(sideChainFlag && isSideChain() != sideChain){
            sideChainFlag = false;
            super.setSideChain(sideChain);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setSideChain(sideChain);
            });

            sideChainFlag = true;
        }
    }

    @Override
    public void setStereo(boolean stereo){
        // Stereo is also propagated from copyFromPlugin, but only when the channel link is
        // enabled.
        if(stereoFlag && isStereo() != stereo){
            stereoFlag = false;
            super.setStereo(stereo);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setStereo(stereo);
            });

            stereoFlag = true;
        }
    }

    @Override
    public void setGateOutput(double gateOutput){
        // Gate output shares dry output's range of -90 to 6.
        gateOutput = Math.max(gateOutput, -90);
        gateOutput = Math.min(gateOutput, 6);
        if(gateOutputFlag && getGateOutput() != gateOutput){
            gateOutputFlag = false;
            super.setGateOutput(gateOutput);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalGateOutput = gateOutput;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setGateOutput(finalGateOutput);
            });

            gateOutputFlag = true;
        }
    }

    @Override
    public void setMode(DynamicMode mode){
        // The current mode is read before the write and compared by identity. This works for enum
        // constants.
        DynamicMode refMode = getMode();
        if(modeFlag && refMode != mode) {
            modeFlag = false;

            // Only the mode itself is guarded here. The threshold re-application after the block
            // runs on every call.
            super.setMode(mode);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setMode(mode);
            });

            modeFlag = true;
        }
        // Re-apply thresholds so they are clamped again after the mode change.
        setThreshold(getThreshold());
        // These calls sit outside the guarded block, so they also run when the mode did not change
        // or when this call came back through a link. Each one writes and propagates only if
        // clamping gives a value different from the stored one.
        setExpThreshold(getExpThreshold());
    }

    @Override
    public void setSoftness(int softness){
        // Softness is an int and is not clamped. Any value that differs from the current one is
        // written and propagated.
        int refSoftness = getSoftness();
        if(softnessFlag && refSoftness != softness){
            softnessFlag = false;

            super.setSoftness(softness);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setSoftness(softness);
            });

            softnessFlag = true;
        }
    }

    @Override
    public void setExpRatio(double ratio){
        // The expander ratio uses the same range of 1 to 100 as the main ratio.
        ratio = Math.max(ratio, 1);
        ratio = Math.min(ratio, 100);
        if(expRatioFlag && getExpRatio() != ratio){
            expRatioFlag = false;

            super.setExpRatio(ratio);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalRatio = ratio;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setExpRatio(finalRatio);
            });

            expRatioFlag = true;
        }
    }

    @Override
    public void setExpAttack(double attack){
        // Expander attack is rounded to two decimals, then clamped to the range 0.0025 to 10000,
        // the same as the main attack.
        attack = MathUtils.roundToDecimalDigits(attack, 2);
        attack = Math.max(attack, 0.0025);
        attack = Math.min(attack, 10000);
        if(expAttackFlag && getExpAttack() != attack){
            expAttackFlag = false;

            super.setExpAttack(attack);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalAttack = attack;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setExpAttack(finalAttack);
            });

            expAttackFlag = true;
        }
    }

    @Override
    public void setExpHold(double hold){
        // Expander hold is limited to the range 0.0025 to 1250, like the main hold.
        hold = MathUtils.roundToDecimalDigits(hold, 2);
        hold = Math.max(hold, 0.0025);
        hold = Math.min(hold, 1250);
        if(expHoldFlag && getExpHold() != hold){
            expHoldFlag = false;

            super.setExpHold(hold);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalHold = hold;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setExpHold(finalHold);
            });

            expHoldFlag = true;
        }
    }

    @Override
    public void setExpRelease(double release){
        // Expander release is limited to the range 0.0025 to 10000.
        release = MathUtils.roundToDecimalDigits(release, 2);
        release = Math.max(release, 0.0025);
        release = Math.min(release, 10000);
        if(expReleaseFlag && getExpRelease() != release){
            expReleaseFlag = false;

            super.setExpRelease(release);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalRelease = release;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setExpRelease(finalRelease);
            });

            expReleaseFlag = true;
        }
    }

    @Override
    public void setExpThreshold(double threshold){
        // The expander threshold has the same limits as the main threshold: -72 up to the meter's
        // upper limit.
        threshold = Math.max(threshold, -72);
        threshold = Math.min(threshold, DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit());
        if(expThresholdFlag && getExpThreshold() != threshold){
            expThresholdFlag = false;

            super.setExpThreshold(threshold);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            double finalThreshold = threshold;
            linkHelper.applyToLinkedPlugin(this, facade -> {
                facade.setExpThreshold(finalThreshold);
            });

            expThresholdFlag = true;
        }
    }

    @Override
    public void setExpMaxGain(int expMaxGain){
        // Max gain is an int and is not clamped. Only a change in value triggers the write and
        // propagation.
        int refGain = getExpMaxGain();
        if(expMaxGainFlag && refGain != expMaxGain) {
            expMaxGainFlag = false;

            super.setExpMaxGain(expMaxGain);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();


            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            // The parameter is never reassigned, so the lambda can capture it directly without a
            // copy.
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> dynamicFacade.setExpMaxGain(expMaxGain));

            expMaxGainFlag = true;
        }
    }

    @Override
    public void resetCompToDefault() {
        // In SOFT_GATE mode softness is reset to 0 and ratio is left as it is. In every other mode
        // ratio is reset to 5 and softness is left as it is.
        if(getMode() == DynamicMode.SOFT_GATE) {
            setSoftness(0);
        }else{
            setRatio(5);
        }
        // These defaults go through the overridden setters, so they are rounded, clamped and
        // passed to linked plugins. A default equal to the current value does nothing.
        setAttack(10);
        setHold(10);
        setRelease(250);
        setThreshold(-20);
    }

    @Override
    public void resetGateToDefault() {
        DynamicMode mode = getMode();
        // Ratio and threshold get the same defaults, 8 and -40, whatever the mode. The mode was
        // read earlier and decides only the timing and max gain values.
        setExpRatio(8);
        setExpThreshold(-40);
        switch (mode){
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                // In UPWARD_AND_DOWNWARD_COMPRESSOR mode the defaults are attack 1, hold 1,
                // release 800 and max gain 30.
                setExpAttack(1);
                setExpHold(1);
                setExpRelease(800);
                setExpMaxGain(30);
                break;
            default:
                // An attack of 0 is lifted to 0.0025 by the clamp in setExpAttack, so that is the
                // value actually stored.
                setExpAttack(0);
                setExpHold(20);
                setExpRelease(350);
                setExpMaxGain(60);
                break;
        }
    }

    @Override
    public void copyFromPlugin(DynamicFacade plugin) {
        // The base class copies the settings first. Stereo is then handled separately below,
        // depending on the channel's link state.
        super.copyFromPlugin(plugin);
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = facade.getDspFacade();
        MavenLinkFacade linkHelper = facade.getLinkFacade();

        // This finds the channel that holds this plugin by looking up the facade object itself.
        // The result is null when this plugin has no entry in the map.
        MavenDspChannelFX channelFX = (MavenDspChannelFX) dspFacade.getPluginToChannelMap().get(this);

        if(channelFX != null){
            // Stereo is copied from the source plugin only when this plugin is on a channel and
            // linking is enabled for that channel. The setter then also passes the new value to
            // the linked plugins.
            if(linkHelper.isLinkEnabled(channelFX)){
                setStereo(plugin.isStereo());
            }
        }
    }
}
