/*
 * Reads timecode from a device over TCP and mirrors it into GUI properties. startClient builds a
 * one-thread Netty event loop and runs this object on a single-thread executor, where run connects
 * to port 5004 at the address in the status property "ip" and reconnects until stopped. The
 * inbound decoder replaces the shared values array with each complete 40-byte frame. The JavaFX
 * AnimationTimer, started alongside, copies that array into the frame, second, minute, hour and
 * total-seconds properties on each pulse. stopClient closes the channel, the event loop and the
 * executor and stops the timer.
 */
package pro.alvetro.directout.controller.json.ace.socket;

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

public class AceSocketLTCService implements Runnable {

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
     * Latest decoded frame: index 1 is frames, 2 seconds, 3 minutes and 4 hours, and index 0 is
     * never filled. It starts as five zeros, so the GUI shows zero until the first frame arrives.
     * The decoder replaces the reference with a ten-slot array instead of writing into this one.
     */
    private int[] values;

    public AceSocketLTCService(VirtualDeviceFX virtualDeviceFX) {
        this.propIp = virtualDeviceFX.getStatusProperty("ip");
        this.propFrame = virtualDeviceFX.getGuiProperty("ltcFrame");
        this.propSec = virtualDeviceFX.getGuiProperty("ltcSecond");
        this.propMin = virtualDeviceFX.getGuiProperty("ltcMinute");
        this.propHour = virtualDeviceFX.getGuiProperty("ltcHour");
        this.propLtcInSeconds = virtualDeviceFX.getGuiProperty("ltcInSeconds");

        values = new int[5];
        Arrays.fill(values, 0);
        this.animationTimer = new AnimationTimer() {
            @Override
            public void handle(long now) {
                try {
                    propFrame.setValue(values[1]);
                    propSec.setValue(values[2]);
                    propMin.setValue(values[3]);
                    propHour.setValue(values[4]);

                    // Total seconds from hours, minutes and seconds, ignoring frames: 1 h 2 min 3
                    // s gives (1*60+2)*60+3 = 3723.
                    int inSeconds = (values[4] * 60 + values[3]) * 60 + values[2];
                    propLtcInSeconds.setValue(inSeconds);
                } catch (Exception e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                    // stop() here halts this timer itself, so a failing update is logged once
                    // instead of on every pulse.
                    this.stop();
                }
            }
        };

    }

    public synchronized void startClient() {
        LogManager.getLogger().info("Starting LTC service...");
        // The event loop group is created before the task is submitted, because run binds its
        // Bootstrap to workerGroup.
        workerGroup = new NioEventLoopGroup(1, new ThreadFactoryBuilder().setNameFormat("ACE-LTC-thread-%d").build());
        // The flag keeps a second call from starting another executor and timer.
        if (!isRunning) {
            executor = Executor.newSingleThreadExecutor();
            executor.execute(this);

            animationTimer.start();

            isRunning = true;
        }
    }

    public synchronized void stopClient() {
        // Closing the channel lets the closeFuture wait in run return, and clearing isRunning
        // below then ends its reconnect loop.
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
        // The address is read once per run, so a changed "ip" property takes effect only after a
        // restart.
        String propIpValue = propIp.getValue(String.class);

        // Only an IPv4 literal is accepted; anything else ends the task without connecting.
        if (!InetAddressUtils.isIPv4Address(propIpValue)) {
            LogManager.getLogger().error(propIpValue + " IP address is not valid.");
            return;
        }

        Bootstrap b = new Bootstrap();
        b.group(workerGroup);
        b.channel(NioSocketChannel.class);
        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) {
                ChannelPipeline pipeline = ch.pipeline();
                pipeline.addLast(new ByteToMessageDecoder() {
                    // A frame is ten little-endian ints, 40 bytes: a header that must be -3
                    // followed by nine values.
                    static final int MSG_LENGTH_INT = 10;
                    static final int MSG_LENGTH = 4 * MSG_LENGTH_INT;

                    @Override
                    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
                        int readableBytes = in.readableBytes();
                        // With too few bytes it returns without consuming any, so decode is called
                        // again when more data arrives.
                        if (readableBytes < MSG_LENGTH) {
                            return;
                        }
                        // Read data
                        int inputId = in.readIntLE();
                        // A wrong header leaves its four bytes consumed, so the next attempt
                        // starts at the following int and the stream can resync.
                        if (inputId != -3) {
                            LogManager.getLogger().warn("Input ID != -3f");
                            return;
                        }
                        int[] newValues = new int[MSG_LENGTH_INT];
                        int val;
                        // Slot 0 stays 0 because the header takes that position in the frame.
                        for (int i = 1; i < MSG_LENGTH_INT; i++) {
                            val = in.readIntLE();
                            newValues[i] = val;
                        }
                        values = newValues;
                    }
                });
            }
        });

        ChannelFuture connect;
        ChannelFuture channelFuture;

        // Each pass connects and then blocks until the channel closes. After a normal close, or
        // after a failed attempt and a 2 second pause, another pass runs while isRunning holds.
        do {
            try {
                connect = b.connect(propIpValue,port);
                channel = connect.sync().channel();
                channelFuture = channel.closeFuture();
                channelFuture.sync();
            } catch (InterruptedException eInt) {
                break;
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                }
            }
        } while (isRunning);
    }

    public boolean isRunning() {
        return isRunning;
    }
}
