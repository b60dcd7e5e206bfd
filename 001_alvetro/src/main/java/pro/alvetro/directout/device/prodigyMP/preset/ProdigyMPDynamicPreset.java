package pro.alvetro.directout.device.prodigyMP.preset;

import java.io.Serializable;

import pro.alvetro.components.preset.Preset;

/**
 * Dynamics settings; every field starts at zero or false on a new instance, and no setter checks
 * ranges.
 */
public class ProdigyMPDynamicPreset extends Preset implements Serializable {
    private double ratio;
    private double attack;
    private double hold;
    private double release;
    private double threshold;
    private double compressedOutput;
    private double dryOutput;
    private boolean sideChain;
    /**
     * mode and softness are plain ints stored as given; no allowed set of values is enforced here.
     */
    private int mode;
    private double gateOutput;
    private int softness;
    /**
     * The exp-prefixed fields form a second group of settings, switched by expEnabled.
     */
    private boolean expEnabled;
    private double expRatio;
    private double expAttack;
    private double expHold;
    private double expRelease;
    private double expThreshold;
    /**
     * An int, unlike the other exp- values, which are doubles; a caller holding 2.5 must convert
     * it first, and (int) 2.5 gives 2.
     */
    private int expMaxGain;

    /**
     * @return the enabled
     */
    public boolean isExpEnabled() {
        return this.expEnabled;
    }

    /**
     * @param enabled
     *            the enabled to set
     */
    public void setExpEnabled(boolean enabled) {
        this.expEnabled = enabled;
    }

    /**
     * @return the ratio
     */
    public double getRatio() {
        return this.ratio;
    }

    /**
     * @param ratio
     *            the ratio to set
     */
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /**
     * @return the attack
     */
    public double getAttack() {
        return this.attack;
    }

    /**
     * @param attack
     *            the attack to set
     */
    public void setAttack(double attack) {
        this.attack = attack;
    }

    /**
     * @return the hold
     */
    public double getHold() {
        return this.hold;
    }

    /**
     * @param hold
     *            the hold to set
     */
    public void setHold(double hold) {
        this.hold = hold;
    }

    /**
     * @return the release
     */
    public double getRelease() {
        return this.release;
    }

    /**
     * @param release
     *            the release to set
     */
    public void setRelease(double release) {
        this.release = release;
    }

    /**
     * @return the threshold
     */
    public double getThreshold() {
        return this.threshold;
    }

    /**
     * @param threshold
     *            the threshold to set
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * @return the compressedOutput
     */
    public double getCompressedOutput() {
        return this.compressedOutput;
    }

    /**
     * @param compressedOutput
     *            the compressedOutput to set
     */
    public void setCompressedOutput(double compressedOutput) {
        this.compressedOutput = compressedOutput;
    }

    /**
     * @return the dryOutput
     */
    public double getDryOutput() {
        return this.dryOutput;
    }

    /**
     * @param dryOutput
     *            the dryOutput to set
     */
    public void setDryOutput(double dryOutput) {
        this.dryOutput = dryOutput;
    }

    /**
     * @return the sideChain
     */
    public boolean isSideChain() {
        return this.sideChain;
    }

    /**
     * @param sideChain
     *            the sideChain to set
     */
    public void setSideChain(boolean sideChain) {
        this.sideChain = sideChain;
    }

    /**
     * @return the mode
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * @param mode
     *            the mode to set
     */
    public void setMode(int mode) {
    	this.mode = mode;
    }

    /**
     * @return the gateOutput
     */
    public double getGateOutput() {
        return this.gateOutput;
    }

    /**
     * @param gateOutput
     *            the gateOutput to set
     */
    public void setGateOutput(double gateOutput) {
        this.gateOutput = gateOutput;
    }

    /**
     * @return the softness
     */
    public int getSoftness() {
        return this.softness;
    }

    /**
     * @param softness
     *            the softness to set
     */
    public void setSoftness(int softness) {
        this.softness = softness;
    }

    /**
     * @return the expRatio
     */
    public double getExpRatio() {
        return this.expRatio;
    }

    /**
     * @param expRatio
     *            the expRatio to set
     */
    public void setExpRatio(double expRatio) {
        this.expRatio = expRatio;
    }

    /**
     * @return the expAttack
     */
    public double getExpAttack() {
        return this.expAttack;
    }

    /**
     * @param expAttack
     *            the expAttack to set
     */
    public void setExpAttack(double expAttack) {
        this.expAttack = expAttack;
    }

    /**
     * @return the expHold
     */
    public double getExpHold() {
        return this.expHold;
    }

    /**
     * @param expHold
     *            the expHold to set
     */
    public void setExpHold(double expHold) {
        this.expHold = expHold;
    }

    /**
     * @return the expRelease
     */
    public double getExpRelease() {
        return this.expRelease;
    }

    /**
     * @param expRelease
     *            the expRelease to set
     */
    public void setExpRelease(double expRelease) {
        this.expRelease = expRelease;
    }

    /**
     * @return the expThreshold
     */
    public double getExpThreshold() {
        return this.expThreshold;
    }

    /**
     * @param expThreshold
     *            the expThreshold to set
     */
    public void setExpThreshold(double expThreshold) {
        this.expThreshold = expThreshold;
    }

    /**
     * @return the expMaxGain
     */
    public int getExpMaxGain() {
        return this.expMaxGain;
    }

    /**
     * @param expMaxGain
     *            the expMaxGain to set
     */
    public void setExpMaxGain(int expMaxGain) {
        this.expMaxGain = expMaxGain;
    }

}
