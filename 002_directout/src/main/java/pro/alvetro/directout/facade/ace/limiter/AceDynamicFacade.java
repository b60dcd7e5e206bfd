/*
 * Adapts the shared dynamics plugin facade to the ACE device. Each overridden setter clamps its
 * argument to a device range and stores it through the superclass. It then hands a lambda to the
 * device's link facade, which calls the same setter on the linked plugin. A boolean guard per
 * property is closed while that propagation runs, so a call that comes back into the same setter
 * on this instance returns at once. The "value differs" test keeps repeated no-op updates from
 * spreading. The reset methods pick defaults from the device's operational mode and the current
 * dynamic mode, and copyFromPlugin re-sends the stereo state when the channel is linked.
 */
package pro.alvetro.directout.facade.ace.limiter;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.preset.AceDynamicPluginPresetManager;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.MathUtils;

public class AceDynamicFacade extends DynamicFacade {

    static {
        // Runs once, when the class is loaded. The preset manager is registered for this plugin
        // class only when the application type is anything other than HEADLESS.
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            AceDynamicPluginPresetManager manager = new AceDynamicPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(AceDynamicFacade.class, manager);
        }
    }

    /**
     * Re-entrancy guards, one per propagated property. Each is true while idle and false while
     * that setter's own super call and link propagation run, then set back to true. Until the
     * constructor opens them they hold Java's default false.
     */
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

    /**
     * Builds the facade from a map of values keyed by fixed parameter names. "key" is looked up
     * and handed to init like the others, but it has no overridden setter or guard here.
     */
    public AceDynamicFacade(VirtualDeviceFX virtualDeviceFX, int id,
                            Map<String, ValueFX> valuesMap) {

        super(virtualDeviceFX, id);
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

        // This runs before the guards are opened. While init executes, every guard still holds
        // false, so any overridden setter reached from it would return without storing or
        // propagating anything.
        init(enabled, expEnabled, ratio, attack, hold, release, threshold, compressedOutput, dryOutput,
                sideChain, key, stereo, gateOutput, mode, softness, expThreshold, expRatio, expAttack,
                expHold, expRelease, expMaxGain);

        // Opens all guards; from here on each setter stores and propagates changed values.
        this.enabledFlag = true;
        this.expEnabledFlag = true;
        this.ratioFlag = true;
        this.attackFlag = true;
        this.holdFlag = true;
        this.releaseFlag = true;
        this.thresholdFlag = true;
        this.compressedOutputFlag = true;
        this.dryOutputFlag = true;
        this.sideChainFlag = true;
        this.stereoFlag = true;
        this.gateOutputFlag = true;
        this.modeFlag = true;
        this.softnessFlag = true;
        this.expRatioFlag = true;
        this.expAttackFlag = true;
        this.expHoldFlag = true;
        this.expReleaseFlag = true;
        this.expThresholdFlag = true;
        this.expMaxGainFlag = true;
        this.activeSectionFlag = true;

    }

    /**
     * Every setter below follows the same pattern as this one: return if the guard is closed or
     * the value is unchanged, close the guard, store via super, propagate to the linked plugin,
     * then reopen the guard.
     */
    @Override
    public void setEnabled(boolean enabled) {

        // Both tests matter. Suppose A stores true and calls B.setEnabled(true), and B then calls
        // back into A. A's closed guard ends the chain, and so does its equal value, since A
        // already holds true.
        if (this.enabledFlag && this.isEnabled() != enabled) {
            // The guard is closed before the super call, so nothing triggered by the store or by
            // the link facade can re-enter this setter on this instance.
            this.enabledFlag = false;

            super.setEnabled(enabled);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setEnabled(enabled);
            });

            // The guard is reopened only on normal completion. There is no try/finally, so an
            // exception thrown above leaves it closed, and this setter then returns at once on
            // later calls.
            this.enabledFlag = true;
        }
    }

    @Override
    public void setExpEnabled(boolean enabled) {

        // Same guard-and-compare scheme as setEnabled, applied to the expander's on/off state.
        if (this.expEnabledFlag && this.isExpEnabled() != enabled) {
            this.expEnabledFlag = false;

            super.setExpEnabled(enabled);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setExpEnabled(enabled);
            });

            this.expEnabledFlag = true;
        }
    }

    @Override
    public void setRatio(double ratio) {

        // Clamps to the range 1 to 100 before comparing, so 0.5 becomes 1.0 and 150 becomes 100.0.
        // A second out-of-range request that clamps to the stored value therefore does nothing.
        ratio = Math.max(ratio, 1.00);
        ratio = Math.min(ratio, 100.00);

        if (this.ratioFlag && this.getRatio() != ratio) {
            this.ratioFlag = false;

            super.setRatio(ratio);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            // The parameter was reassigned by the clamp, so the lambda needs this final copy to
            // capture.
            final double finalRatio = ratio;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setRatio(finalRatio);
            });

            this.ratioFlag = true;
        }
    }

    @Override
    public void setAttack(double attack) {

        // Rounding comes before the clamp and the equality test. Two inputs that round to the same
        // number count as no change, and only the rounded value reaches the linked plugin.
        attack = MathUtils.roundToDecimalDigits(attack, 2);

        // The range is 2.5/1000 = 0.0025 to 10000. Because the floor is applied after rounding,
        // any rounded result below it, such as 0.0, is stored as 0.0025.
        attack = Math.max(attack, 2.50 / 1000);
        attack = Math.min(attack, 10_000);

        if (this.attackFlag && this.getAttack() != attack) {
            this.attackFlag = false;

            super.setAttack(attack);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalAttack = attack;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setAttack(finalAttack);
            });

            this.attackFlag = true;
        }
    }

    @Override
    public void setHold(double hold) {

        // Same round-then-clamp order as setAttack, but the upper limit is 1250 instead of 10000;
        // a request of 2000 is stored as 1250.
        hold = MathUtils.roundToDecimalDigits(hold, 2);

        hold = Math.max(hold, 2.50 / 1000);
        hold = Math.min(hold, 1_250);

        if (this.holdFlag && this.getHold() != hold) {
            this.holdFlag = false;

            super.setHold(hold);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalHold = hold;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setHold(finalHold);
            });

            this.holdFlag = true;
        }
    }

    @Override
    public void setRelease(double release) {

        // Same handling as setAttack, with the same limits of 0.0025 to 10000.
        release = MathUtils.roundToDecimalDigits(release, 2);

        release = Math.max(release, 2.50 / 1000);
        release = Math.min(release, 10_000);

        if (this.releaseFlag && this.getRelease() != release) {
            this.releaseFlag = false;

            super.setRelease(release);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalRelease = release;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setRelease(finalRelease);
            });

            this.releaseFlag = true;
        }
    }

    @Override
    public void setThreshold(double threshold) {

        // The floor is -72. The ceiling comes from the shared meter configuration's upper limit
        // rather than a constant here, so the allowed range follows that configuration.
        threshold = Math.max(threshold, -72);
        threshold = Math.min(threshold, DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit());

        if (this.thresholdFlag && this.getThreshold() != threshold) {
            this.thresholdFlag = false;

            super.setThreshold(threshold);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalThreshold = threshold;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setThreshold(finalThreshold);
            });

            this.thresholdFlag = true;
        }
    }

    @Override
    public void setCompressedOutput(double compressedOutput) {

        // Clamps to the range -144 to 18; e.g. 20 is stored as 18 and -200 as -144.
        compressedOutput = Math.max(compressedOutput, -144);
        compressedOutput = Math.min(compressedOutput, 18);

        if (this.compressedOutputFlag && this.getCompressedOutput() != compressedOutput) {
            this.compressedOutputFlag = false;

            super.setCompressedOutput(compressedOutput);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalCompressedOutput = compressedOutput;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setCompressedOutput(finalCompressedOutput);
            });

            this.compressedOutputFlag = true;
        }
    }

    @Override
    public void setDryOutput(double dryOutput) {

        // Clamps to -90 to 6. A request of -144, as resetCompToDefault makes in PA tuning, is
        // stored as -90.
        dryOutput = Math.max(dryOutput, -90);
        dryOutput = Math.min(dryOutput, 6);

        if (this.dryOutputFlag && this.getDryOutput() != dryOutput) {
            this.dryOutputFlag = false;

            super.setDryOutput(dryOutput);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalDryOutput = dryOutput;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setDryOutput(finalDryOutput);
            });

            this.dryOutputFlag = true;
        }
    }

    @Override
    public void setSideChain(boolean sidechain) {

        // Boolean like setEnabled, so there is no clamping; only the guard and the change test
        // apply.
        if (this.sideChainFlag && this.isSideChain() != sidechain) {
            this.sideChainFlag = false;

            super.setSideChain(sidechain);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setSideChain(sidechain);
            });

            this.sideChainFlag = true;
        }
    }

    @Override
    public void setStereo(boolean stereo) {

        // Same boolean scheme. copyFromPlugin calls this setter to carry the stereo state to the
        // linked plugin.
        if (this.stereoFlag && this.isStereo() != stereo) {
            this.stereoFlag = false;

            super.setStereo(stereo);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setStereo(stereo);
            });

            this.stereoFlag = true;
        }
    }

    @Override
    public void setGateOutput(double gateOutput) {

        // Same -90 to 6 range as the dry output.
        gateOutput = Math.max(gateOutput, -90);
        gateOutput = Math.min(gateOutput, 6);

        if (this.gateOutputFlag && this.getGateOutput() != gateOutput) {
            this.gateOutputFlag = false;

            super.setGateOutput(gateOutput);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalGateOutput = gateOutput;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setGateOutput(finalGateOutput);
            });

            this.gateOutputFlag = true;
        }
    }

    @Override
    public void setMode(DynamicMode mode) {

        // Read before the guard test. DynamicMode is an enum (it is used in a switch), so
        // comparing by identity is exact.
        DynamicMode refMode = this.getMode();

        if (this.modeFlag && refMode != mode) {
            this.modeFlag = false;

            super.setMode(mode);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setMode(mode);
            });

            this.modeFlag = true;
        }

        // These run on every call, even when the mode was unchanged or the guard was closed. Each
        // passes the stored threshold back through its setter, which re-clamps it and propagates
        // only if the clamp changed it; a stored -80, for example, would become -72.
        this.setThreshold(this.getThreshold());
        this.setExpThreshold(this.getExpThreshold());
    }

    @Override
    public void setSoftness(int softness) {

        // No range check: any int that differs from the stored one is stored and propagated.
        int refSoftness = this.getSoftness();

        if (this.softnessFlag && refSoftness != softness) {
            this.softnessFlag = false;

            super.setSoftness(softness);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setSoftness(softness);
            });

            this.softnessFlag = true;
        }
    }

    @Override
    public void setExpRatio(double expRatio) {

        // Same 1 to 100 clamp as setRatio.
        expRatio = Math.max(expRatio, 1.00);
        expRatio = Math.min(expRatio, 100.00);

        if (this.expRatioFlag && this.getExpRatio() != expRatio) {
            this.expRatioFlag = false;

            super.setExpRatio(expRatio);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalExpRatio = expRatio;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setExpRatio(finalExpRatio);
            });

            this.expRatioFlag = true;
        }
    }

    @Override
    public void setExpAttack(double expAttack) {

        // Same round-then-clamp to 0.0025 to 10000 as setAttack. resetGateToDefault's request of
        // 0.00 ends up stored as 0.0025.
        expAttack = MathUtils.roundToDecimalDigits(expAttack, 2);

        expAttack = Math.max(expAttack, 2.50 / 1000);
        expAttack = Math.min(expAttack, 10_000);

        if (this.expAttackFlag && this.getExpAttack() != expAttack) {
            this.expAttackFlag = false;

            super.setExpAttack(expAttack);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalExpAttack = expAttack;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setExpAttack(finalExpAttack);
            });

            this.expAttackFlag = true;
        }
    }

    @Override
    public void setExpHold(double expHold) {

        // Same as setHold, capped at 1250.
        expHold = MathUtils.roundToDecimalDigits(expHold, 2);

        expHold = Math.max(expHold, 2.50 / 1000);
        expHold = Math.min(expHold, 1_250);

        if (this.expHoldFlag && this.getExpHold() != expHold) {
            this.expHoldFlag = false;

            super.setExpHold(expHold);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalExpHold = expHold;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setExpHold(finalExpHold);
            });

            this.expHoldFlag = true;
        }
    }

    @Override
    public void setExpRelease(double expRelease) {

        // Same as setRelease, limited to 0.0025 to 10000.
        expRelease = MathUtils.roundToDecimalDigits(expRelease, 2);

        expRelease = Math.max(expRelease, 2.50 / 1000);
        expRelease = Math.min(expRelease, 10_000);

        if (this.expReleaseFlag && this.getExpRelease() != expRelease) {
            this.expReleaseFlag = false;

            super.setExpRelease(expRelease);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalExpRelease = expRelease;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setExpRelease(finalExpRelease);
            });

            this.expReleaseFlag = true;
        }
    }

    @Override
    public void setExpThreshold(double expThreshold) {

        // Same -72 to meter-upper-limit clamp as setThreshold; setMode re-applies the stored value
        // through here.
        expThreshold = Math.max(expThreshold, -72);
        expThreshold = Math.min(expThreshold, DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit());

        if (this.expThresholdFlag && this.getExpThreshold() != expThreshold) {
            this.expThresholdFlag = false;

            super.setExpThreshold(expThreshold);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final double finalExpThreshold = expThreshold;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setExpThreshold(finalExpThreshold);
            });

            this.expThresholdFlag = true;
        }
    }

    @Override
    public void setExpMaxGain(int expMaxGain) {

        // Integer value without clamping; only the guard and the change test decide whether it is
        // stored and propagated.
        int refGain = this.getExpMaxGain();
        if (this.expMaxGainFlag && refGain != expMaxGain) {
            this.expMaxGainFlag = false;

            super.setExpMaxGain(expMaxGain);
            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
            AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkHelper = facade.getLinkFacade();

            final int finalExpMaxGain = expMaxGain;
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> {
                dynamicFacade.setExpMaxGain(finalExpMaxGain);
            });

            this.expMaxGainFlag = true;
        }
    }

    /**
     * Defaults depend on the device's operational mode. Each value goes through the overridden
     * setter, so it is clamped, skipped when unchanged and propagated to the linked plugin.
     */
    @Override
    public void resetCompToDefault() {

        AceFacade theFacade = AceFacade.getInstance(this.getVirtualDeviceFX());
        AceData.Mode currentMode = theFacade.getOperationalMode();

        if (currentMode == AceData.Mode.PA_TUNING) {
            int number = this.getNumber();

            // In PA tuning, only channels whose number appears in
            // AcePATuningFacade.INDEXES_DYNAMIC_MATMIX get the full set of values. Every other
            // channel just gets threshold 0.0 and is enabled.
            if (ArrayUtils.contains(AcePATuningFacade.INDEXES_DYNAMIC_MATMIX, number)) {
                this.setThreshold(-3.0);
                // Both values lie inside their setters' ranges (0.0025 to 1250 and 0.0025 to
                // 10000), so only the setters' rounding can alter what is stored.
                this.setHold(10.72);
                this.setRelease(10.11);
                this.setEnabled(true);
                // setDryOutput clamps this to -90.
                this.setDryOutput(-144.0);
                this.setCompressedOutput(0.0);
            } else {
                this.setThreshold(0.0);
                this.setEnabled(true);
            }

        } else {
            // Soft gate mode resets softness instead of the ratio; every other mode keeps its
            // softness and gets ratio 5.0.
            if (this.getMode() == DynamicMode.SOFT_GATE) {
                this.setSoftness(0);
            } else {
                this.setRatio(5.00);
            }

            // These apply to every operational mode other than PA tuning. All four lie inside
            // their setter ranges, except that -20 is lowered if the meter upper limit is below
            // it.
            this.setAttack(10.00);
            this.setHold(10.00);
            this.setRelease(250.00);
            this.setThreshold(-20.00);
        }
    }

    /**
     * In PA tuning the expander is only switched off and its parameters are left unchanged. In
     * other modes, ratio 8 and threshold -40 are shared defaults, and the timing and max gain
     * depend on the dynamic mode.
     */
    @Override
    public void resetGateToDefault() {
        AceFacade theFacade = AceFacade.getInstance(this.getVirtualDeviceFX());
        AceData.Mode currentMode = theFacade.getOperationalMode();
        if (currentMode == AceData.Mode.PA_TUNING) {
            this.setExpEnabled(false);
        } else {
            DynamicMode mode = this.getMode();

            this.setExpRatio(8.00);
            this.setExpThreshold(-40);

            // Upward-and-downward compression gets 1.00 attack and hold, an 800 release and max
            // gain 30. Every other mode takes the default branch.
            switch (mode) {
                case UPWARD_AND_DOWNWARD_COMPRESSOR:
                    this.setExpAttack(1.00);
                    this.setExpHold(1.00);
                    this.setExpRelease(800.00);
                    this.setExpMaxGain(30);
                    break;
                default:
                    // The setter's floor raises 0.00 to 0.0025.
                    this.setExpAttack(0.00);
                    this.setExpHold(20.00);
                    this.setExpRelease(350.00);
                    this.setExpMaxGain(60);
                    break;
            }
        }
    }

    /**
     * The superclass copy comes first. Stereo is then re-applied through the overridden setter,
     * but only when this plugin belongs to a channel whose link is enabled.
     */
    @Override
    public void copyFromPlugin(DynamicFacade plugin) {

        // Copies everything first
        super.copyFromPlugin(plugin);

        // Retrieves references
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = facade.getDspFacade();
        AceLinkFacade linkHelper = facade.getLinkFacade();

        // The DSP facade's plugin-to-channel map is looked up with this instance. Without an entry
        // the result is null and the stereo step is skipped.
        AceDspChannelFX channelFX = (AceDspChannelFX) dspFacade.getPluginToChannelMap().get(this);
        if (channelFX != null && linkHelper.isLinkEnabled(channelFX)) {
            // Going through this class's setStereo also hands the value to the link facade for the
            // linked plugin. If the superclass copy already set the same value, the change test
            // makes this call a no-op.
            this.setStereo(plugin.isStereo());
        }

    }

}
