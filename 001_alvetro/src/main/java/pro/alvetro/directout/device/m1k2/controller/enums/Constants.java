/*
 * Holds shared port sizes, label-group ids and property-name suffixes for the controller.
 */
package pro.alvetro.directout.device.m1k2.controller.enums;

public class Constants {


    public static final int PORT_COUNT = 16;
    public static final int PORT_SIZE = 64;
    /**
     * These group ids are what SetPortInLabel and SetPortOutLabel return from getGroup.
     */
    public static final int INPUT_PORT_GROUP = 134;
    public static final int OUTPUT_PORT_GROUP = 135;
    public static final int INPUT_CHANNEL_GROUP = 128;
    public static final int OUTPUT_CHANNEL_GROUP = 129;

    public static String CHANNEL_COUNT_SUFFIX = "ChannelCount";
    public static String CLOCK_RANGE_SUFFIX = "ClockRange";


}
