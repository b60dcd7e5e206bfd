/*
 * Decodes the level meter stream into dB values, one frame at a time, with two states. In
 * READ_HEADER it consumes one little-endian float. Only when that float equals -2 does it pass the
 * values decoded so far to setData and switch to READ_HW_IO. readHW waits for 4096 bytes (1024
 * floats), converts them and returns to READ_HEADER. channelActive must run first, because it
 * allocates every buffer that decode uses.
 */
package pro.alvetro.directout.device.andiamo3.controller.socket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;

public class SocketLevelMeterDecoder extends ByteToMessageDecoder {
    public static final int METER_MAX_SIZE = 512;
    static final int READ_HEADER = -1;
    static final int READ_HW_IO = 1;
    final private long virtualDeviceId;
    final private SocketLevelMeterService levelMeterService;
    private float[] newValues;
    private byte[] rawBytesHW;
    private float[] rawValuesHW;
    private FloatBuffer floatBufferHW;
    private int state = READ_HEADER;
    private int hwReadSize;

    SocketLevelMeterDecoder(long virtualDeviceId, SocketLevelMeterService levelMeterService) {
        this.virtualDeviceId = virtualDeviceId;
        this.levelMeterService = levelMeterService;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        hwReadSize = 1024 * 4;
        int CH_NUM_HW = 1024;
        int MSG_LENGTH_HW = CH_NUM_HW * 4;

        newValues = new float[CH_NUM_HW];
        // -255 marks a channel that has never received a value. It lies below the -250 floor
        // applied in readHW, so it stays distinguishable.
        Arrays.fill(newValues, -255);

        rawBytesHW = new byte[MSG_LENGTH_HW];
        ByteBuffer rawByteBufferHW = ByteBuffer.wrap(rawBytesHW);
        // The byte order must be set before asFloatBuffer, because the float view takes the
        // buffer's order when it is created.
        rawByteBufferHW.order(ByteOrder.LITTLE_ENDIAN);

        rawValuesHW = new float[MSG_LENGTH_HW / 4];
        floatBufferHW = rawByteBufferHW.asFloatBuffer();

        super.channelActive(ctx);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        try {
            float inputId;
            switch (state) {
                case READ_HEADER: {
                    inputId = in.readFloatLE();
                    state = READ_HEADER;
                    // Any other header value is read and dropped, so the decoder stays in
                    // READ_HEADER and scans the stream four bytes at a time.
                    if (inputId == -2) {
                        state = READ_HW_IO;
                        levelMeterService.setData(newValues);
                        readHW(in);
                    }
                    break;
                }
                case READ_HW_IO:
                    readHW(in);
                    break;
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void readHW(ByteBuf in) {
        // Returning without reading leaves state at READ_HW_IO, so the next decode call retries
        // once more bytes have arrived.
        if (in.readableBytes() < hwReadSize) {
            return;
        }
        in.readBytes(rawBytesHW, 0, hwReadSize);
        floatBufferHW.rewind();
        floatBufferHW.get(rawValuesHW);
        for (int i = 0; i < (METER_MAX_SIZE); i++) {
            float linear = rawValuesHW[i];
            if (linear < 0) {
                continue;
            }
            // Example: linear 0.5 gives 20*log10(0.5), about -6.02 dB. Linear 0 gives -Infinity,
            // which is raised to -250, and linear 2 gives +6.02, which is cut to 0. Negative
            // inputs are skipped and keep their previous value.
            newValues[i] = StrictMath.min(StrictMath.max((float) (20. * StrictMath.log10(linear)), -250F), 0F);
        }
        for (int i = 0; i < METER_MAX_SIZE; i++) {
            float linear = rawValuesHW[METER_MAX_SIZE + i];
            if (linear < 0) {
                continue;
            }
            float value = StrictMath.max((float) (20. * StrictMath.log10(linear)), -250F);
            // Of the second 512 channels, the first 480 are capped at 0 dB like the first half.
            // The last 32 (newValues 992 to 1023) keep positive values, so linear 2 stays +6.02.
            if (i < 480) {
                newValues[METER_MAX_SIZE + i] = StrictMath.min(value, 0);
            } else {
                newValues[METER_MAX_SIZE + i] = value;
            }
        }
        state = READ_HEADER;
    }
}
