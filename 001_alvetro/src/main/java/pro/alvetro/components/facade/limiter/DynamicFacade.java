/*
 * Exposes one dynamics stage of a virtual device as JavaFX read-only properties, covering
 * compressor, expander, mode, side chain and output settings, each backed by a ValueFX. init
 * stores each ValueFX and binds a read-only wrapper to its valueProperty. Reads therefore come
 * from the wrappers, while every setter writes only to the ValueFX, and the new value reaches the
 * getter through that binding. The mode property also drives the derived compActive and expActive
 * flags. The AGC ducking settings, visualization mode and active section live only in local
 * wrappers and never touch a ValueFX. The ValueFX objects are handed out as
 * ComponentDomainElementFX for the plugin base class, copyFromPlugin copies settings between
 * facades through the setters, and the StageBuildingElement methods place the stage under its
 * virtual device.
 */
package pro.alvetro.components.facade.limiter;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.MathUtils;

/**
 * Abstract because subclasses supply resetCompToDefault and resetGateToDefault; the PluginFacade
 * type argument is DynamicFacade itself, so copyFromPlugin accepts any other dynamics facade,
 * whatever its subclass.
 */
public abstract class DynamicFacade extends PluginFacade<DynamicFacade> implements StageBuildingElement {

    /**
     * Backing ValueFX per setting, used by the setters and the ComponentDomainElementFX getters.
     * All are null after the two-argument constructor until init runs, and each stays null if init
     * is given null for it.
     */
    private ValueFX enabledValue;
    private ValueFX expEnabledValue;
    private ValueFX ratioValue;
    private ValueFX attackValue;
    private ValueFX holdValue;
    private ValueFX releaseValue;
    private ValueFX thresholdValue;
    private ValueFX compressedOutputValue;
    private ValueFX dryOutputValue;
    private ValueFX sideChainValue;
    private ValueFX keyValue;
    private ValueFX stereoValue;
    private ValueFX gateOutputValue;
    private ValueFX modeValue;
    private ValueFX softnessValue;
    private ValueFX expRatioValue;
    private ValueFX expAttackValue;
    private ValueFX expHoldValue;
    private ValueFX expReleaseValue;
    private ValueFX expThresholdValue;
    private ValueFX expMaxGainValue;

    /**
     * Read-only mirrors of the ValueFX fields above. Until init binds them they hold the wrapper
     * defaults (false, 0 or 0.0). A wrapper whose ValueFX is null on a later init is unbound and
     * keeps its last value.
     */
    private final ReadOnlyBooleanWrapper enabled = new ReadOnlyBooleanWrapper();
    private final ReadOnlyBooleanWrapper expEnabled = new ReadOnlyBooleanWrapper();

    private final ReadOnlyDoubleWrapper ratio = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper attack = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper hold = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper release = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper threshold = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper compressedOutput = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper dryOutput = new ReadOnlyDoubleWrapper();
    private final ReadOnlyBooleanWrapper sideChain = new ReadOnlyBooleanWrapper();
    private final ReadOnlyIntegerWrapper key = new ReadOnlyIntegerWrapper();
    private final ReadOnlyBooleanWrapper stereo = new ReadOnlyBooleanWrapper();
    private final ReadOnlyDoubleWrapper gateOutput = new ReadOnlyDoubleWrapper();
    /**
     * Starts at COMP_GATE, so getMode is non-null even before init. Once bound, it holds whatever
     * DynamicMode.fromCode returns for the stored code.
     */
    private final ReadOnlyObjectWrapper<DynamicMode> mode = new ReadOnlyObjectWrapper<>(DynamicMode.COMP_GATE);
    private final ReadOnlyIntegerWrapper softness = new ReadOnlyIntegerWrapper();

    private final ReadOnlyDoubleWrapper expRatio = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper expAttack = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper expHold = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper expRelease = new ReadOnlyDoubleWrapper();
    private final ReadOnlyDoubleWrapper expThreshold = new ReadOnlyDoubleWrapper();
    private final ReadOnlyIntegerWrapper expMaxGain = new ReadOnlyIntegerWrapper();




