/*
 * Maps channel-count and clock-source codes in both directions. FromAlvetro turns a domain enum
 * code into the device byte, and FromDevice turns a device byte back into an enum code. For every
 * listed case the two directions agree; for example the code of ClockSource.WCK maps to 0x03, and
 * 0x03 maps back to WCK.getCode().
 */
package pro.alvetro.directout.device.exbox.controller.serial;

import pro.alvetro.directout.device.exbox.controller.http.enums.ChannelCount;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;

/**
 * Translates channel-count and clock-source codes between domain enum codes and device byte
 * values. The FromAlvetro and FromDevice tables must stay exact inverses of each other.
 */
public class Converter {
    public static class FromAlvetro {
        public static int channelCount( int val ){
            // If getFromCode yields null, switching on it throws NullPointerException; any other
            // unlisted constant falls to the default 0x01, the same byte as CH_64.
            ChannelCount fromCode = ChannelCount.getFromCode( val );
            switch ( fromCode ){
                case CH_56:
                    return 0x00;
                case CH_64:
                    return 0x01;
                case CH_57:
                    return 0x02;
                default:
                    return 0x01;
            }
        }

        public static int clockSource( int val ){
            // Unlisted constants fall back to 0x00, the byte also used for SFP, so on the device
            // side they cannot be told apart from SFP.
            ClockSource fromCode = ClockSource.getFromCode( val );
            switch ( fromCode ){
                case SFP:
                    return 0x00;
                case BNC:
                    return 0x01;
                case SC:
                    return 0x02;
                case WCK:
                    return 0x03;
                case INT_44_1_KHZ:
                    return 0x04;
                case INT_48_KHZ:
                    return 0x05;
                default:
                    return 0x00;
            }
        }
    }

    public static class FromDevice {
        public static int channelCount( int val ){
            switch ( val ){
                case 0x00:
                    return ChannelCount.CH_56.getCode();
                case 0x01:
                    return ChannelCount.CH_64.getCode();
                case 0x02:
                    return ChannelCount.CH_57.getCode();
                default:
                    // The fallback is the literal 1, returned as is rather than looked up through
                    // ChannelCount; clockSource below uses the same literal.
                    return 1;
            }
        }

        public static int clockSource( int val ){
            switch ( val ){
                case 0x00:
                    return ClockSource.SFP.getCode();
                case 0x01:
                    return ClockSource.BNC.getCode();
                case 0x02:
                    return ClockSource.SC.getCode();
                case 0x03:
                    return ClockSource.WCK.getCode();
                case 0x04:
                    return ClockSource.INT_44_1_KHZ.getCode();
                case 0x05:
                    return ClockSource.INT_48_KHZ.getCode();
                default:
                    return 1;
            }
        }


    }
}
