/*
 * Binds a Netty UDP channel to a given address and port and passes every received datagram to the
 * supplied inbound handler. run() creates a single-thread event loop group and blocks until the
 * bind completes. shutdownOscServer() stops that group and waits for the channel to close, so it
 * depends on run() having set both group and channel.
 */
package pro.alvetro.components.trigger.osc;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInboundHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetAddress;

import org.apache.logging.log4j.LogManager;

public class OSCServer {

    private final InetAddress address;
    private final ChannelInboundHandler handler;
    private final int port;
    private NioEventLoopGroup group;
    private Bootstrap bootstrap;
    private Channel channel;


    public OSCServer(InetAddress address, int port, ChannelInboundHandler handler) {
        this.port = port;
        this.address = address;
        this.handler = handler;
    }

    public void run() {
        try {
            group = new NioEventLoopGroup(1);
            bootstrap = new Bootstrap();
            // Broadcast packets are accepted, the address may be shared through SO_REUSEADDR, and
            // the receive buffer asks for 1048576 bytes (1 MiB) to absorb bursts.
            bootstrap.group(group)
                    .channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_BROADCAST, true)
                    .option(ChannelOption.SO_REUSEADDR, true)
                    .option(ChannelOption.SO_RCVBUF, 1048576 )
                    .handler(new ChannelInitializer<NioDatagramChannel>() {
                        @Override
                        public void initChannel(NioDatagramChannel ch) {
                            ChannelPipeline p = ch.pipeline();
                            p.addLast(handler);
                        }
                    });
            // sync() blocks until the bind finishes and rethrows a bind failure, which the catch
            // below only logs, leaving channel null.
            channel = bootstrap.bind(address, port).sync().channel();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public void shutdownOscServer() {
        // The group is shut down first, and closing the group closes the channel, which completes
        // the close future waited on next.
        group.shutdownGracefully();
        try {
            channel.closeFuture().sync();
        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

}