    /**
     * These AGC ducking wrappers are protected so subclasses can reach them, and no ValueFX backs
     * them. They change only through their setters, are not listed in
     * getComponentDomainElementsFX, and start at OFF, 0, 0, 0, 10, 10 and 250.
     */
    protected final ReadOnlyObjectWrapper<AGCDuckingMode> agcDuckingMode = new ReadOnlyObjectWrapper<>(AGCDuckingMode.OFF);
    protected final ReadOnlyIntegerWrapper agcDuckingThreshold = new ReadOnlyIntegerWrapper(0);
    protected final ReadOnlyIntegerWrapper agcDuckingTargetLevel = new ReadOnlyIntegerWrapper(0);
    protected final ReadOnlyIntegerWrapper agcDuckingGain = new ReadOnlyIntegerWrapper(0);
    protected final ReadOnlyDoubleWrapper agcDuckingAttack = new ReadOnlyDoubleWrapper(10);
    protected final ReadOnlyDoubleWrapper agcDuckingHold = new ReadOnlyDoubleWrapper(10);
    protected final ReadOnlyDoubleWrapper agcDuckingRelease = new ReadOnlyDoubleWrapper(250);


    /**
     * Derived only from mode, inside init. Both stay false until init gets a non-null modeValue,
     * even though mode already defaults to COMP_GATE, which would make both true once bound.
     */
    private final ReadOnlyBooleanWrapper compActive = new ReadOnlyBooleanWrapper();
    private final ReadOnlyBooleanWrapper expActive = new ReadOnlyBooleanWrapper();


    /**
     * Display state held only in this facade, starting at DYNAMICS; nothing in this class reads
     * it.
     */
    private final ReadOnlyObjectWrapper<DynamicVisualizationMode> visualizationMode = new ReadOnlyObjectWrapper<DynamicVisualizationMode>(DynamicVisualizationMode.DYNAMICS);

    /**
     * Dynamics section shown in the editors: FIRST is the compressor, SECOND the expander. Held
     * only in this facade, like visualizationMode, and starts as FIRST.
     */
    public enum Section {
        FIRST, SECOND
    }

    private final ReadOnlyObjectWrapper<Section> activeSection = new ReadOnlyObjectWrapper<>(Section.FIRST);

    /**
     * Leaves every ValueFX null. init must be called before any setter other than the AGC,
     * visualization and section ones, since the other setters dereference their ValueFX field and
     * throw NullPointerException on null.
     */
    public DynamicFacade(VirtualDeviceFX virtualDeviceFX, int number) {
        super(virtualDeviceFX, number);
    }


    /**
     * Calls init right away with the same arguments. They are positional and follow init's order,
     * where expThresholdValue comes before expRatioValue and the enabled flags lead. This differs
     * from the field order, so swapping two arguments of the same type compiles silently.
     */
    public DynamicFacade(VirtualDeviceFX virtualDeviceFX,
                               int number,
                               ValueFX enabledValue,
                               ValueFX expEnabledValue,
                               ValueFX ratioValue,
                               ValueFX attackValue,
                               ValueFX holdValue,
                               ValueFX releaseValue,
                               ValueFX thresholdValue,
                               ValueFX compressedOutputValue,
                               ValueFX dryOutputValue,
                               ValueFX sideChainValue,
                               ValueFX keyValue,
                               ValueFX stereoValue,
                               ValueFX gateOutputValue,
                               ValueFX modeValue,
                               ValueFX softnessValue,
                               ValueFX expThresholdValue,
                               ValueFX expRatioValue,
                               ValueFX expAttackValue,
                               ValueFX expHoldValue,
                               ValueFX expReleaseValue,
                               ValueFX expMaxGainValue) {
        this(virtualDeviceFX, number);
        init(
                enabledValue,
                expEnabledValue,
                ratioValue,
                attackValue,
                holdValue,
                releaseValue,
                thresholdValue,
                compressedOutputValue,
                dryOutputValue,
                sideChainValue,
                keyValue,
                stereoValue,
                gateOutputValue,
                modeValue,
                softnessValue,
                expThresholdValue,
                expRatioValue,
                expAttackValue,
                expHoldValue,
                expReleaseValue,
                expMaxGainValue
        );
    }

