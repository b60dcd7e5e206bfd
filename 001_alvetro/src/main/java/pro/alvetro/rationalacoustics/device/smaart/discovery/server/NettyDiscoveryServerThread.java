/*
 * Runs the TCP server on port 30000 that receives Smaart discovery replies. run sets up a Netty
 * server bootstrap with its own event loop group and waits only until the bind completes. stop
 * closes the bound channel and shuts the group down, skipping either one if it was never set.
 */
package pro.alvetro.rationalacoustics.device.smaart.discovery.server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import org.apache.logging.log4j.LogManager;

public class NettyDiscoveryServerThread implements Runnable {

	private final int port;
	private Channel channel = null;
	private ServerBootstrap serverBootstrap;
	private NioEventLoopGroup group;

	public NettyDiscoveryServerThread() {
		port = 30000;
	}

	@Override
	public void run() {
		try {
			serverBootstrap = new ServerBootstrap();
			group = new NioEventLoopGroup();
			serverBootstrap.group(group)
					.channel(NioServerSocketChannel.class)
					.option(ChannelOption.SO_REUSEADDR, true)
					.handler(new LoggingHandler(LogLevel.DEBUG))
					.childHandler(new DiscoveryServerChannelInitializer(this));

			channel = serverBootstrap.bind(port).sync().channel();
		} catch (Exception e) {
			LogManager.getLogger().warn(e.getMessage(), e);
		}
	}

	public void stop() {
		if (channel != null) {
			channel.close();
		}
		if (group != null) {
			group.shutdownGracefully();
		}
	}
}
