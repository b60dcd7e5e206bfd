/*
 * Opens one TCP connection to a device on port 5003, sends a "get" request for device_info and
 * cored_tag, and returns the payload text of the first JSON reply. In the Netty pipeline, the byte
 * stream is split into single JSON objects and decoded as UTF-8 strings. The inbound handler
 * stores the reply text in result and closes the channel, while getFirmware blocks until that
 * close and then returns result. The counted overload repeats the call until the text is not
 * blank.
 */
package pro.alvetro.directout.controller.json.prodigy;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.FixedRecvByteBufAllocator;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.json.JsonObjectDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;

public class ProdigyFirmwareChecker {
    private final String ip;
    private int port = 5003;

    /**
     * Kept across calls, so a connection that closes without a reply returns whatever an earlier
     * call stored, initially the empty string.
     */
    private String result = "";

    public ProdigyFirmwareChecker(String ip) {
        this.ip = ip;
    }

    public String getFirmware() throws Exception {
        final Bootstrap bootstrap = new Bootstrap();
        final ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // A new one-thread event loop is made for each call, and the finally block shuts it down
        // even when connecting or waiting throws.
        final NioEventLoopGroup workerGroup = new NioEventLoopGroup(1); // single thread
        try {
            bootstrap.group(workerGroup);

            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(1024 * 1024));
            bootstrap.option(ChannelOption.SO_RCVBUF, 1024 * 1024);
            bootstrap.option(ChannelOption.SO_TIMEOUT, 5000);
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);

            bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    LogManager.getLogger().debug("Connecting...");
                    final ChannelPipeline pipeline = ch.pipeline();
                    // ReadTimeoutHandler closes the channel after 5 seconds without a read, which
                    // ends the wait below with result unchanged. JsonObjectDecoder caps a single
                    // object at 1 MiB.
                    pipeline.addLast(
                            new ReadTimeoutHandler(5),
                            new JsonObjectDecoder(1024 * 1024),
                            new StringDecoder(StandardCharsets.UTF_8),
                            new StringEncoder(StandardCharsets.UTF_8),
                            new SimpleChannelInboundHandler<String>() {
                                @Override
                                public void channelActive(ChannelHandlerContext ctx) throws Exception {
                                    super.channelActive(ctx);
                                    final JSONMessage getFwVersionCommand = new JSONMessage();
                                    getFwVersionCommand.setType("get");
                                    // Fields left null on the message are left out of the JSON
                                    // because of NON_NULL, and a newline ends the request.
                                    final JsonNode objNode = mapper.readTree("[\"device_info\",\"cored_tag\"]");
                                    getFwVersionCommand.setObj(objNode);
                                    String valueAsString = mapper.writeValueAsString(getFwVersionCommand) + "\n";
                                    ctx.writeAndFlush(valueAsString);
                                }

                                @Override
                                protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
                                    JSONMessage jsonMessage = mapper.readValue(msg, JSONMessage.class);
                                    // asText gives the text of a string payload, but an object or
                                    // array payload yields an empty string, which the retry loop
                                    // counts as a failed read.
                                    result = jsonMessage.getPayload().asText();
                                    ctx.close();
                                }
                            }
                    );
                }
            });

            final ChannelFuture connect = bootstrap.connect(ip, port);

            // sync rethrows a failed or timed-out connect (5000 ms), so the exception leaves
            // getFirmware. Otherwise the thread waits here until the handler or the read timeout
            // closes the channel.
            Channel channel = connect.sync().channel();
            ChannelFuture channelFuture = channel.closeFuture();
            channelFuture.sync();
        } finally {
            workerGroup.shutdownGracefully();
        }
        return this.result;
    }

    public String getFirmware(int maxAttempts) throws Exception {
        // With maxAttempts 3 and replies blank, blank, then non-blank, the third call returns.
        // Three blank replies, or maxAttempts 0, end in the exception below. An exception thrown
        // by a call is not caught and ends the loop.
        for (int idx = 0; idx < maxAttempts; idx++) {
            final String firmware = getFirmware();
            if (!firmware.trim().isEmpty()) return firmware;
        }
        throw new RuntimeException("Not able to read FW from PRODIGY device");
    }
}