    /**
     * Can run more than once to rebind the facade to new ValueFX objects; each wrapper is unbound
     * before it is rebound. A null argument leaves its wrapper unbound at its last value, and the
     * matching setter then throws NullPointerException while the matching ComponentDomainElementFX
     * getter returns null.
     */
    public void init(ValueFX enabledValue,
                     ValueFX expEnabledValue,
                     ValueFX ratioValue,
                     ValueFX attackValue,
                     ValueFX holdValue,
                     ValueFX releaseValue,
                     ValueFX thresholdValue,
                     ValueFX compressedOutputValue,
                     ValueFX dryOutputValue,
                     ValueFX sideChainValue,
                     ValueFX keyValue,
                     ValueFX stereoValue,
                     ValueFX gateOutputValue,
                     ValueFX modeValue,
                     ValueFX softnessValue,
                     ValueFX expThresholdValue,
                     ValueFX expRatioValue,
                     ValueFX expAttackValue,
                     ValueFX expHoldValue,
                     ValueFX expReleaseValue,
                     ValueFX expMaxGainValue
                     ) {

        this.enabledValue = enabledValue;
        this.expEnabledValue = expEnabledValue;
        this.ratioValue = ratioValue;
        this.attackValue = attackValue;
        this.holdValue = holdValue;
        this.releaseValue = releaseValue;
        this.thresholdValue = thresholdValue;
        this.compressedOutputValue = compressedOutputValue;
        this.dryOutputValue = dryOutputValue;
        this.sideChainValue = sideChainValue;
        this.keyValue = keyValue;
        this.stereoValue = stereoValue;
        this.gateOutputValue = gateOutputValue;
        this.modeValue = modeValue;
        this.softnessValue = softnessValue;
        this.expThresholdValue = expThresholdValue;
        this.expRatioValue = expRatioValue;
        this.expAttackValue = expAttackValue;
        this.expHoldValue = expHoldValue;
        this.expReleaseValue = expReleaseValue;
        this.expMaxGainValue = expMaxGainValue;

        // Unbinding first matters for the null case. Without it, a null argument on a repeated
        // init would leave the wrapper still following the previous ValueFX instead of detaching.
        this.enabled.unbind();
        if (enabledValue != null) {
            // The binding lists only valueProperty as a dependency, so a change there invalidates
            // it and the lambda reads getValue again and casts it. The held value therefore has to
            // fit the cast, here a boolean.
            this.enabled.bind(Bindings.createBooleanBinding(() -> (boolean)enabledValue.getValue(), enabledValue.valueProperty()));
        }

        this.expEnabled.unbind();
        if (expEnabledValue != null) {
            this.expEnabled.bind(Bindings.createBooleanBinding(() -> (boolean)expEnabledValue.getValue(), expEnabledValue.valueProperty()));
        }


        this.ratio.unbind();
        if (ratioValue != null) {
            // Each double setting is read back with a direct double cast, so its ValueFX must hold
            // something that casts to double; the same pattern follows for every double wrapper
            // below.
            this.ratio.bind(Bindings.createDoubleBinding(() -> (double)ratioValue.getValue(), ratioValue.valueProperty()));
        }

        this.attack.unbind();
        if (attackValue != null) {
            this.attack.bind(Bindings.createDoubleBinding(() -> (double)attackValue.getValue(), attackValue.valueProperty()));
        }

        this.hold.unbind();
        if (holdValue != null) {
            this.hold.bind(Bindings.createDoubleBinding(() -> (double)holdValue.getValue(), holdValue.valueProperty()));
        }

        this.release.unbind();
        if (releaseValue != null) {
            this.release.bind(Bindings.createDoubleBinding(() -> (double)releaseValue.getValue(), releaseValue.valueProperty()));
        }

        this.threshold.unbind();
        if (thresholdValue != null) {
            this.threshold.bind(Bindings.createDoubleBinding(() -> (double)thresholdValue.getValue(), thresholdValue.valueProperty()));
        }

        this.compressedOutput.unbind();
        if (compressedOutputValue != null) {
            this.compressedOutput.bind(Bindings.createDoubleBinding(() -> (double)compressedOutputValue.getValue(), compressedOutputValue.valueProperty()));
        }

        this.dryOutput.unbind();
        if (dryOutputValue != null) {
            this.dryOutput.bind(Bindings.createDoubleBinding(() -> (double)dryOutputValue.getValue(), dryOutputValue.valueProperty()));
        }

        this.sideChain.unbind();
        if (sideChainValue != null) {
            this.sideChain.bind(Bindings.createBooleanBinding(() -> (boolean)sideChainValue.getValue(), sideChainValue.valueProperty()));
        }

        this.key.unbind();
        if (keyValue != null) {
            // key, softness and expMaxGain are read with an int cast, while sideChain and stereo
            // use boolean casts.
            this.key.bind(Bindings.createIntegerBinding(() -> (int)keyValue.getValue(), keyValue.valueProperty()));
        }

        this.stereo.unbind();
        if (stereoValue != null) {
            this.stereo.bind(Bindings.createBooleanBinding(() -> (boolean)stereoValue.getValue(), stereoValue.valueProperty()));
        }

        this.gateOutput.unbind();
        if (gateOutputValue != null) {
            this.gateOutput.bind(Bindings.createDoubleBinding(() -> (double)gateOutputValue.getValue(), gateOutputValue.valueProperty()));
        }

        // mode is unbound even when modeValue is null, but compActive and expActive are rebound
        // only inside the branch. With a null modeValue they keep following the now unbound mode,
        // which keeps its last value.
        this.mode.unbind();
        if (modeValue != null) {
            // Which sections are active follows from the current mode
            this.compActive.bind(
                    Bindings.createBooleanBinding(() -> {
                        // For example, SOFT_GATE returns true here. Any mode not listed falls out
                        // of the switch, since there is no default case, and returns false.
                        switch (getMode()) {
                            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                            case COMP_GATE:
                            case LIMITER_GATE:
                            case SOFT_GATE:
                                return true;
                        }
                        return false;
                    }, mode));

            this.expActive.bind(
                    Bindings.createBooleanBinding(() -> {
                        // This is the same list without SOFT_GATE. In SOFT_GATE only compActive is
                        // true, in COMP_GATE both are true, and in any unlisted mode both are
                        // false.
                        switch (getMode()) {
                            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                            case COMP_GATE:
                            case LIMITER_GATE:
                                return true;
                        }
                        return false;
                    }, mode));

            this.mode.bind(
                    Bindings.createObjectBinding(() -> {
                        // setMode stores getCode values, and this reads the stored code as an
                        // Integer and maps it back through DynamicMode.fromCode; the result
                        // becomes the value of mode and therefore of getMode.
                        Integer code = modeValue.getValue(Integer.class);
                        DynamicMode dynamicMode = DynamicMode.fromCode(code);
                        return dynamicMode;
                    }, modeValue.valueProperty())
            );
        }



        this.softness.unbind();
        if (softnessValue != null) {
            this.softness.bind(Bindings.createIntegerBinding(() -> (int)softnessValue.getValue(), softnessValue.valueProperty()));
        }

        this.expRatio.unbind();
        if (expRatioValue != null) {
            this.expRatio.bind(Bindings.createDoubleBinding(() -> (double)expRatioValue.getValue(), expRatioValue.valueProperty()));
        }

        this.expAttack.unbind();
        if (expAttackValue != null) {
            this.expAttack.bind(Bindings.createDoubleBinding(() -> (double)expAttackValue.getValue(), expAttackValue.valueProperty()));
        }

        this.expHold.unbind();
        if (expHoldValue != null) {
            this.expHold.bind(Bindings.createDoubleBinding(() -> (double)expHoldValue.getValue(), expHoldValue.valueProperty()));
        }

        this.expRelease.unbind();
        if (expReleaseValue != null) {
            this.expRelease.bind(Bindings.createDoubleBinding(() -> (double)expReleaseValue.getValue(), expReleaseValue.valueProperty()));
        }

        this.expThreshold.unbind();
        if (expThresholdValue != null) {
            this.expThreshold.bind(Bindings.createDoubleBinding(() -> (double)expThresholdValue.getValue(), expThresholdValue.valueProperty()));
        }

        this.expMaxGain.unbind();
        if (expMaxGainValue != null) {
            this.expMaxGain.bind(Bindings.createIntegerBinding(() -> (int)expMaxGainValue.getValue(), expMaxGainValue.valueProperty()));
        }
    }


