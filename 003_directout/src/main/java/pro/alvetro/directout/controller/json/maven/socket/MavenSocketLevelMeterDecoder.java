/*
 * Decodes the level-meter stream into one float array of 6208 entries that is handed to the
 * service. A state machine reads a little-endian float header. 1000 starts a hardware block of
 * 4096 floats, and 2000 starts a DSP block of 2048 floats, which is accepted only when internal
 * routing is on. A block that is not yet complete leaves the state set so the next call resumes.
 * Hardware levels are clamped to [-250, 0], while DSP levels only get the -250 floor.
 */
package pro.alvetro.directout.controller.json.maven.socket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

public class MavenSocketLevelMeterDecoder extends ByteToMessageDecoder {

    public static final int METER_MAX_SIZE = 2048;
    public static final int METER_DSP_SIZE = 1024;
    public static final int METER_DYN_GATE_IN = 32;
    public static final int METER_DYN_GATE_OUT = 32;

    /**
     * The state starts at READ_HEADER and returns to it after each full block.
     */
    static final int READ_HEADER = -1;
    static final int READ_HW_IO = 1;
    static final int READ_DSP_IO = 2;

    private final long virtualDeviceId;
    private boolean internalRouting;
    private final MavenSocketLevelMeterService levelMeterService;

    /**
     * Layout: 0 to 2047 hardware in, 2048 to 4095 hardware out, 4096 to 5119 DSP in, 5120 to 6143
     * DSP out. The last 64 entries are never written here and keep -255.
     */
    private float[] newValues;

    private byte[] rawBytesHW;
    private byte[] rawBytesDSP;
    private float[] rawValuesHW;
    private float[] rawValuesDSP;
    private FloatBuffer floatBufferHW;
    private FloatBuffer floatBufferDSP;

    private int state = -1;

    private int maxInput;
    private int maxOutput;
    private int maxInternalInput;
    private int maxInternalOutput;

    private int dspReadSize;
    private int hwReadSize;

    MavenSocketLevelMeterDecoder(long virtualDeviceId, MavenSocketLevelMeterService levelMeterService) {
        this.virtualDeviceId = virtualDeviceId;
        this.levelMeterService = levelMeterService;
    }

    @Override
    public void channelActive(@NotNull ChannelHandlerContext ctx) throws Exception {

        maxInput = METER_MAX_SIZE;
        maxOutput = METER_MAX_SIZE;
        maxInternalInput = METER_DSP_SIZE;
        maxInternalOutput = METER_DSP_SIZE;

        // This gives 8192 bytes for DSP and 16384 for hardware, which exactly fills rawBytesDSP
        // and rawBytesHW.
        dspReadSize = (maxInternalInput + maxInternalOutput) * 4;
        hwReadSize = (maxInput + maxOutput) * 4;

        final int CH_NUM = 6208;
        final int CH_NUM_HW = 4096;
        final int CH_NUM_DSP = 2048;

        final int MSG_LENGTH_HW = 4 * CH_NUM_HW;
        final int MSG_LENGTH_DSP = 4 * CH_NUM_DSP;

        // Read once per connection, so a change only takes effect after a reconnect.
        internalRouting = levelMeterService.isInternalRouting();

        newValues = new float[CH_NUM];
        // Meters show -255, below the -250 floor of decoded data, until a block arrives.
        Arrays.fill(newValues, -255f);

        rawBytesHW = new byte[MSG_LENGTH_HW];
        rawBytesDSP = new byte[MSG_LENGTH_DSP];

        ByteBuffer rawByteBufferHW = ByteBuffer.wrap(rawBytesHW);
        // The byte order must be set before asFloatBuffer(), because the float view takes the
        // order the buffer has at that moment.
        rawByteBufferHW.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer rawByteBufferDSP = ByteBuffer.wrap(rawBytesDSP);
        rawByteBufferDSP.order(ByteOrder.LITTLE_ENDIAN);

        rawValuesHW = new float[MSG_LENGTH_HW / 4];
        rawValuesDSP = new float[MSG_LENGTH_DSP / 4];

        // The float views share the raw byte arrays, so readBytes into rawBytesHW or rawBytesDSP
        // is seen through them without copying.
        floatBufferHW = rawByteBufferHW.asFloatBuffer();
        floatBufferDSP = rawByteBufferDSP.asFloatBuffer();

        super.channelActive(ctx);

        levelMeterService.sendDefaultSpeed();
    }

    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        try {
            switch (state) {
                case READ_HEADER:
                    // With fewer than 4 readable bytes readFloatLE throws, and the catch below
                    // logs it.
                    float inputId = in.readFloatLE();
                    // Check command type
                    state = READ_HEADER; //Resync at any case

                    if (inputId == 1000f) {
                        state = READ_HW_IO;
                        // This runs at the start of each hardware block, before the new block is
                        // read, so the service always gets the same array holding the previous
                        // cycle's levels.
                        levelMeterService.setData(newValues);
                    }
                    else if (internalRouting && inputId == 2000f) {
                        state = READ_DSP_IO;
                        Thread.sleep(0, 1000); //sleep for 1 microsecond
                    }
                    else {
                        LogManager.getLogger().warn("Invalid InputID " + inputId + " [- RESYNC -]");
                        return;
                    }

                    // The body is read at once if it is complete. Otherwise the state is already
                    // set, and a later call resumes in the matching case.
                    if (state == READ_HW_IO)
                        readHW(in);
                    else
                        readDSP(in);

                    break;
                case READ_HW_IO:
                    readHW(in);
                    break;
                case READ_DSP_IO:
                    readDSP(in);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    private void readHW(ByteBuf in) {
        // The data is left unread and the state unchanged, so the block is waited for.
        if (in.readableBytes() < hwReadSize) {
            return;
        }

        int i;
        float value;

        in.readBytes(rawBytesHW, 0, hwReadSize);

        floatBufferHW.rewind();
        floatBufferHW.get(rawValuesHW);

        // The values are clamped to [-250, 0]: for example 3.2 becomes 0, -300 becomes -250 and
        // -12.5 is kept.
        for (i = 0; i < maxInput; i++)
            newValues[i] = StrictMath.min(StrictMath.max(rawValuesHW[i], -250f), 0);

        for (i = 0; i < maxOutput; i++) {
            value = StrictMath.max(rawValuesHW[maxInput + i], -250f);
            newValues[2048 + i] = StrictMath.min(value, 0f);
        }

        state = READ_HEADER;
    }

    private void readDSP(ByteBuf in) {
        if (in.readableBytes() < dspReadSize) {
            return;
        }

        int i;

        in.readBytes(rawBytesDSP, 0, dspReadSize);
        floatBufferDSP.rewind();
        floatBufferDSP.get(rawValuesDSP);

        int dspInOffset = 4096;
        int dspOutOffset = dspInOffset + METER_DSP_SIZE;

        for (i = 0; i < maxInternalInput; i++) {
            // There is no upper clamp here, so a DSP value of 3.2 is stored as 3.2.
            newValues[dspInOffset + i] = StrictMath.max(rawValuesDSP[i], -250f);
        }

        for (i = 0; i < maxInternalOutput; i++) {
            newValues[dspOutOffset + i] = StrictMath.max(rawValuesDSP[maxInternalInput + i], -250f);
        }

        state = READ_HEADER;
    }
}
