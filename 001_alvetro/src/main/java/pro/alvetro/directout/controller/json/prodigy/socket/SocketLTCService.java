/*
 * Receives LTC timecode from the device over TCP and shows it in the device's GUI properties.
 * startClient creates the event loop group, runs run() on a single-thread executor and starts an
 * AnimationTimer. run() connects to the status IP on port 5004 and reconnects while isRunning
 * holds. The decoder writes each parsed message into the shared values array, and on every frame
 * the timer copies that array into the frame, second, minute, hour and total-seconds properties.
 * stopClient closes the channel and the group and ends both loops.
 */
package pro.alvetro.directout.controller.json.prodigy.socket;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javafx.animation.AnimationTimer;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;

public class SocketLTCService implements Runnable {

    private final PropertyFX propIp;

    private final PropertyFX propFrame;
    private final PropertyFX propSec;
    private final PropertyFX propMin;
    private final PropertyFX propHour;
    private final PropertyFX propLtcInSeconds;

    private final AnimationTimer animationTimer;

    private static final int port = 5004;

    private boolean isRunning = false;

    private ExecutorService executor = null;
    private EventLoopGroup workerGroup;
    private Channel channel;

    /**
     * Latest decoded message: indexes 1 to 4 hold frames, seconds, minutes and hours. The decoder
     * replaces the whole array rather than writing into it. The array starts with five zeros,
     * enough for the timer's reads before the first message.
     */
    private int[] values;

    public SocketLTCService(VirtualDeviceFX virtualDeviceFX) {
        this.propIp = virtualDeviceFX.getStatusProperty("ip");
        this.propFrame = virtualDeviceFX.getGuiProperty("ltcFrame");
        this.propSec = virtualDeviceFX.getGuiProperty("ltcSecond");
        this.propMin = virtualDeviceFX.getGuiProperty("ltcMinute");
        this.propHour = virtualDeviceFX.getGuiProperty("ltcHour");
        this.propLtcInSeconds = virtualDeviceFX.getGuiProperty("ltcInSeconds");
        this.values = new int[5];
        Arrays.fill(values, 0);
        animationTimer = new AnimationTimer() {
            @Override
            public void handle(long now) {
                try {
                    propFrame.setValue(values[1]);
                    propSec.setValue(values[2]);
                    propMin.setValue(values[3]);
                    propHour.setValue(values[4]);
                    // Hours, minutes and seconds are folded into seconds, and frames are left out;
                    // for example, 1 h 2 min 3 s gives (1*60+2)*60+3 = 3723.
                    int inSeconds = ((values[4]*60 + values[3])*60 + values[2]);
                    propLtcInSeconds.setValue(inSeconds);
                } catch (Exception e) {
                    // A failure here stops the timer for good, while the socket keeps running;
                    // only stopClient followed by startClient restarts the display.
                    LogManager.getLogger().error(e.getMessage(), e);
                    stop();
                }
            }
        };
    }

    public synchronized void startClient(){
        LogManager.getLogger().info("Starting LTC service...");
        // Assigned before the executor starts, because run() hands this group to the bootstrap.
        workerGroup = new NioEventLoopGroup(1, new ThreadFactoryBuilder()
                .setNameFormat("PRODIGY-LTC-thread-%d").build());

        if (!isRunning) {

            executor = Executor.newSingleThreadExecutor();

            // run() blocks in sync() for the life of each connection, so it needs its own thread.
            executor.execute(this);
            animationTimer.start();
            isRunning = true;
        }
    }

    public synchronized void stopClient(){
        // Closing the channel completes the close future that run() waits on; with isRunning
        // cleared below, the loop ends instead of reconnecting.
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (workerGroup != null) {
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }
        if (isRunning) {
            isRunning = false;
            if (executor != null) {
                Executor.shutdownNow(executor);
                executor = null;
            }
            animationTimer.stop();
        }
        LogManager.getLogger().info("LTC service stopped...");
    }

    @Override
    public void run() {
        String propIpValue = propIp.getValue(String.class);

        // An invalid address ends run() at once with no retry, and the timer keeps showing the
        // last values.
        if (!InetAddressUtils.isIPv4Address(propIpValue)) {
            LogManager.getLogger().error(propIpValue + " IP address is not valid.");
            return;
        }

        final Bootstrap b = new Bootstrap();

        b.group(workerGroup);
        b.channel(NioSocketChannel.class);
        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) {
                ChannelPipeline pipeline = ch.pipeline();

                pipeline.addLast(new ByteToMessageDecoder() {
                    final static int MSG_LENGTH_INT = 10;
                    final static int MSG_LENGTH = 4 * MSG_LENGTH_INT;
                    // format-> [INT] -> inputID
                    // -----  values ------
                    // [INT]s -> frames
                    // [INT]s -> seconds
                    // [INT]s -> minutes
                    // [INT]s -> hours

                    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
                            throws Exception {
                        int readableBytes = in.readableBytes();
                        // A message is ten little-endian ints, 40 bytes, so decode waits until a
                        // whole message is buffered.
                        if (readableBytes < MSG_LENGTH) {
                            return;
                        }

                        int inputId = in.readIntLE();
                        // The ID int is already consumed when it is not -3, and
                        // ByteToMessageDecoder calls decode again because bytes were read. The
                        // stream is therefore scanned one int at a time until a message starting
                        // with -3 lines up.
                        if (inputId != -3) {
                            LogManager.getLogger().warn("Input ID != -3f");
                            return;
                        }

                        // Index 0 stays 0 and indexes 1 to 9 take the nine ints after the ID.
                        // Nothing is added to out.
                        int[] newValues = new int[10];
                        int i, val;

                        for (i = 1; i < MSG_LENGTH_INT; i++) {
                            val = in.readIntLE();
                            newValues[i] = val;
                        }

                        values = newValues;
                    }
                });
            }
        });

        // Each pass connects and waits for the channel to close, then connects again while
        // isRunning holds. After a failed connect or an error, it waits two seconds first; after a
        // normal close, it reconnects at once.
        do {
            try {
                ChannelFuture connect = b.connect(propIpValue, port);
                channel = connect.sync().channel();

                ChannelFuture channelFuture = channel.closeFuture();
                channelFuture.sync();
            } catch (InterruptedException eInt) {
                return;
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
                try { Thread.sleep(2000); } catch (InterruptedException e1) {} //Try to reconnect after 2 sec
            }
        } while(isRunning);
    }

    public boolean isRunning() {
        return isRunning;
    }
}