    /**
     * Each property accessor returns the read-only view, so callers can observe or bind to it but
     * can change the value only through the setter and its ValueFX.
     */
    public ReadOnlyBooleanProperty enabledProperty() {
        return this.enabled.getReadOnlyProperty();
    }

    /**
     * Writes only to the ValueFX. isEnabled shows the new value once that ValueFX's valueProperty
     * changes, through the binding set up in init.
     */
    public void setEnabled(boolean enabled) {
        enabledValue.setValue(enabled);
    }

    public boolean isEnabled() {
        return this.enabled.get();
    }


    public ReadOnlyBooleanProperty expEnabledProperty() {
        return this.expEnabled.getReadOnlyProperty();
    }

    public void setExpEnabled(boolean enabled) {
        expEnabledValue.setValue(enabled);
    }

    public boolean isExpEnabled() {
        return this.expEnabled.get();
    }

    public ReadOnlyDoubleProperty ratioProperty() {
        return this.ratio.getReadOnlyProperty();
    }

    public double getRatio() {
        return this.ratio.get();
    }

    /**
     * The ratio is passed through MathUtils.roundToDecimalDigits with 2 digits before being
     * stored. Attack, hold, release and the expander's ratio, attack, hold and release use 2
     * digits too, while threshold, compressed output, dry output and expander threshold use 1.
     */
    public void setRatio(double ratio) {
        ratio = MathUtils.roundToDecimalDigits(ratio, 2);
        ratioValue.setValue(ratio);
    }

