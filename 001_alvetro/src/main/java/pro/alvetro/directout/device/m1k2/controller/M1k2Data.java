/*
 * Holds the device state as plain public fields: names and labels in string arrays, per-port
 * values in int arrays, per-channel crosspoint locks in a boolean array, and the last patch map
 * seen by the controller. Callers read and write the fields directly, with no synchronisation.
 */
package pro.alvetro.directout.device.m1k2.controller;

import java.util.Map;

/**
 * Expose data coming from M1k2 to the shared data.
 *
 */
public class M1k2Data {

    /**
     * These sizes must stay declared above the arrays, because instance fields are initialised in
     * source order, and an array created before them would get length 0.
     */
    private int PORT_SIZE = 16;
    private int CH_SIZE = 1024;

    public String deviceName = "";
    public String[] channelTypeInLabel = new String[PORT_SIZE];
    public String[] channelTypeOutLabel = new String[PORT_SIZE];
    public String[] channelInLabel = new String[CH_SIZE];
    public String[] channelOutLabel = new String[CH_SIZE];
    public Map<Integer, Integer> oldPatch;
    public boolean[] xpLock = new boolean[CH_SIZE];
    public int[] sync = new int[PORT_SIZE];
    /**
     * clockRange and polySource have two slots more than there are ports and followPort one more.
     * The constructor fills only the first 16 entries, so the extra slots start at 0.
     */
    public int[] clockRange = new int[PORT_SIZE + 2];
    public int[] channelCount = new int[PORT_SIZE];
    public int[] frameType = new int[PORT_SIZE];
    public int[] detectedChannelCount = new int[PORT_SIZE];
    public int currentClock;
    public int follow96k;
    public int term_75;
    public int master_enable_clock;
    public int master_enable_fs;
    public int[] polySource = new int[PORT_SIZE + 2];
    public int[] masterFallback = new int[2];
    public int[] followPort = new int[PORT_SIZE+ 1];
    public int[] inputRedundancy = new int[PORT_SIZE];

    public M1k2Data() {
        for(int i = 0; i < PORT_SIZE; i++) {
            this.channelTypeInLabel[i] = "";
            this.channelTypeOutLabel[i] = "";
            this.sync[i] = 0;
            this.clockRange[i] = 0;
            this.channelCount[i] = 64;
            this.detectedChannelCount[i] = 64;
            this.frameType[i] = 64;
            // Each port starts as its own redundancy partner, so port 3 holds 3.
            this.inputRedundancy[i] = i;

        }
        for(int i = 0; i < CH_SIZE; i++) {
            this.channelInLabel[i] = "";
            this.channelOutLabel[i] = "";
        }
    }
}
