/*
 * Reads a device's firmware build string over a single short-lived TCP connection to the given IP
 * on port 5003. Once connected, it sends one JSON "get" request for the device_info/image_build
 * path. The Netty pipeline splits the incoming bytes into whole JSON objects and decodes them as
 * UTF-8 text. An inline handler stores the reply's payload text in the result field and closes the
 * channel. getFirmware() blocks until that close, shuts down its event loop and returns the stored
 * text; getFirmware(int) repeats this until an attempt yields non-blank text.
 */
package pro.alvetro.directout.device.andiamo3.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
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

public class Andiamo3FirmwareChecker {

    private final String ip;
    /**
     * Control port used for every connection this checker opens.
     */
    private int port = 5003;
    /**
     * Starts empty, is overwritten by each decoded reply and is not cleared between calls, so it
     * is shared by all calls on one instance.
     */
    private String result = "";

    public Andiamo3FirmwareChecker(String ip) {
        this.ip = ip;
    }

    public String getFirmware() throws Exception {
        Bootstrap bootstrap = new Bootstrap();
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // A single-thread event loop is created for each call and shut down once the channel has
        // closed.
        NioEventLoopGroup workerGroup = new NioEventLoopGroup(1);
        bootstrap.group(workerGroup);
        bootstrap.channel(NioSocketChannel.class);
        // Reads use fixed 1 MiB buffers, which matches the 1 MiB object limit given to
        // JsonObjectDecoder below.
        bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(1024 * 1024));
        bootstrap.option(ChannelOption.SO_RCVBUF, 1024 * 1024);
        bootstrap.option(ChannelOption.SO_TIMEOUT, 5000);
        // If no connection is made within 5000 ms, the connect future fails and connect.sync()
        // throws out of getFirmware.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);

        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                LogManager.getLogger().debug("Connecting...");
                ChannelPipeline pipeline = ch.pipeline();
                // After 5 seconds with no inbound data, a ReadTimeoutException is raised and the
                // channel is closed, which completes the close future awaited below, so a silent
                // device cannot block the call forever.
                pipeline.addLast(new ReadTimeoutHandler(5));
                // Frames the stream by matching braces so each handler call gets exactly one JSON
                // object; an object longer than 1,048,576 bytes is rejected instead of decoded.
                pipeline.addLast(new JsonObjectDecoder(1024 * 1024));
                pipeline.addLast(new StringDecoder(StandardCharsets.UTF_8));
                // StringEncoder is the only outbound handler, so the String written in
                // channelActive is encoded as UTF-8 on the way out.
                pipeline.addLast(new StringEncoder(StandardCharsets.UTF_8));
                pipeline.addLast(new SimpleChannelInboundHandler<String>() {
                    @Override
                    public void channelActive(ChannelHandlerContext ctx) throws Exception {
                        super.channelActive(ctx);

                        JSONMessage getFwVersionCommand = new JSONMessage();
                        getFwVersionCommand.setType("get");
                        JsonNode objNode = mapper.readTree("[\"device_info\",\"image_build\"]");
                        getFwVersionCommand.setObj(objNode);

                        // Null fields are left out because of the NON_NULL setting on the mapper,
                        // and the trailing newline ends the request.
                        String valueAsString = mapper.writeValueAsString(getFwVersionCommand) + "\n";
                        ctx.writeAndFlush(valueAsString);
                    }

                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
                        JSONMessage jsonMessage = mapper.readValue(msg, JSONMessage.class);
                        // asText gives the text of a value node; an object or array payload yields
                        // an empty string, which the retry loop counts as a failed attempt.
                        result = jsonMessage.getPayload().asText();

                        // Closing here completes the close future and releases the wait in
                        // getFirmware after the first decoded reply.
                        ctx.close();
                    }
                });
            }
        });

        ChannelFuture connect = bootstrap.connect(ip, port);
        Channel channel = connect.sync().channel();
        ChannelFuture channelFuture = channel.closeFuture();
        // Blocks until the reply handler or the read timeout closes the channel.
        channelFuture.sync();
        workerGroup.shutdownGracefully();

        // Turns a multi-line answer into one line, e.g. "1.2\nbuild 7" becomes "1.2 build 7".
        result = result.replace('\n', ' ');
        return result;
    }

    /**
     * Retries only on blank results: with maxAttempts 3 and answers "  " then "1.2", the second
     * attempt returns "1.2". A maxAttempts of 0 or less throws at once, and an exception from a
     * single attempt propagates without further tries.
     */
    public String getFirmware(int maxAttempts) throws Exception {
        for (int idx = 0; idx < maxAttempts; idx++) {
            String firmware = getFirmware();
            if (firmware.trim().isEmpty()) {
                continue;
            }
            return firmware;
        }

        throw new RuntimeException("Not able to read FW from PRODIGY device");
    }

}