    public ReadOnlyDoubleProperty attackProperty() {
        return this.attack.getReadOnlyProperty();
    }

    public void setAttack(double attack) {
        attack = MathUtils.roundToDecimalDigits(attack, 2);
        attackValue.setValue(attack);
    }

    public double getAttack() {
        return this.attack.get();
    }

    public ReadOnlyDoubleProperty holdProperty() {
        return this.hold.getReadOnlyProperty();
    }

    public void setHold(double hold) {
        hold = MathUtils.roundToDecimalDigits(hold, 2);
        holdValue.setValue(hold);
    }

    public double getHold() {
        return this.hold.get();
    }

    public ReadOnlyDoubleProperty releaseProperty() {
        return this.release.getReadOnlyProperty();
    }

    public void setRelease(double release) {
        release = MathUtils.roundToDecimalDigits(release, 2);
        releaseValue.setValue(release);
    }

    public double getRelease() {
        return this.release.get();
    }


    public ReadOnlyDoubleProperty thresholdProperty() {
        return this.threshold.getReadOnlyProperty();
    }

    /**
     * Threshold uses a digit count of 1, unlike the timing and ratio setters, which use 2.
     */
    public void setThreshold(double threshold) {
        threshold = MathUtils.roundToDecimalDigits(threshold, 1);
        thresholdValue.setValue(threshold);
    }

    public double getThreshold() {
        return this.threshold.get();
    }

    public ReadOnlyDoubleProperty compressedOutputProperty() {
        return this.compressedOutput.getReadOnlyProperty();
    }

    /**
     * Same single-digit rounding as threshold before the value reaches the ValueFX.
     */
    public void setCompressedOutput(double compressedOutput) {
        compressedOutput = MathUtils.roundToDecimalDigits(compressedOutput, 1);
        compressedOutputValue.setValue(compressedOutput);
    }

    public double getCompressedOutput() {
        return this.compressedOutput.get();
    }


    public ReadOnlyDoubleProperty dryOutputProperty() {
        return this.dryOutput.getReadOnlyProperty();
    }

    public void setDryOutput(double dryOutput) {
        dryOutput = MathUtils.roundToDecimalDigits(dryOutput, 1);
        dryOutputValue.setValue(dryOutput);
    }

    public double getDryOutput() {
        return this.dryOutput.get();
    }

    public ReadOnlyBooleanProperty sideChainProperty() {
        return this.sideChain.getReadOnlyProperty();
    }

    /**
     * Boolean and integer setters (side chain, key, stereo, softness, expander max gain) pass the
     * value through unchanged.
     */
    public void setSideChain(boolean sideChain) {
        sideChainValue.setValue(sideChain);
    }

    public boolean isSideChain() {
        return this.sideChain.get();
    }

    public ReadOnlyIntegerProperty keyProperty() {
        return this.key.getReadOnlyProperty();
    }

    public void setKey(int key) {
        keyValue.setValue(key);
    }

    public int getKey() {
        return this.key.get();
    }

    public ReadOnlyBooleanProperty stereoProperty() {
        return this.stereo.getReadOnlyProperty();
    }

    public void setStereo(boolean stereo) {
        stereoValue.setValue(stereo);
    }

    public boolean isStereo() {
        return this.stereo.get();
    }

    public ReadOnlyDoubleProperty gateOutputProperty() {
        return this.gateOutput.getReadOnlyProperty();
    }

    /**
     * Unlike the other double setters, gate output is stored as given, with no rounding step.
     */
    public void setGateOutput(double gateOutput) {
        gateOutputValue.setValue(gateOutput);
    }

    public double getGateOutput() {
        return this.gateOutput.get();
    }

    public ReadOnlyObjectProperty<DynamicMode> modeProperty() {
        return this.mode.getReadOnlyProperty();
    }

    /**
     * Stores the mode's integer code, not the enum. A null mode throws NullPointerException on
     * getCode. getMode then returns what DynamicMode.fromCode maps the stored code to.
     */
    public void setMode(DynamicMode mode) {
        int code = mode.getCode();
        modeValue.setValue(code);
    }

    /**
     * Also read by the compActive and expActive bindings whenever they recompute.
     */
    public DynamicMode getMode() {
        return this.mode.get();
    }

    public ReadOnlyIntegerProperty softnessProperty() {
        return this.softness.getReadOnlyProperty();
    }

    public void setSoftness(int softness) {
        softnessValue.setValue(softness);
    }

    public int getSoftness() {
        return this.softness.get();
    }

