/*
 * Builds the pipeline for each connection that the discovery reply server accepts; the pipeline
 * holds only the Smaart response handler.
 */
package pro.alvetro.rationalacoustics.device.smaart.discovery.server;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;

import pro.alvetro.rationalacoustics.device.smaart.discovery.server.handler.SmaartDiscoveryResponseHandler;

public class DiscoveryServerChannelInitializer extends ChannelInitializer<SocketChannel> {

	private final NettyDiscoveryServerThread nettyDiscoveryServerThread;

	public DiscoveryServerChannelInitializer(NettyDiscoveryServerThread nettyDiscoveryServerThread) {
		this.nettyDiscoveryServerThread = nettyDiscoveryServerThread;
	}

	@Override
	protected void initChannel(final SocketChannel ch) {
		ChannelPipeline pipeline = ch.pipeline();

		// A new handler is created for each channel, so no handler instance is shared between
		// connections.
		pipeline.addLast(new SmaartDiscoveryResponseHandler());
	}

}
