package pro.alvetro.components.presentation.util;

/**
 * Enum represents {@code channels} and the appropriate {@code mode} code.
 */
public enum ChannelMode {

    /**
     * Codes run from 0 to 5 in declaration order, so a mode's code equals its index in values();
     * closestPerfectSquare relies on this.
     */
    CH_2(0, 2),
    CH_4(1, 4),
    CH_8(2, 8),
    CH_16(3, 16),
    CH_32(4, 32),
    CH_64(5, 64);

    private final int code;
    private final int channels;

    /**
     * Constructor.
     *
     * @param code     code of mode.
     * @param channels number of channels.
     */
    ChannelMode(int code, int channels) {
        this.code = code;
        this.channels = channels;
    }

    /**
     * @return a code of current mode.
     */
    public int getCode() {
        return code;
    }

    /**
     * @return a number of channels.
     */
    public int getChannels() {
        return channels;
    }

    /**
     * Get the channel mode with the smallest number of channels not less than {@code channels}.
     * Values below 2 give CH_2, values of 64 and above give CH_64.
     *
     * @param channels - a number of channel.
     * @return the {@link ChannelMode} from channels representation.
     */
    public static ChannelMode getFromChannels(int channels) {
        if (channels <= CH_2.getChannels()) return CH_2;
        if (channels >= CH_64.getChannels()) return CH_64;
        ChannelMode[] values = values();
        // Starts at index 1 because CH_2 was handled above. For example, 5 gives CH_8 and 16 gives
        // CH_16.
        for (int i = 1; i < values.length; i++) {
            ChannelMode value = values[i];
            int refChannels = value.getChannels();
            if (channels <= refChannels) {
                return value;
            }
        }
        // Needed so every path returns; for inputs 3 to 63 the loop always returns first.
        return CH_64;
    }

    /**
     * Get the channel mode with the smallest perfect square number of channels not less than {@code channels}.
     * So when {@code channels} <= 4 the CH_4 would be returned.
     *
     * @param channels - number of channel.
     * @return the {@link ChannelMode} from channels representation.
     */
    public static ChannelMode closestPerfectSquare(int channels) {
        if (channels <= CH_4.getChannels()) return CH_4;
        if (channels >= CH_64.getChannels()) return CH_64;
        ChannelMode[] values = values();
        // CH_16's code is used as the start index because CH_8 is not a perfect square. Inputs 5
        // to 16 give CH_16, and 17 to 63 give CH_64.
        for (int i = CH_16.getCode(); i < values.length; i++) {
            ChannelMode value = values[i];
            int refChannels = value.getChannels();
            double sqrt = Math.sqrt(refChannels);
            boolean isPerfectSquare = sqrt - Math.floor(sqrt) == 0;
            if (isPerfectSquare && channels <= refChannels) {
                return value;
            }
        }
        return CH_64;
    }
}