    public ReadOnlyDoubleProperty expRatioProperty() {
        return this.expRatio.getReadOnlyProperty();
    }

    public double getExpRatio() {
        return this.expRatio.get();
    }

    public void setExpRatio(double expRatio) {
        expRatio = MathUtils.roundToDecimalDigits(expRatio, 2);
        expRatioValue.setValue(expRatio);
    }

    public double getExpAttack() {
        return this.expAttack.get();
    }

    public ReadOnlyDoubleProperty expAttackProperty() {
        return this.expAttack.getReadOnlyProperty();
    }

    public void setExpAttack(double expAttack) {
        expAttack = MathUtils.roundToDecimalDigits(expAttack, 2);
        expAttackValue.setValue(expAttack);
    }


    public double getExpHold() {
        return this.expHold.get();
    }

    public ReadOnlyDoubleProperty expHoldProperty() {
        return this.expHold.getReadOnlyProperty();
    }

    public void setExpHold(double expHold) {
        expHold = MathUtils.roundToDecimalDigits(expHold, 2);
        expHoldValue.setValue(expHold);
    }

    public double getExpRelease() {
        return this.expRelease.get();
    }

    public ReadOnlyDoubleProperty expReleaseProperty() {
        return this.expRelease.getReadOnlyProperty();
    }

    public void setExpRelease(double expRelease) {
        expRelease = MathUtils.roundToDecimalDigits(expRelease, 2);
        expReleaseValue.setValue(expRelease);
    }

    public double getExpThreshold() {
        return this.expThreshold.get();
    }

    public ReadOnlyDoubleProperty expThresholdProperty() {
        return this.expThreshold.getReadOnlyProperty();
    }

    public void setExpThreshold(double expThreshold) {
        expThreshold = MathUtils.roundToDecimalDigits(expThreshold, 1);
        expThresholdValue.setValue(expThreshold);
    }

    public int getExpMaxGain() {
        return this.expMaxGain.get();
    }

    public ReadOnlyIntegerProperty expMaxGainProperty() {
        return this.expMaxGain.getReadOnlyProperty();
    }

    public void setExpMaxGain(int expMaxGain) {
        expMaxGainValue.setValue(expMaxGain);
    }

    /**
     * No setter exists; the value comes only from the mode binding made in init, so it changes
     * only through setMode or a change to the mode ValueFX.
     */
    public boolean isCompActive() {
        return compActive.get();
    }

    public ReadOnlyBooleanProperty compActiveProperty() {
        return compActive;
    }

    public boolean isExpActive() {
        return expActive.get();
    }

    public ReadOnlyBooleanProperty expActiveProperty() {
        return expActive;
    }

    /**
     * The AGC ducking accessors read the local wrappers, which hold the field defaults until a
     * setter or a subclass changes them.
     */
    public ReadOnlyObjectProperty<AGCDuckingMode> agcDuckingModeProperty() {
        return this.agcDuckingMode.getReadOnlyProperty();
    }

    public AGCDuckingMode getAgcDuckingMode() {
        return this.agcDuckingMode.get();
    }

    /**
     * The AGC ducking setters write the local wrapper directly. The new value is visible at once,
     * with no rounding and no ValueFX involved.
     */
    public void setAgcDuckingMode(AGCDuckingMode mode) {
        this.agcDuckingMode.set(mode);
    }

    public ReadOnlyIntegerProperty agcDuckingThresholdProperty() {
        return this.agcDuckingThreshold.getReadOnlyProperty();
    }

    public int getAgcDuckingThreshold() {
        return this.agcDuckingThreshold.get();
    }

    public void setAgcDuckingThreshold(int agcDuckingThreshold) {
        this.agcDuckingThreshold.set(agcDuckingThreshold);
    }

    public ReadOnlyIntegerProperty agcDuckingTargetLevelProperty() {
        return this.agcDuckingTargetLevel.getReadOnlyProperty();
    }

    public int getAgcDuckingTargetLevel() {
        return this.agcDuckingTargetLevel.get();
    }

    public void setAgcDuckingTargetLevel(int agcDuckingTargetLevel) {
        this.agcDuckingTargetLevel.set(agcDuckingTargetLevel);
    }

    public ReadOnlyIntegerProperty agcDuckingGainProperty() {
        return this.agcDuckingGain.getReadOnlyProperty();
    }

    public int getAgcDuckingGain() {
        return this.agcDuckingGain.get();
    }

    public void setAgcDuckingGain(int agcDuckingGain) {
        this.agcDuckingGain.set(agcDuckingGain);
    }

