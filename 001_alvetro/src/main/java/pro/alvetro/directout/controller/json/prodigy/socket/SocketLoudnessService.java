/*
 * Receives binary loudness frames from a device over TCP port 5011 and republishes each one as a
 * virtual-device event. startClient records the address, creates a one-thread Netty event loop and
 * hands run to a single-thread executor. run connects, waits until the channel closes and
 * reconnects while isRunning is true. A decoder parses each 260-byte frame into six per-channel
 * arrays that are reused across frames, then posts them. stopClient closes the channel, shuts down
 * the event loop and executor, and clears isRunning so run stops reconnecting.
 */
package pro.alvetro.directout.controller.json.prodigy.socket;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.eventbus.event.virtualdevice.VirtualDeviceEvent;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.Executor;

public class SocketLoudnessService implements java.lang.Runnable {

    /**
     * Number of loudness channels in each frame; every array below holds one value per channel.
     */
    private static final int LOUDNESS_SIZE = 8;
    private static final int MSG_LENGTH_FLOAT = 65;
    private static final int port = 5011;

    private final long virtualDeviceId;

    private boolean isRunning = false;
    private ExecutorService executor = null;
    private EventLoopGroup workerGroup;
    private Channel channel;
    /**
     * Each array is overwritten in place by every decoded frame, and the same array instances are
     * attached to every posted event.
     */
    private final float[] momentaryValues;
    private final float[] shortTermValues;
    private final float[] integratedValues;
    private final long[] integratedTimeValues;
    private final float[] lraValues;
    private final float[] truePeakValues;

    /**
     * Set by startClient before run is scheduled; run checks it as an IPv4 literal and uses it for
     * every connect attempt.
     */
    private String currentIpAddress;

    public SocketLoudnessService(final long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        momentaryValues = new float[LOUDNESS_SIZE];
        Arrays.fill(momentaryValues, 0.0f);

        shortTermValues = new float[LOUDNESS_SIZE];
        Arrays.fill(shortTermValues, 0.0f);

        integratedValues = new float[LOUDNESS_SIZE];
        Arrays.fill(integratedValues, 0.0f);

        integratedTimeValues = new long[LOUDNESS_SIZE];
        Arrays.fill(integratedTimeValues, (long) 0);

        lraValues = new float[LOUDNESS_SIZE];
        Arrays.fill(lraValues, 0.0f);

        truePeakValues = new float[LOUDNESS_SIZE];
        Arrays.fill(truePeakValues, 0.0f);
    }

    /**
     * Replaces workerGroup on every call, but schedules run only when the service is not already
     * running.
     */
    public synchronized void startClient(final String ipAddress) {
        currentIpAddress = ipAddress;
        LogManager.getLogger().info("Starting Loudness service...");
        workerGroup = new NioEventLoopGroup(1, new ThreadFactoryBuilder()
                .setNameFormat("PRODIGY-Loudness-thread-%d")
                .build());
        if (!isRunning) {
            isRunning = true;
            executor = Executor.newSingleThreadExecutor();
            executor.execute(this);
        }
    }

    /**
     * Closing the channel lets the closeFuture wait in run return; with isRunning now false, the
     * do-while loop in run exits instead of reconnecting.
     */
    public synchronized void stopClient() {
        if(channel != null) {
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
        }
        LogManager.getLogger().info("Loudness service stopped...");
    }

    @Override
    public void run() {
        // A host name or IPv6 address ends run here without any connect attempt.
        if (!InetAddressUtils.isIPv4Address(currentIpAddress)) {
            LogManager.getLogger().error(currentIpAddress + " IP address is not valid.");
            return;
        }
        final Bootstrap b = new Bootstrap();
        b.group(workerGroup);
        b.channel(NioSocketChannel.class);

        // Timeouts are set only for firmware that oldCoredVersion does not classify as old; older
        // versions keep the Netty defaults.
        if(!oldCoredVersion()){
            b.option(ChannelOption.SO_TIMEOUT, 5000);
            b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
        }

        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(final SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                if(!oldCoredVersion()) {
                    // Closes the channel after 5 seconds without inbound data, so the closeFuture
                    // wait in run returns and the loop reconnects.
                    pipeline.addLast(new ReadTimeoutHandler(5));
                }
                pipeline.addLast(new ByteToMessageDecoder() {
                    // leading input id float plus 8 floats per loudness channel
                    final static int MSG_LENGTH = (LOUDNESS_SIZE * 4 * 8) + 4;

                    @Override
                    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
                        int readableBytes = in.readableBytes();
                        // Waits for a full frame: with fewer than 260 readable bytes nothing is
                        // consumed, and decode runs again when more data arrives.
                        if (readableBytes < MSG_LENGTH) {
                            return;
                        }
                        final float inputID = in.readFloatLE();
                        // The marker must be the little-endian bit pattern of Float.MAX_VALUE; for
                        // any other value the four bytes are already consumed and no event is
                        // posted.
                        if (inputID != Float.MAX_VALUE) {
                            LogManager.getLogger().warn("Input ID != Float.MAX_VALUE");
                            return;
                        }

                        for (int i = 0; i < LOUDNESS_SIZE; i++) {
                            momentaryValues[i] = in.readFloatLE();
                            shortTermValues[i] = in.readFloatLE();
                            integratedValues[i] = in.readFloatLE();
                            // Integrated time is a 32-bit unsigned field widened to long, so
                            // values above Integer.MAX_VALUE stay positive.
                            integratedTimeValues[i] = in.readUnsignedIntLE();
                            lraValues[i] = in.readFloatLE();
                            truePeakValues[i] = in.readFloatLE();
                            // two unused floats per channel
                            float reserved1 = in.readFloatLE();
                            float reserved2 = in.readFloatLE();
                        }

                        // Payloads are added in wire order: momentary, short-term, integrated,
                        // integrated time, LRA, then true peak.
                        final var event = VirtualDeviceEvent
                                .anEventFor(virtualDeviceId)
                                .addPayload(momentaryValues)
                                .addPayload(shortTermValues)
                                .addPayload(integratedValues)
                                .addPayload(integratedTimeValues)
                                .addPayload(lraValues)
                                .addPayload(truePeakValues);
                        event.post();

                    }
                });
            }
        });
        do {
            try {
                // If f.sync() throws on a failed connect, that error and any other non-interrupt
                // error is logged, and the connect is retried after 2 seconds.
                final ChannelFuture f = b.connect(currentIpAddress, port);
                channel = f.sync().channel();
                final ChannelFuture channelFuture = channel.closeFuture();
                channelFuture.sync();
            } catch (InterruptedException eInt) {
                return;
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
                try {
                    // An interrupt during this pause is ignored; only the loop condition decides
                    // whether to retry.
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                }
            }
        } while (isRunning);
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Runs once in run and again for every channel initialization; it reads the device's
     * coredVersion status property, and a missing device or property throws.
     */
    private boolean oldCoredVersion() {
        final var virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        final var statusPropertyMap = virtualDevice.getStatusPropertyMap();
        final var coredVersionId = statusPropertyMap.get("coredVersion");
        final var property = EventTimeoutBuffer.getProperty(coredVersionId);
        final String versionString = (String) property.getValue();

        // String.matches must cover the whole string: every v0.x.y, every v1.x.y, and v2.0.y
        // through v2.4.y match, so v2.4.10 counts as old, while v2.5.0 and v10.0.0 do not.
        String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-4]\\.\\d+)";
        return versionString.matches(versionRegex);
    }
}
