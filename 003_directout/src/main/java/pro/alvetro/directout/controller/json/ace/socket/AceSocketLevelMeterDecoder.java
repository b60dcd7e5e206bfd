/*
 * Decodes the level-meter stream from the device into one float array of per-channel meter
 * readings. Each block starts with a little-endian float header: 1000 announces a hardware block
 * of input and output levels, and 2000 announces a DSP block that is read only when the service
 * reports internal routing. Any other header is logged and skipped. The state field remembers
 * which block is pending, so a block split over several reads is finished on a later call. Buffers
 * are sized in channelActive, which must run before decode, and on each hardware header the
 * collected array is passed to the service.
 */
package pro.alvetro.directout.controller.json.ace.socket;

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

public class AceSocketLevelMeterDecoder extends ByteToMessageDecoder {

    public static final int METER_MAX_SIZE = 2048 ;
    public static final int METER_DSP_SIZE = 1024;
    public static final int METER_DYN_GATE_IN = 32;
    public static final int METER_DYN_GATE_OUT = 32;
    /**
     * Decode states: READ_HEADER is the start state and the state after each complete block.
     */
    static final int READ_HEADER = -1;
    static final int READ_HW_IO = 1;
    static final int READ_DSP_IO = 2;

    private final long virtualDeviceId;
    private boolean internalRouting;

    private final AceSocketLevelMeterService levelMeterService;

    /**
     * Layout: [0,2048) hardware inputs, [2048,4096) hardware outputs, [4096,5120) DSP inputs,
     * [5120,6144) DSP outputs, then 64 gate slots. The gate slots keep their initial -255 because
     * no code here writes them.
     */
    private float[] newValues;

    private int state = READ_HEADER;

    private byte[] rawBytesHW;
    private byte[] rawBytesDSP;
    private float[] rawValuesHW;
    private float[] rawValuesDSP;

    private FloatBuffer floatBufferHW;
    private FloatBuffer floatBufferDSP;

    private int maxInput;
    private int maxOutput;

    private int maxInternalInput;
    private int maxInternalOutput;

    private int dspReadSize;
    private int hwReadSize;


    AceSocketLevelMeterDecoder(long virtualDeviceId, AceSocketLevelMeterService levelMeterService) {
        this.virtualDeviceId = virtualDeviceId;
        this.levelMeterService = levelMeterService;
    }

