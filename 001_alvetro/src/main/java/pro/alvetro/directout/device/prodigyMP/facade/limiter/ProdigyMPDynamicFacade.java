/*
 * Connects a dynamics plugin (compression, expansion and AGC/ducking) to its ValueFX values. The
 * constructor pulls named values from a map, passes the core ones to the superclass init, and
 * binds the inherited AGC properties and two extra integer wrappers to the rest. Each overridden
 * setter clamps or rounds its argument and writes it through the superclass or straight into a
 * ValueFX. It then asks ProdigyMPLinkFacade to run the same setter on linked plugins, while a
 * per-parameter boolean blocks re-entry. The reset methods and copyFromPlugin are built from these
 * setters, so their changes spread to linked plugins the same way.
 */
package pro.alvetro.directout.device.prodigyMP.facade.limiter;

import java.util.Map;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.preset.ProdigyMPDynamicPluginPresetManager;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.MathUtils;

public class ProdigyMPDynamicFacade extends DynamicFacade {
    static {
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            ProdigyMPDynamicPluginPresetManager prodigyMPDynamicPluginPresetManager = new ProdigyMPDynamicPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(ProdigyMPDynamicFacade.class, prodigyMPDynamicPluginPresetManager);
        }
    }

    /**
     * One guard per linked parameter. A setter clears its flag before writing and propagating and
     * sets it back afterwards. A call that comes back into the same setter during propagation,
     * such as a linked facade calling this one in return, sees false and does nothing instead of
     * recursing. The fields start false and only become true at the end of the constructor.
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



    private boolean agcDuckingModeFlag;
    private boolean agcDuckingThresholdFlag;
    private boolean agcDuckingTargetLevelFlag;
    private boolean agcDuckingGainFlag;
    private boolean agcDuckingAttackFlag;
    private boolean agcDuckingHoldFlag;
    private boolean agcDuckingReleaseFlag;

    /**
     * Kept so the AGC setters can write the values directly and getComponentDomainElementsFX can
     * list them. Any of these may be null when the map has no matching key.
     */
    private final ValueFX agcDuckingModeValue;
    private final ValueFX agcDuckingThresholdValue;
    private final ValueFX agcDuckingTargetLevelValue;
    private final ValueFX agcDuckingGainValue;
    private final ValueFX agcDuckingAttackValue;
    private final ValueFX agcDuckingHoldValue;
    private final ValueFX agcDuckingReleaseValue;

    /**
     * Raw AGC parameters with no counterpart in the superclass. Each wrapper mirrors its ValueFX
     * through a binding and stays at 0 when the value is missing.
     */
    private final ValueFX agcDuckParam16Value;
    private final ValueFX agcDuckParam32Value;
    private final ValueFX agcDuckTargetLevelValue;
    private final ReadOnlyIntegerWrapper agcDuckParam16;
    private final ReadOnlyIntegerWrapper agcDuckParam32;
    private final ReadOnlyIntegerWrapper agcDuckTargetLevel;


    /**
     * Values are looked up by fixed string keys, and a missing key yields null. Null core values
     * are passed on to init unchanged, while null AGC values simply skip their binding below.
     */
    public ProdigyMPDynamicFacade(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap) {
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
        
        
        // init takes the twenty-one core values by position, and every argument has type ValueFX.
        // The compiler therefore cannot catch two swapped arguments, so the order must match
        // init's parameter list exactly.
        init(enabled, expEnabled, ratio, attack, hold, release, threshold, compressedOutput, dryOutput, sideChain, key, stereo, gateOutput, mode, softness, expThreshold, expRatio, expAttack, expHold, expRelease, expMaxGain);
        
        
        
        ValueFX agcDuckingModeValue = valuesMap.get("agcDuckingMode");
        ValueFX agcDuckingThresholdValue = valuesMap.get("agcDuckingThreshold");
        ValueFX agcDuckingTargetLevelValue = valuesMap.get("agcDuckingTargetLevel");
        ValueFX agcDuckingGainValue = valuesMap.get("agcDuckingGain");
        ValueFX agcDuckingAttackValue = valuesMap.get("agcDuckingAttack");
        ValueFX agcDuckingHoldValue = valuesMap.get("agcDuckingHold");
        ValueFX agcDuckingReleaseValue = valuesMap.get("agcDuckingRelease");



        this.agcDuckingModeValue = agcDuckingModeValue;
        this.agcDuckingThresholdValue = agcDuckingThresholdValue;
        this.agcDuckingTargetLevelValue = agcDuckingTargetLevelValue;
        this.agcDuckingGainValue = agcDuckingGainValue;
        this.agcDuckingAttackValue = agcDuckingAttackValue;
        this.agcDuckingHoldValue = agcDuckingHoldValue;
        this.agcDuckingReleaseValue = agcDuckingReleaseValue;

        // Unbinding first leaves the inherited property unbound when the value is absent, rather
        // than still following an earlier source. When the value is present, the binding converts
        // the stored integer code to an AGCDuckingMode on every change of the value.
        agcDuckingMode.unbind();
        if (agcDuckingModeValue != null) {
            agcDuckingMode.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer)agcDuckingModeValue.getValue(Integer.class);
                return AGCDuckingMode.getFromCode(code);
            }, agcDuckingModeValue.valueProperty()));
        }

        // The other six AGC properties follow the same unbind-then-bind pattern. Threshold, target
        // level and gain are read as Integer, and attack, hold and release as Double, matching the
        // types their setters write.
        agcDuckingThreshold.unbind();
        if (agcDuckingThresholdValue != null) {
            agcDuckingThreshold.bind(Bindings.createIntegerBinding(() -> (Integer) agcDuckingThresholdValue.getValue(Integer.class), agcDuckingThresholdValue.valueProperty()));
        }

        agcDuckingTargetLevel.unbind();
        if (agcDuckingTargetLevelValue != null) {
            agcDuckingTargetLevel.bind(Bindings.createIntegerBinding(() -> (Integer) agcDuckingTargetLevelValue.getValue(Integer.class), agcDuckingTargetLevelValue.valueProperty()));
        }

        agcDuckingGain.unbind();
        if (agcDuckingGainValue != null) {
            agcDuckingGain.bind(Bindings.createIntegerBinding(() -> (Integer) agcDuckingGainValue.getValue(Integer.class), agcDuckingGainValue.valueProperty()));
        }

        agcDuckingAttack.unbind();
        if (agcDuckingAttackValue != null) {
            agcDuckingAttack.bind(Bindings.createDoubleBinding(() -> (Double) agcDuckingAttackValue.getValue(Double.class), agcDuckingAttackValue.valueProperty()));
        }

        agcDuckingHold.unbind();
        if (agcDuckingHoldValue != null) {
            agcDuckingHold.bind(Bindings.createDoubleBinding(() -> (Double) agcDuckingHoldValue.getValue(Double.class), agcDuckingHoldValue.valueProperty()));
        }

        agcDuckingRelease.unbind();
        if (agcDuckingReleaseValue != null) {
            agcDuckingRelease.bind(Bindings.createDoubleBinding(() -> (Double) agcDuckingReleaseValue.getValue(Double.class), agcDuckingReleaseValue.valueProperty()));
        }

        // The wrapper starts at 0 before it is bound, so getAgcDuckParam16 returns 0 when no value
        // exists. setAgcDuckParam16 writes the ValueFX, and this binding carries the change back
        // into the wrapper.
        this.agcDuckParam16Value = valuesMap.get("agcDuckingParam16");
        this.agcDuckParam16 = new ReadOnlyIntegerWrapper(0);
        if (agcDuckParam16Value != null) {
            agcDuckParam16.bind(Bindings.createIntegerBinding(() -> (Integer)agcDuckParam16Value.getValue(Integer.class),
                    agcDuckParam16Value.valueProperty()));
        }

        // Same arrangement as param16, read from its own key.
        this.agcDuckParam32Value = valuesMap.get("agcDuckingParam32");
        this.agcDuckParam32 = new ReadOnlyIntegerWrapper(0);
        if (agcDuckParam32Value != null) {
            agcDuckParam32.bind(Bindings.createIntegerBinding(() -> (Integer)agcDuckParam32Value.getValue(Integer.class),
                    agcDuckParam32Value.valueProperty()));
        }

        // Reads the same map key as agcDuckingTargetLevelValue, so both fields hold the same
        // ValueFX and both target-level properties change together.
        this.agcDuckTargetLevelValue = valuesMap.get("agcDuckingTargetLevel");
        this.agcDuckTargetLevel = new ReadOnlyIntegerWrapper(0);
        if (agcDuckTargetLevelValue != null) {
            agcDuckTargetLevel.bind(Bindings.createIntegerBinding(() -> (Integer)agcDuckTargetLevelValue.getValue(Integer.class),
                    agcDuckTargetLevelValue.valueProperty()));
        }


        // Opens every guard only after all bindings exist. The fields default to false, so any
        // overridden setter reached earlier skips its whole body, including calls from the
        // superclass constructor or from init.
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

        this.agcDuckingModeFlag = true;
        this.agcDuckingThresholdFlag = true;
        this.agcDuckingTargetLevelFlag = true;
        this.agcDuckingGainFlag = true;
        this.agcDuckingAttackFlag = true;
        this.agcDuckingHoldFlag = true;
        this.agcDuckingReleaseFlag = true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The equality test skips the write and the propagation when nothing would change. It also
        // ends the chain once a linked plugin already holds the value, because that plugin's own
        // test then fails.
        if (enabledFlag && isEnabled() != enabled) {
            enabledFlag = false;
            super.setEnabled(enabled);

            // The link helper is looked up per call from the virtual device, so the links in force
            // at call time are used.
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            // The lambda runs the same setter on each facade the link helper hands it, and those
            // calls pass through their own guards. A call that returns to this facade is ignored,
            // because enabledFlag is still false at that point.
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setEnabled(enabled));
            enabledFlag = true;
        }
    }

    @Override
    public void setExpEnabled(boolean enabled) {
        if (expEnabledFlag && isExpEnabled() != enabled) {
            expEnabledFlag = false;
            super.setExpEnabled(enabled);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setExpEnabled(enabled));
            expEnabledFlag = true;
        }
    }

    @Override
    public void setRatio(double ratio) {
        // The value is clamped to 1..100 before the comparison, so 0.5 becomes 1.0 and 250 becomes
        // 100.0. A request that clamps to the current ratio therefore writes and propagates
        // nothing.
        ratio = Math.max(ratio, 1.0);
        ratio = Math.min(ratio, 100.0);
        if (ratioFlag && getRatio() != ratio) {
            ratioFlag = false;
            super.setRatio(ratio);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            // Copied into a final local because the lambda cannot capture the reassigned
            // parameter.
            double finalRatio = ratio;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setRatio(finalRatio));
            ratioFlag = true;
        }
    }

    @Override
    public void setAttack(double attack) {
        // Rounding comes first and clamping second, so results below the floor end up at exactly
        // 0.0025. For example, a request of 0.001 is stored as 0.0025, and 20000 is stored as
        // 10000.
        attack = MathUtils.roundToDecimalDigits(attack, 2);
        attack = Math.max(attack, 0.0025);
        attack = Math.min(attack, 10_000);
        if (attackFlag && getAttack() != attack) {
            attackFlag = false;
            super.setAttack(attack);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalAttack = attack;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setAttack(finalAttack));
            attackFlag = true;
        }
    }

    @Override
    public void setHold(double hold) {
        // Same round-then-clamp order as attack, but with an upper bound of 1250. For example,
        // 2000.0 is stored as 1250.0.
        hold = MathUtils.roundToDecimalDigits(hold, 2);
        hold = Math.max(hold, 0.0025);
        hold = Math.min(hold, 1250);
        if (holdFlag && getHold() != hold) {
            holdFlag = false;
            super.setHold(hold);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalHold = hold;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setHold(finalHold));
            holdFlag = true;
        }
    }

    @Override
    public void setRelease(double release) {
        // Same rounding and bounds as attack: 0.0025 to 10000.
        release = MathUtils.roundToDecimalDigits(release, 2);
        release = Math.max(release, 0.0025);
        release = Math.min(release, 10_000);
        if (releaseFlag && getRelease() != release) {
            releaseFlag = false;
            super.setRelease(release);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalRelease = release;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setRelease(finalRelease));
            releaseFlag = true;
        }
    }

    @Override
    public void setThreshold(double threshold) {
        // The lower bound is −72. The upper bound comes from the shared meter configuration, so
        // the allowed range moves with that configuration rather than with a constant here.
        threshold = Math.max(threshold, -72);
        threshold = Math.min(threshold, DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit());
        if (thresholdFlag && getThreshold() != threshold) {
            thresholdFlag = false;
            super.setThreshold(threshold);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalThreshold = threshold;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setThreshold(finalThreshold));
            thresholdFlag = true;
        }
    }

    @Override
    public void setCompressedOutput(double compressedOutput) {
        // Range −144 to 18; a request of 20 is stored as 18, and −200 as −144.
        compressedOutput = Math.max(compressedOutput, -144);
        compressedOutput = Math.min(compressedOutput, 18);
        if (compressedOutputFlag && getCompressedOutput() != compressedOutput) {
            compressedOutputFlag = false;
            super.setCompressedOutput(compressedOutput);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalCompressedOutput = compressedOutput;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setCompressedOutput(finalCompressedOutput));
            compressedOutputFlag = true;
        }
    }

    @Override
    public void setDryOutput(double dryOutput) {
        // Range −90 to 6, the same as gateOutput; a request of 10 is stored as 6.
        dryOutput = Math.max(dryOutput, -90);
        dryOutput = Math.min(dryOutput, 6);
        if (dryOutputFlag && getDryOutput() != dryOutput) {
            dryOutputFlag = false;
            super.setDryOutput(dryOutput);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalDryOutput = dryOutput;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setDryOutput(finalDryOutput));
            dryOutputFlag = true;
        }
    }

    @Override
    public void setSideChain(boolean sideChain) {
        // Boolean parameters need no clamping, so only the guard and the equality test apply.
        if (sideChainFlag && isSideChain() != sideChain) {
            sideChainFlag = false;
            super.setSideChain(sideChain);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setSideChain(sideChain));
            sideChainFlag = true;
        }
    }

    @Override
    public void setStereo(boolean stereo) {
        if (stereoFlag && isStereo() != stereo) {
            stereoFlag = false;
            super.setStereo(stereo);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setStereo(stereo));
            stereoFlag = true;
        }
    }

    @Override
    public void setGateOutput(double gateOutput) {
        gateOutput = Math.max(gateOutput, -90);
        gateOutput = Math.min(gateOutput, 6);
        if (gateOutputFlag && getGateOutput() != gateOutput) {
            gateOutputFlag = false;
            super.setGateOutput(gateOutput);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalGateOutput = gateOutput;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setGateOutput(finalGateOutput));
            gateOutputFlag = true;
        }
    }

    @Override
    public void setMode(DynamicMode mode) {
        // The current mode is read once before the guard. Enum constants are compared by identity.
        DynamicMode refMode = getMode();
        if (modeFlag && refMode != mode) {
            modeFlag = false;
            super.setMode(mode);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());

            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setMode(mode));
            modeFlag = true;
        }

        // These run every time, even when the mode did not change or the guard was closed. They
        // re-feed the current thresholds through their clamping setters, which write and propagate
        // only if clamping yields a value different from the stored one.
        setThreshold(getThreshold());
        setExpThreshold(getExpThreshold());
    }

    @Override
    public void setSoftness(int softness) {
        // Softness is not range-checked; any int reaches the superclass.
        int refSoftness = getSoftness();
        if (softnessFlag && refSoftness != softness) {
            softnessFlag = false;
            super.setSoftness(softness);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());

            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setSoftness(softness));
            softnessFlag = true;
        }
    }

    @Override
    public void setExpRatio(double ratio) {
        // Same 1 to 100 clamp as setRatio, applied to the expander ratio.
        ratio = Math.max(ratio, 1.0);
        ratio = Math.min(ratio, 100.0);
        if (expRatioFlag && getExpRatio() != ratio) {
            expRatioFlag = false;
            super.setExpRatio(ratio);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalRatio = ratio;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setExpRatio(finalRatio));
            expRatioFlag = true;
        }
    }

    @Override
    public void setExpAttack(double attack) {
        // Same round-then-clamp rule as setAttack, with bounds 0.0025 to 10000.
        attack = MathUtils.roundToDecimalDigits(attack, 2);
        attack = Math.max(attack, 0.0025);
        attack = Math.min(attack, 10_000);
        if (expAttackFlag && getExpAttack() != attack) {
            expAttackFlag = false;
            super.setExpAttack(attack);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalAttack = attack;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setExpAttack(finalAttack));
            expAttackFlag = true;
        }
    }

    @Override
    public void setExpHold(double hold) {
        // Same rule as setHold, with an upper bound of 1250.
        hold = MathUtils.roundToDecimalDigits(hold, 2);
        hold = Math.max(hold, 0.0025);
        hold = Math.min(hold, 1250);
        if (expHoldFlag && getExpHold() != hold) {
            expHoldFlag = false;
            super.setExpHold(hold);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalHold = hold;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setExpHold(finalHold));
            expHoldFlag = true;
        }
    }

    @Override
    public void setExpRelease(double release) {
        // Same rule as setRelease, with bounds 0.0025 to 10000.
        release = MathUtils.roundToDecimalDigits(release, 2);
        release = Math.max(release, 0.0025);
        release = Math.min(release, 10_000);
        if (expReleaseFlag && getExpRelease() != release) {
            expReleaseFlag = false;
            super.setExpRelease(release);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            
            double finalRelease = release;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setExpRelease(finalRelease));
            expReleaseFlag = true;
        }
    }

    @Override
    public void setExpThreshold(double threshold) {
        // Same bounds as setThreshold, including the configured upper limit.
        threshold = Math.max(threshold, -72);
        threshold = Math.min(threshold, DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit());
        if (expThresholdFlag && getExpThreshold() != threshold) {
            expThresholdFlag = false;
            super.setExpThreshold(threshold);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            double finalThreshold = threshold;
            linkHelper.applyToLinkedPlugin(this, prodigyMPDynamicFacade -> prodigyMPDynamicFacade.setExpThreshold(finalThreshold));
            expThresholdFlag = true;
        }
    }

    @Override
    public void setExpMaxGain(int expMaxGain) {
        // Not clamped; the defaults 30 and 60 from resetGateToDefault pass through unchanged.
        int refGain = getExpMaxGain();
        if (expMaxGainFlag && refGain != expMaxGain) {
            expMaxGainFlag = false;
            super.setExpMaxGain(expMaxGain);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
            linkHelper.applyToLinkedPlugin(this, dynamicFacade -> dynamicFacade.setExpMaxGain(expMaxGain));
            expMaxGainFlag = true;
        }
    }

    @Override
    public void setAgcDuckingMode(AGCDuckingMode agcDuckingMode) {
        // Objects.equals keeps the comparison working even when the current mode is null.
        AGCDuckingMode currentMode = getAgcDuckingMode();
        if (agcDuckingModeFlag && !Objects.equals(currentMode, agcDuckingMode)) {
            agcDuckingModeFlag = false;
            // The code is written into the ValueFX instead of calling the superclass. The
            // agcDuckingMode property bound in the constructor then recomputes from the new code.
            int code = agcDuckingMode.getCode();
            agcDuckingModeValue.setValue(code);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this,
                    facade -> facade.setAgcDuckingMode(agcDuckingMode));
            agcDuckingModeFlag = true;
        }
    }

    @Override
    public void setAgcDuckingThreshold(int agcDuckingThreshold) {
        int currentThreshold = getAgcDuckingThreshold();
        if (agcDuckingThresholdFlag && currentThreshold != agcDuckingThreshold) {
            agcDuckingThresholdFlag = false;
            // AGC setters apply no clamping. The raw int goes into the value, and the bound
            // property follows it.
            agcDuckingThresholdValue.setValue(agcDuckingThreshold);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this,
                    facade -> facade.setAgcDuckingThreshold(agcDuckingThreshold));
            agcDuckingThresholdFlag = true;
        }
    }

    @Override
    public void setAgcDuckingTargetLevel(int agcDuckingTargetLevel) {
        int currentTargetLevel = getAgcDuckingTargetLevel();
        if (agcDuckingTargetLevelFlag && currentTargetLevel != agcDuckingTargetLevel) {
            agcDuckingTargetLevelFlag = false;
            // This ValueFX is also the source for agcDuckTargetLevel, so that wrapper updates as
            // well.
            agcDuckingTargetLevelValue.setValue(agcDuckingTargetLevel);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this,
                    facade -> facade.setAgcDuckingTargetLevel(agcDuckingTargetLevel));
            agcDuckingTargetLevelFlag = true;
        }
    }

    @Override
    public void setAgcDuckingGain(int agcDuckingGain) {
        int currentGain = getAgcDuckingGain();
        if (agcDuckingGainFlag && currentGain != agcDuckingGain) {
            agcDuckingGainFlag = false;
            agcDuckingGainValue.setValue(agcDuckingGain);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this,
                    facade -> facade.setAgcDuckingGain(agcDuckingGain));
            agcDuckingGainFlag = true;
        }
    }

    @Override
    public void setAgcDuckingAttack(double agcDuckingAttack) {
        double currentAttack = getAgcDuckingAttack();
        // Doubles are compared with !=, so values that differ only by floating-point noise count
        // as a change and are written and propagated.
        if (agcDuckingAttackFlag && currentAttack != agcDuckingAttack) {
            agcDuckingAttackFlag = false;
            agcDuckingAttackValue.setValue(agcDuckingAttack);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this,
                    facade -> facade.setAgcDuckingAttack(agcDuckingAttack));
            agcDuckingAttackFlag = true;
        }
    }

    @Override
    public void setAgcDuckingHold(double agcDuckingHold) {
        double currentHold = getAgcDuckingHold();
        if (agcDuckingHoldFlag && currentHold != agcDuckingHold) {
            agcDuckingHoldFlag = false;
            agcDuckingHoldValue.setValue(agcDuckingHold);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this,
                    facade -> facade.setAgcDuckingHold(agcDuckingHold));
            agcDuckingHoldFlag = true;
        }
    }

    @Override
    public void setAgcDuckingRelease(double agcDuckingRelease) {
        double currentRelease = getAgcDuckingRelease();
        if (agcDuckingReleaseFlag && currentRelease != agcDuckingRelease) {
            agcDuckingReleaseFlag = false;
            agcDuckingReleaseValue.setValue(agcDuckingRelease);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this,
                    facade -> facade.setAgcDuckingRelease(agcDuckingRelease));
            agcDuckingReleaseFlag = true;
        }
    }

    /**
     * The accessors below return the stored values as they are, which may be null when the map
     * lacked the key.
     */
    public ValueFX getAgcDuckingModeComponentDomainElementFX() {
        return agcDuckingModeValue;
    }

    public ValueFX getAgcDuckingThresholdComponentDomainElementFX() {
        return agcDuckingThresholdValue;
    }

    public ValueFX getAgcDuckingTargetLevelComponentDomainElementFX() {
        return agcDuckingTargetLevelValue;
    }

    public ValueFX getAgcDuckingGainComponentDomainElementFX() {
        return agcDuckingGainValue;
    }

    public ValueFX getAgcDuckingAttackComponentDomainElementFX() {
        return agcDuckingAttackValue;
    }

    public ValueFX getAgcDuckingHoldComponentDomainElementFX() {
        return agcDuckingHoldValue;
    }

    public ValueFX getAgcDuckingReleaseComponentDomainElementFX() {
        return agcDuckingReleaseValue;
    }


    @Override
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        // Returns the superclass elements followed by the seven AGC values, always in this order.
        // Missing AGC values appear as null entries, and the param16 and param32 values are not
        // included.
        ComponentDomainElementFX<?>[] componentDomainElementsFX = super.getComponentDomainElementsFX();
        return ArraysUtils.append(componentDomainElementsFX, new ComponentDomainElementFX<?>[] {
                getAgcDuckingModeComponentDomainElementFX(),
                getAgcDuckingThresholdComponentDomainElementFX(),
                getAgcDuckingTargetLevelComponentDomainElementFX(),
                getAgcDuckingGainComponentDomainElementFX(),
                getAgcDuckingAttackComponentDomainElementFX(),
                getAgcDuckingHoldComponentDomainElementFX(),
                getAgcDuckingReleaseComponentDomainElementFX()
        });
    }

    public ReadOnlyIntegerProperty agcDuckParam16Property() {
        return agcDuckParam16.getReadOnlyProperty();
    }

    public int getAgcDuckParam16() {
        return agcDuckParam16.get();
    }

    /**
     * Unlike the overridden setters, this has no guard, no equality test and no propagation to
     * linked plugins.
     */
    public void setAgcDuckParam16(int agcDuckParam16) {
        this.agcDuckParam16Value.setValue(agcDuckParam16);
    }

    public ReadOnlyIntegerProperty agcDuckParam32Property() {
        return agcDuckParam32.getReadOnlyProperty();
    }

    public int getAgcDuckParam32() {
        return agcDuckParam32.get();
    }

    public void setAgcDuckParam32(int agcDuckParam32) {
        this.agcDuckParam32Value.setValue(agcDuckParam32);
    }



    public void resetCompToDefault() {
        // In SOFT_GATE mode softness is reset to 0 and the ratio is left untouched; other modes
        // reset the ratio to 5.0 instead. Each setter call below propagates to linked plugins on
        // its own. All defaults lie inside their clamps, for example 250.0 within 0.0025 to 10000,
        // so they are stored unchanged.
        if (getMode() == DynamicMode.SOFT_GATE) {
            setSoftness(0);
        } else {
            setRatio(5.0);
        }
        setAttack(10.0);
        setHold(10.0);
        setRelease(250.0);
        setThreshold(-20.0);
    }

    public void resetGateToDefault() {
        // The mode is read once and decides which default set applies. The ratio and threshold
        // defaults are shared by both branches.
        DynamicMode mode = getMode();
        setExpRatio(8.0);
        setExpThreshold(-40.0);

        switch (mode) {
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                setExpAttack(1.0);
                setExpHold(1.0);
                setExpRelease(800.0);
                setExpMaxGain(30);
                break;
            default:
                // 0.0 is below setExpAttack's 0.0025 floor, so this default is actually stored as
                // 0.0025.
                setExpAttack(0.0);
                setExpHold(20.0);
                setExpRelease(350.0);
                setExpMaxGain(60);
                break;
        }
    }


    @Override
    public void copyFromPlugin(DynamicFacade plugin) {
        // The superclass copy runs first; stereo is then copied separately and only for linked
        // channels.
        super.copyFromPlugin(plugin);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
        // Finds the channel that holds this plugin through the DSP facade's plugin-to-channel map.
        // When the plugin is not mapped, the lookup is null and stereo is not copied.
        ProdigyMPDspChannelFX channelFX = (ProdigyMPDspChannelFX) dspFacade.getPluginToChannelMap().get(this);
        if (channelFX != null && linkHelper.isLinkEnabled(channelFX)) {
            // setStereo in turn pushes the copied value to linked plugins through its own guard.
            setStereo(plugin.isStereo());
        }
    }
}
