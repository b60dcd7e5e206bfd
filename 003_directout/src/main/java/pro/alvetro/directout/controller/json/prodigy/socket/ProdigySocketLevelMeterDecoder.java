/*
 * Turns the binary level-meter stream from a Prodigy device into one flat array of dB readings
 * that the service picks up. channelActive must run first: it derives channel counts from the
 * device type and cored version and allocates every buffer. decode then alternates between reading
 * a float header marker and reading the block it announces, with state remembering which block is
 * pending while Netty buffers more bytes. Hardware, DSP and gain-reduction blocks each write into
 * fixed index ranges of the shared newValues array.
 */
package pro.alvetro.directout.controller.json.prodigy.socket;

import static java.lang.StrictMath.log10;
import static java.lang.StrictMath.max;
import static java.lang.StrictMath.min;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigySocketLevelMeterDecoder extends ByteToMessageDecoder {
    public static final int METER_MAX_SIZE = 512;
    public static final int MX_METER_MAX_SIZE = 2048;
    public static final int MX_METER_DSP_MAX_SIZE = 1024;
    public static final int METER_DYN_GATE_IN = 32;
    public static final int METER_DYN_GATE_OUT = 32;

    /**
     * State meaning the next four bytes are a little-endian float marker; each block reader sets
     * state back to this once its block is consumed.
     */
    static final int READ_HEADER = -1;

    static final int READ_HW_IO = 1;
    static final int READ_DSP_IO = 2;
    static final int READ_GR = 3;

    private final long virtualDeviceId;
    private boolean internalRouting;
    private final ProdigySocketLevelMeterService levelMeterService;
    /**
     * Layout for non-MX: HW inputs 0-511, HW outputs 512-1023, DSP inputs 1024-1535, DSP outputs
     * 1536-2047. MX uses HW inputs 0-2047, HW outputs 2048-4095, DSP inputs 4096-5119 and DSP
     * outputs 5120-6143.
     */
    private float[] newValues;
    private int state = READ_HEADER;
    private byte[] rawBytesHW;
    private byte[] rawBytesDSP;
    private byte[] rawBytesGainReduction;
    private float[] rawValuesHW;
    private float[] rawValuesDSP;
    private float[] rawValuesGainReduction;
    private FloatBuffer floatBufferHW;
    private FloatBuffer floatBufferDSP;
    private FloatBuffer floatBufferGainReduction;

    private int maxInput;
    private int maxOutput;

    private int maxInternalInput;
    private int maxInternalOutput;

    private int dspReadSize;
    private int hwReadSize;
    private ProdigyType prodigyType;

    ProdigySocketLevelMeterDecoder(long virtualDeviceId, ProdigySocketLevelMeterService levelMeterService) {
        this.virtualDeviceId = virtualDeviceId;
        this.levelMeterService = levelMeterService;
    }
    
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
    	
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        
        Long coredVersionId = statusPropertyMap.get("coredVersion");
        
        Property property = EventTimeoutBuffer.getProperty(coredVersionId);
        
        String versionString = (String) property.getValue();
        //Get deviceType from virtual device id
        String deviceType = virtualDevice.getDeviceType();
    	
        //get enum
        prodigyType = ProdigyType.from(deviceType);
        
        boolean isMC = Objects.equals(prodigyType, ProdigyType.MC);
    	boolean isMP = Objects.equals(prodigyType, ProdigyType.MP);
    	boolean isMX = Objects.equals(prodigyType, ProdigyType.MX);
    	
        if(isMX) {
	    	maxInput = 2048;
	        maxOutput = 2048;
	
	        maxInternalInput = 1024;
	        maxInternalOutput = 1024;
    	}else {
    		maxInput = 512;
            maxOutput = 512;

            maxInternalInput = 512;
            maxInternalOutput = 512;
    	}
    	
        // matches needs the whole string to fit, so v1.2.7 selects the older, smaller layout,
        // while v1.3.0, v2.0.0 or v1.2.7-beta keep the device-type counts above.
        if(versionString.matches("v[0-1]\\.[0-2]\\.\\d+")) {
        	//OLD- PRODIGY STREAM
            LogManager.getLogger().debug("Cored version is '"+versionString+"' , OLD stream");
            
            maxInput = 449;
            maxOutput = 452;

            maxInternalInput = 448;
            maxInternalOutput = 448;
        }else {
        	//NEW- PRODIGY STREAM
            LogManager.getLogger().debug("Cored version is '"+ versionString+"' , NEW stream");
        }
        

        // Byte counts each block must have buffered before it is consumed, four per channel.
        // Example: non-MX on the new stream gives (512+512)*4 = 4096, the full raw array; the old
        // stream reads (449+452)*4 = 3604 bytes and leaves the tail untouched.
        dspReadSize = (maxInternalInput + maxInternalOutput) * 4;
        hwReadSize = (maxInput + maxOutput) * 4;
        
        int CH_NUM_MC = 1024;
        int CH_NUM_MP = 2112;
        int CH_NUM_MX = 6144;

        int CH_NUM_HW = isMX ? 4096 : 1024;
        int CH_NUM_DSP = isMX ? 2048 : 1024;


        int MSG_LENGTH_HW = 4 * CH_NUM_HW;
        int MSG_LENGTH_DSP = 4 * CH_NUM_DSP;
        int MSG_LENGTH_GAIN_REDUCTION = 128;

        this.internalRouting = levelMeterService.isInternalRouting();

        // MP gets 2112 slots, MC 1024 and any other type 6144; -255 marks a channel with no
        // reading yet.
        newValues = isMP ? new float[CH_NUM_MP] : isMC ? new float[CH_NUM_MC] : new float[CH_NUM_MX];
        Arrays.fill(newValues, -255);

        rawBytesHW = new byte[MSG_LENGTH_HW];
        rawBytesDSP =  new byte[MSG_LENGTH_DSP];
        rawBytesGainReduction = new byte[MSG_LENGTH_GAIN_REDUCTION];

        // Little-endian order is set before asFloatBuffer because the float view takes the byte
        // order in force when it is created.
        ByteBuffer rawByteBufferHW = ByteBuffer.wrap(rawBytesHW);
        rawByteBufferHW.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer rawByteBufferDSP = ByteBuffer.wrap(rawBytesDSP);
        rawByteBufferDSP.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer rawByteBufferGainReduction = ByteBuffer.wrap(rawBytesGainReduction);
        rawByteBufferGainReduction.order(ByteOrder.LITTLE_ENDIAN);

        rawValuesHW =  new float[MSG_LENGTH_HW / 4];
        rawValuesDSP =  new float[MSG_LENGTH_DSP / 4];
        rawValuesGainReduction = new float[MSG_LENGTH_GAIN_REDUCTION / 4];
        
        floatBufferHW = rawByteBufferHW.asFloatBuffer();
        floatBufferDSP = rawByteBufferDSP.asFloatBuffer();
        floatBufferGainReduction = rawByteBufferGainReduction.asFloatBuffer();
        
        super.channelActive(ctx);

        // Called only after every buffer is allocated and the event has been passed on down the
        // pipeline.
        levelMeterService.sendDefaultSpeed();
    }

    /**
     * Netty keeps calling this while bytes remain. A block reader that returns without reading
     * leaves state on its block, so the next call resumes there instead of taking another header.
     * Exceptions are logged and swallowed.
     */
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        try {
            switch (state) {
                case READ_HEADER: {
                    // header: a float marker telling which block follows
                    float inputId = in.readFloatLE();
                    state = READ_HEADER;

                    if (inputId == -2.0f) {
                        state = READ_HW_IO;

                        // The shared array goes to the service on each hardware marker, before
                        // this block's readings are written into it.
                        levelMeterService.setData(newValues);

                        readHW(in);

                    } else if (internalRouting && inputId == -6.0f) {
                        // DSP and gain-reduction markers count only with internal routing;
                        // otherwise they hit the resync branch and their payload is then read four
                        // bytes at a time as headers.
                        state = READ_DSP_IO;
                        Thread.sleep(0, 1000);

                        readDSP(in);

                    } else if (internalRouting && inputId == -10.0f) {
                        state = READ_GR;
                        Thread.sleep(0, 1000);

                        readGainReduction(in);
                    }
                    else {
                        // [- RESYNC -]
                    	LogManager.getLogger().warn("Invalid InputID " + inputId + " [- RESYNC -]");
                    }
                }
                break;
                case READ_HW_IO: {
                    readHW(in);
                }
                break;
                case READ_DSP_IO: {
                    readDSP(in);
                }
                break;
                case READ_GR: {
                    readGainReduction(in);
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
        	LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    
    /**
     * Fixed 128-byte block of 32 linear gains. A negative value leaves its slot unchanged; the
     * rest become 20*log10 dB floored at -64, so 0.5 gives about -6.02 and 0 gives -Infinity,
     * raised to -64. Slots 992-1023 are used for every device type, and on non-MX these are the
     * same slots as hardware outputs 480-511.
     */
    private void readGainReduction(ByteBuf in) {
        if (in.readableBytes() < rawBytesGainReduction.length) {
            // keep buffering;
            return;
        }

        in.readBytes(rawBytesGainReduction);

        floatBufferGainReduction.rewind();
        floatBufferGainReduction.get(rawValuesGainReduction);

        int i;
        float linear;

        for (i = 0; i < METER_DYN_GATE_IN; i++) {
            linear = rawValuesGainReduction[i];

            if (!(linear < 0.0f)) {
                newValues[992 + i] = max((float) (20 * log10(linear)), -64);
            }
        }

        state = READ_HEADER;
    }

    /**
     * Inputs come first, then outputs; the dB value is floored at -250 with no ceiling.
     */
    private void readDSP(ByteBuf in) {
        if (in.readableBytes() < dspReadSize) {
            // keep buffering;
            return;
        }

        in.readBytes(rawBytesDSP, 0, dspReadSize);

        floatBufferDSP.rewind();
        floatBufferDSP.get(rawValuesDSP);

        int i;
        float linear;
        int dspInOffset;
        int dspOutOffset;
        
        // Example: MX on the new stream puts inputs at 4096 and outputs at 4096+1024 = 5120;
        // non-MX always uses 1024 and 1536.
        if (Objects.equals(prodigyType, ProdigyType.MX)) {
            dspInOffset = MX_METER_MAX_SIZE * 2;
            dspOutOffset = MX_METER_MAX_SIZE * 2 + maxInternalInput;
        } else {
            dspInOffset = METER_MAX_SIZE * 2;
            dspOutOffset = METER_MAX_SIZE * 3;
        }

        for (i = 0; i < maxInternalInput; i++) {
            linear = rawValuesDSP[i];
            if (!(linear < 0.0f)) {
                newValues[dspInOffset + i] = max((float) (20 * log10(linear)), -250);
            }
        }

        for (i = 0; i < maxInternalOutput; i++) {
            linear = rawValuesDSP[maxInternalInput + i];
            if (!(linear < 0.0f)) {
                newValues[dspOutOffset + i] = max((float) (20 * log10(linear)), -250);
            }
        }

        state = READ_HEADER;
    }

    /**
     * The first maxInput floats are inputs and the next maxOutput are outputs. Inputs are clamped
     * to [-250, 0] dB, so a linear 2.0 (about +6.02 dB) is stored as 0.
     */
    private void readHW(ByteBuf in) {
        if (in.readableBytes() < hwReadSize) {
            // keep buffering;
            return;
        }
        in.readBytes(rawBytesHW, 0, hwReadSize);

        floatBufferHW.rewind();
        floatBufferHW.get(rawValuesHW);
        
        int i;
        float linear;
        float value;

        for (i = 0; i < maxInput; i++) {
            linear = rawValuesHW[i];

            if (!(linear < 0.0f)) {
                newValues[i] = min(max((float) (20 * log10(linear)), -250), 0);
            }
        }

        for (i = 0; i < maxOutput; i++) {
            linear = rawValuesHW[maxInput + i];

            if (!(linear < 0.0f)) {
                value = max((float) (20 * log10(linear)), -250);

            if (Objects.equals(prodigyType, ProdigyType.MX)) {
                newValues[ProdigySocketLevelMeterDecoder.MX_METER_MAX_SIZE + i] = min(value, 0);
            } else {
                // On non-MX only outputs below 480 are capped at 0 dB; outputs 480-511 keep
                // positive values such as +6.02. All 452 old-stream outputs fall in the capped
                // range.
                if (i < (METER_MAX_SIZE - 32)) {
                    // Output da 0 a 480
                    newValues[ProdigySocketLevelMeterDecoder.METER_MAX_SIZE + i] = min(value, 0);
                } else {
                    newValues[ProdigySocketLevelMeterDecoder.METER_MAX_SIZE + i] = value;
                }
            	}
           	}
        }

        state = READ_HEADER;
    }
}