    public ReadOnlyDoubleProperty agcDuckingAttackProperty() {
        return this.agcDuckingAttack.getReadOnlyProperty();
    }

    public double getAgcDuckingAttack() {
        return this.agcDuckingAttack.get();
    }

    public void setAgcDuckingAttack(double agcDuckingAttack) {
        this.agcDuckingAttack.set(agcDuckingAttack);
    }

    public ReadOnlyDoubleProperty agcDuckingHoldProperty() {
        return this.agcDuckingHold.getReadOnlyProperty();
    }

    public double getAgcDuckingHold() {
        return this.agcDuckingHold.get();
    }

    public void setAgcDuckingHold(double agcDuckingHold) {
        this.agcDuckingHold.set(agcDuckingHold);
    }

    public ReadOnlyDoubleProperty agcDuckingReleaseProperty() {
        return this.agcDuckingRelease.getReadOnlyProperty();
    }

    public double getAgcDuckingRelease() {
        return this.agcDuckingRelease.get();
    }

    public void setAgcDuckingRelease(double agcDuckingRelease) {
        this.agcDuckingRelease.set(agcDuckingRelease);
    }

    public ReadOnlyObjectProperty<DynamicVisualizationMode> visualizationModeProperty() {
        return this.visualizationMode.getReadOnlyProperty();
    }

    public DynamicVisualizationMode getVisualizationMode() {
        return this.visualizationMode.get();
    }

    /**
     * Changes only local display state; no ValueFX or derived flag depends on it.
     */
    public void setVisualizationMode(DynamicVisualizationMode mode) {
        this.visualizationMode.set(mode);
    }

    public ReadOnlyObjectProperty<Section> activeSectionProperty() {
        return this.activeSection.getReadOnlyProperty();
    }

    public Section getActiveSection() {
        return this.activeSection.get();
    }

    /**
     * Held only here like visualizationMode, and the value is stored as given.
     */
    public void setActiveSection(Section section) {
        this.activeSection.set(section);
    }

    /**
     * Subclasses decide what the default compressor and gate values are and how they are written.
     */
    public abstract void resetCompToDefault();

    public abstract void resetGateToDefault();

    /**
     * Each getter casts the stored ValueFX to a raw ComponentDomainElementFX. It returns null when
     * init got null for that slot, and throws ClassCastException if the stored object is not a
     * ComponentDomainElementFX.
     */
    public ComponentDomainElementFX<?> getEnabledComponentDomainElementFX() {
        return (ComponentDomainElementFX) enabledValue;
    }
    public ComponentDomainElementFX<?> getExpEnabledComponentDomainElementFX() {
        return (ComponentDomainElementFX) expEnabledValue;
    }
    public ComponentDomainElementFX<?> getHoldComponentDomainElementFX() {
        return (ComponentDomainElementFX) holdValue;
    }
    public ComponentDomainElementFX<?> getRatioComponentDomainElementFX() {
        return (ComponentDomainElementFX) ratioValue;
    }
    public ComponentDomainElementFX<?> getAttackComponentDomainElementFX() {
        return (ComponentDomainElementFX) attackValue;
    }
    public ComponentDomainElementFX<?> getReleaseComponentDomainElementFX() {
        return (ComponentDomainElementFX) releaseValue;
    }
    public ComponentDomainElementFX<?> getThresholdComponentDomainElementFX() {
        return (ComponentDomainElementFX) thresholdValue;
    }
    public ComponentDomainElementFX<?> getCompressedOutputComponentDomainElementFX() {
        return (ComponentDomainElementFX) compressedOutputValue;
    }
    public ComponentDomainElementFX<?> getDryOutputComponentDomainElementFX() {
        return (ComponentDomainElementFX) dryOutputValue;
    }
    public ComponentDomainElementFX<?> getSideChainComponentDomainElementFX() {
        return (ComponentDomainElementFX) sideChainValue;
    }
    public ComponentDomainElementFX<?> getKeyComponentDomainElementFX() {
        return (ComponentDomainElementFX) keyValue;
    }
    public ComponentDomainElementFX<?> getStereoComponentDomainElementFX() {
        return (ComponentDomainElementFX) stereoValue;
    }
    public ComponentDomainElementFX<?> getGateOutputComponentDomainElementFX() {
        return (ComponentDomainElementFX) gateOutputValue;
    }
    public ComponentDomainElementFX<?> getModeComponentDomainElementFX() {
        return (ComponentDomainElementFX) modeValue;
    }
    public ComponentDomainElementFX<?> getSoftnessComponentDomainElementFX() {
        return (ComponentDomainElementFX) softnessValue;
    }
    public ComponentDomainElementFX<?> getExpHoldComponentDomainElementFX() {
        return (ComponentDomainElementFX) expHoldValue;
    }
    public ComponentDomainElementFX<?> getExpRatioComponentDomainElementFX() {
        return (ComponentDomainElementFX) expRatioValue;
    }
    public ComponentDomainElementFX<?> getExpAttackComponentDomainElementFX() {
        return (ComponentDomainElementFX) expAttackValue;
    }
    public ComponentDomainElementFX<?> getExpReleaseComponentDomainElementFX() {
        return (ComponentDomainElementFX) expReleaseValue;
    }
    public ComponentDomainElementFX<?> getExpThresholdComponentDomainElementFX() {
        return (ComponentDomainElementFX) expThresholdValue;
    }
    public ComponentDomainElementFX<?> getExpMaxGainComponentDomainElementFX() {
        return (ComponentDomainElementFX) expMaxGainValue;
    }