    @Override
    public void channelActive(@NotNull ChannelHandlerContext ctx) throws Exception {

        maxInput = AceSocketLevelMeterDecoder.METER_MAX_SIZE;
        maxOutput = AceSocketLevelMeterDecoder.METER_MAX_SIZE;

        maxInternalInput = AceSocketLevelMeterDecoder.METER_DSP_SIZE;
        maxInternalOutput = AceSocketLevelMeterDecoder.METER_DSP_SIZE;

        // Block sizes in bytes: DSP (1024+1024)*4 = 8192, hardware (2048+2048)*4 = 16384.
        dspReadSize = (maxInternalInput + maxInternalOutput) * 4;
        hwReadSize = (maxInput + maxOutput) * 4;

        final int CH_NUM = maxInput + maxOutput + maxInternalInput + maxInternalOutput
                + METER_DYN_GATE_IN + METER_DYN_GATE_OUT;
        final int CH_NUM_HW = maxInput + maxOutput;
        final int CH_NUM_DSP = maxInternalInput + maxInternalOutput;
        final int MSG_LENGTH_HW = 4 * CH_NUM_HW;
        final int MSG_LENGTH_DSP = 4 * CH_NUM_DSP;

        // This is read once per connection, so a routing change applies from the next connection.
        internalRouting = levelMeterService.isInternalRouting();

        newValues = new float[CH_NUM];
        // -255 marks a level not yet received and sits below the -250 floor applied to decoded
        // values.
        Arrays.fill(newValues, -255f);
        rawBytesHW = new byte[MSG_LENGTH_HW];
        rawBytesDSP = new byte[MSG_LENGTH_DSP];

        // The byte arrays are wrapped as little-endian buffers whose float views share their
        // storage. Copying bytes into the arrays therefore makes the floats readable without
        // converting each value by hand.
        ByteBuffer rawByteBufferHW = ByteBuffer.wrap(rawBytesHW);
        rawByteBufferHW.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer rawByteBufferDSP = ByteBuffer.wrap(rawBytesDSP);
        rawByteBufferDSP.order(ByteOrder.LITTLE_ENDIAN);

        rawValuesHW = new float[MSG_LENGTH_HW/4];
        rawValuesDSP = new float[MSG_LENGTH_DSP/4];
        floatBufferHW = rawByteBufferHW.asFloatBuffer();
        floatBufferDSP = rawByteBufferDSP.asFloatBuffer();

        super.channelActive(ctx);

        // This is sent only after the pipeline has been told the channel is active.
        this.levelMeterService.sendDefaultSpeed();
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

        try {
            switch (state) {
                case READ_HEADER:
                    float inputId = in.readFloatLE();
                    state = READ_HEADER;
                    if (inputId == 1000.0f) {
                        state = READ_HW_IO;
                        // The service gets the values gathered so far before this hardware block
                        // is read. Each hand-over therefore carries the previous hardware block
                        // plus the latest DSP block.
                        levelMeterService.setData(newValues);
                        readHW(in);
                    } else {
                        if (internalRouting && inputId == 2000.0f) {
                            state = READ_DSP_IO;
                            Thread.sleep(0,1000);
                            readDSP(in);
                        } else {
                            // The four header bytes are already consumed, so decoding resumes at
                            // the next float to look for a valid header.
                            LogManager.getLogger().warn("Invalid InputID " + inputId + " [- RESYNC -]");
                        }
                    }
                    break;
                case READ_HW_IO:
                    readHW(in);
                    break;
                case READ_DSP_IO:
                    readDSP(in);
                    break;
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    private void readHW(ByteBuf in) {
        // If the block is incomplete, nothing is consumed and the state stays READ_HW_IO, so the
        // next call retries with more data.
        if (in.readableBytes() < hwReadSize) {
            return;
        }
        in.readBytes(rawBytesHW, 0, hwReadSize);
        // rewind resets the view's position, which the previous get moved to the end; without it
        // the next get would run out of buffer.
        floatBufferHW.rewind();
        floatBufferHW.get(rawValuesHW);

        for (int i = 0; i < maxInput; i++) {
            // Hardware levels are clamped to [-250, 0]: -300 becomes -250 and 3.5 becomes 0.
            newValues[i] = StrictMath.min(StrictMath.max(rawValuesHW[i], -250f), 0f);
        }

        for (int i = 0; i < maxOutput; i++) {
            float value = StrictMath.max(rawValuesHW[maxInput + i], -250f);
            newValues[METER_MAX_SIZE + i] = StrictMath.min(value, 0f);
        }

        state = READ_HEADER;
    }

    private void readDSP(ByteBuf in) {
        if (in.readableBytes() < dspReadSize) {
            return;
        }
        in.readBytes(rawBytesDSP, 0, dspReadSize);
        floatBufferDSP.rewind();
        floatBufferDSP.get(rawValuesDSP);

        // DSP inputs start at 2*2048 = 4096 and DSP outputs at 4096+1024 = 5120.
        int dspInOffset = 2 * AceSocketLevelMeterDecoder.METER_MAX_SIZE;
        int dspOutOffset = dspInOffset + AceSocketLevelMeterDecoder.METER_DSP_SIZE;

        for (int i = 0; i < maxInternalInput; i++) {
            // DSP levels get only the -250 floor, so values above 0 are kept.
            newValues[dspInOffset + i] = StrictMath.max(rawValuesDSP[i], -250f);
        }
        for (int i = 0; i < maxInternalOutput; i++) {
            newValues[dspOutOffset + i] = StrictMath.max(rawValuesDSP[maxInternalInput + i], -250f);
        }

        state = READ_HEADER;
    }

}
