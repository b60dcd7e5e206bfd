/*
 * Preset that stores one set of dynamics settings as plain fields behind getters and setters, with
 * no logic between them. The fields form groups: the main ratio, timing, threshold and output
 * levels with mode, side-chain and softness; a gate output level; a set of exp-prefixed values
 * switched by expEnabled; and an agcDucking group. Every setter stores its argument unchanged.
 * Range checks, unit conversion and the meaning of the integer codes are left to whatever code
 * fills or reads the preset.
 */
package pro.alvetro.directout.facade.plugin;

import java.io.Serializable;

import pro.alvetro.components.preset.Preset;

/**
 * Implements Serializable, so under standard Java serialization every non-transient field below is
 * part of the stored form. Renaming, removing or retyping a field changes how previously
 * serialized data maps back onto this class.
 */
public class ASMDynamicPreset extends Preset implements Serializable {
    private double ratio;
    private double attack;
    private double hold;
    private double release;
    private double threshold;
    private double compressedOutput;
    private double dryOutput;
    private boolean sideChain;
    /**
     * mode is a bare integer code. No set of constants or range is enforced here, and a preset
     * that is never set leaves it at 0, like the other numeric fields.
     */
    private int mode;

    private double gateOutput;

    /**
     * softness is an int while the neighbouring level fields are doubles, so it cannot hold
     * fractional values.
     */
    private int softness;

    /**
     * expEnabled defaults to false. The exp-prefixed values below are still stored and returned
     * whether or not it is set, so readers must check the flag themselves.
     */
    private boolean expEnabled;
    private double expRatio;
    private double expAttack;
    private double expHold;
    private double expRelease;
    private double expThreshold;
    /**
     * expMaxGain is the only int in the exp group; the other exp values are doubles.
     */
    private int expMaxGain;

    /**
     * In the agcDucking group, mode, threshold, target level and gain are ints, while attack, hold
     * and release are doubles like the main timing fields.
     */
    private int agcDuckingMode;
    private int agcDuckingThreshold;
    private int agcDuckingTargetLevel;
    private int agcDuckingGain;
    private double agcDuckingAttack;
    private double agcDuckingHold;
    private double agcDuckingRelease;

    public boolean isExpEnabled() {
        return expEnabled;
    }

    public void setExpEnabled(boolean expEnabled) {
        this.expEnabled = expEnabled;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public double getAttack() {
        return attack;
    }

    public void setAttack(double attack) {
        this.attack = attack;
    }

    public double getHold() {
        return hold;
    }

    public void setHold(double hold) {
        this.hold = hold;
    }

    public double getRelease() {
        return release;
    }

    public void setRelease(double release) {
        this.release = release;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public double getCompressedOutput() {
        return compressedOutput;
    }

    public void setCompressedOutput(double compressedOutput) {
        this.compressedOutput = compressedOutput;
    }

    public double getDryOutput() {
        return dryOutput;
    }

    public void setDryOutput(double dryOutput) {
        this.dryOutput = dryOutput;
    }

    public boolean isSideChain() {
        return sideChain;
    }

    public void setSideChain(boolean sideChain) {
        this.sideChain = sideChain;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getGateOutput() {
        return gateOutput;
    }

    public void setGateOutput(double gateOutput) {
        this.gateOutput = gateOutput;
    }

    public int getSoftness() {
        return softness;
    }

    public void setSoftness(int softness) {
        this.softness = softness;
    }

    public double getExpRatio() {
        return expRatio;
    }

    public void setExpRatio(double expRatio) {
        this.expRatio = expRatio;
    }

    public double getExpAttack() {
        return expAttack;
    }

    public void setExpAttack(double expAttack) {
        this.expAttack = expAttack;
    }

    public double getExpHold() {
        return expHold;
    }

    public void setExpHold(double expHold) {
        this.expHold = expHold;
    }

    public double getExpRelease() {
        return expRelease;
    }

    public void setExpRelease(double expRelease) {
        this.expRelease = expRelease;
    }

    public double getExpThreshold() {
        return expThreshold;
    }

    public void setExpThreshold(double expThreshold) {
        this.expThreshold = expThreshold;
    }

    public int getExpMaxGain() {
        return expMaxGain;
    }

    public void setExpMaxGain(int expMaxGain) {
        this.expMaxGain = expMaxGain;
    }

    public int getAgcDuckingMode() {
        return agcDuckingMode;
    }

    public void setAgcDuckingMode(int agcDuckingMode) {
        this.agcDuckingMode = agcDuckingMode;
    }

    public int getAgcDuckingThreshold() {
        return agcDuckingThreshold;
    }

    public void setAgcDuckingThreshold(int agcDuckingThreshold) {
        this.agcDuckingThreshold = agcDuckingThreshold;
    }

    public int getAgcDuckingTargetLevel() {
        return agcDuckingTargetLevel;
    }

    public void setAgcDuckingTargetLevel(int agcDuckingTargetLevel) {
        this.agcDuckingTargetLevel = agcDuckingTargetLevel;
    }

    public int getAgcDuckingGain() {
        return agcDuckingGain;
    }

    public void setAgcDuckingGain(int agcDuckingGain) {
        this.agcDuckingGain = agcDuckingGain;
    }

    public double getAgcDuckingAttack() {
        return agcDuckingAttack;
    }

    public void setAgcDuckingAttack(double agcDuckingAttack) {
        this.agcDuckingAttack = agcDuckingAttack;
    }

    public double getAgcDuckingHold() {
        return agcDuckingHold;
    }

    public void setAgcDuckingHold(double agcDuckingHold) {
        this.agcDuckingHold = agcDuckingHold;
    }

    public double getAgcDuckingRelease() {
        return agcDuckingRelease;
    }

    public void setAgcDuckingRelease(double agcDuckingRelease) {
        this.agcDuckingRelease = agcDuckingRelease;
    }
}