    /**
     * Lists 21 backing elements in a fixed order, with hold before ratio, which differs from
     * init's parameter order. Entries can be null. The AGC ducking, visualization and section
     * state are not included because no ValueFX backs them.
     */
    @Override
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX[]{
                getEnabledComponentDomainElementFX(),
                getExpEnabledComponentDomainElementFX(),
                getHoldComponentDomainElementFX(),
                getRatioComponentDomainElementFX(),
                getAttackComponentDomainElementFX(),
                getReleaseComponentDomainElementFX(),
                getThresholdComponentDomainElementFX(),
                getCompressedOutputComponentDomainElementFX(),
                getDryOutputComponentDomainElementFX(),
                getSideChainComponentDomainElementFX(),
                getKeyComponentDomainElementFX(),
                getStereoComponentDomainElementFX(),
                getGateOutputComponentDomainElementFX(),
                getModeComponentDomainElementFX(),
                getSoftnessComponentDomainElementFX(),
                getExpHoldComponentDomainElementFX(),
                getExpRatioComponentDomainElementFX(),
                getExpAttackComponentDomainElementFX(),
                getExpReleaseComponentDomainElementFX(),
                getExpThresholdComponentDomainElementFX(),
                getExpMaxGainComponentDomainElementFX()
        };
    }

    /**
     * Copies through this facade's setters, so each value is rounded again by the setter and
     * written to this facade's ValueFX objects. The source is only read through its getters, so
     * its values are the ones its bindings currently hold.
     */
    @Override
    public void copyFromPlugin(DynamicFacade plugin) {
        // Copying a facade onto itself is skipped entirely.
        if (plugin == this) return;


        // Key, stereo, visualizationMode, activeSection and the AGC ducking mode, target level,
        // attack, hold and release are not copied. This facade keeps its own values for them.
        this.setEnabled(plugin.isEnabled());
        this.setExpEnabled(plugin.isExpEnabled());
        // setMode receives the source's enum and writes its code; a null mode from the source
        // would throw here before any later setting is copied.
        this.setMode(plugin.getMode());
        this.setAttack(plugin.getAttack());
        this.setRatio(plugin.getRatio());
        this.setRelease(plugin.getRelease());
        this.setHold(plugin.getHold());
        this.setThreshold(plugin.getThreshold());
        this.setCompressedOutput(plugin.getCompressedOutput());
        this.setDryOutput(plugin.getDryOutput());
        this.setSideChain(plugin.isSideChain());
        this.setGateOutput(plugin.getGateOutput());
        this.setSoftness(plugin.getSoftness());
        this.setExpAttack(plugin.getExpAttack());
        this.setExpRatio(plugin.getExpRatio());
        this.setExpRelease(plugin.getExpRelease());
        this.setExpHold(plugin.getExpHold());
        this.setExpThreshold(plugin.getExpThreshold());
        this.setExpMaxGain(plugin.getExpMaxGain());

        // Of the AGC ducking settings only threshold and gain are copied, and they go straight
        // into the local wrappers.
        this.setAgcDuckingThreshold(plugin.getAgcDuckingThreshold());
        this.setAgcDuckingGain(plugin.getAgcDuckingGain());
    }


    /**
     * Marks this element as a dynamics stage for stage building.
     */
    @Override
    public StageType getStageType() {
        return StageType.DYNAMIC;
    }


    /**
     * The owning virtual device is this element's parent in the stage building hierarchy.
     */
    @Override
    public StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    /**
     * A one-element array holding getNumber(), so this stage is placed by its number alone under
     * its parent.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{getNumber()};
    }


}
