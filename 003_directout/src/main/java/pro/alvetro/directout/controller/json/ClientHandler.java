/*
 * Netty inbound handler for the JSON controller's socket. Each received string is parsed by
 * Jackson into a JSONMessage, optionally posted to the controller's debug bus, and handed to a
 * CommandHandler. Outgoing text goes through sendMessage, which holds messages in a list until the
 * first channelActive stores the context, then sends them in order. Later activations count as
 * reconnects: the list is cleared and the controller is told to resynchronise. Losing the channel
 * is reported to the controller as a transport failure.
 */
package pro.alvetro.directout.controller.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.logging.log4j.LogManager;

@ChannelHandler.Sharable
public class ClientHandler extends SimpleChannelInboundHandler<String> {

    private final CommandHandler commandHandler;
    private final ObjectMapper mapper = new ObjectMapper();
    private final List<String> messagesToSend;
    private final long virtualDeviceId;
    private ChannelHandlerContext ctx;
    /**
     * Separates the first activation, which drains queued messages, from later ones, which are
     * treated as reconnects.
     */
    private boolean isFirstConnection = true;
    private final JSONController controller;

    ClientHandler(JSONController controller, ObjWalker objWalker) {
        this.controller = controller;
        this.virtualDeviceId = controller.getVirtualDeviceId();
        commandHandler = new CommandHandler(controller, objWalker);
        messagesToSend = new ArrayList<>();
    }

    public long getVirtualDeviceId() {
        return virtualDeviceId;
    }

    /**
     * The stored context is never cleared in this class, so after the first activation every call
     * writes and flushes directly, even after the channel goes inactive.
     */
    void sendMessage(String msgToSend) throws Exception {
        // Queue messages until the channel becomes active
        if (ctx == null) {
            messagesToSend.add(msgToSend);
            return;
        }
        ctx.writeAndFlush(msgToSend);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        this.ctx = ctx;

        if(!isFirstConnection){
            //Send a GetAllData cmd
            LogManager.getLogger().info("!isFirstConnection: GetAllData command");
            // Messages queued for the old connection are dropped, because the controller rebuilds
            // state itself after a reconnect.
            messagesToSend.clear();
            controller.onSocketReconnected();
        } else {
            isFirstConnection = false;

            // Drains in FIFO order; ctx is already set, so sendMessage writes each message instead
            // of re-queueing it.
            while (!messagesToSend.isEmpty()) {
                String s = messagesToSend.remove(0);
                sendMessage(s);
            }
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        // Parsing happens before the debug post, so an unparsable message is never posted. Its
        // exception reaches exceptionCaught, which closes the channel.
        JSONMessage incomingCommand = mapper.readValue(msg, JSONMessage.class);
        if (controller.isDebugEnabled()) {
            controller.getDebugBus().post("[" + System.currentTimeMillis() + "] RECV <-- " + msg + "\n");
        }
        commandHandler.manage(incomingCommand);

    }

    /**
     * Flushes once after a batch of reads, not after each message.
     */
    public void channelReadComplete(ChannelHandlerContext ctx) {
        ctx.flush();
    }

    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogManager.getLogger().error(cause.getMessage(), cause);
        ctx.close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        LogManager.getLogger().info("Channel INACTIVE");
        // Wraps the loss in a CancellationException so the controller can fail any waiting work.
        controller.onTransportFailure(new CancellationException("Socket channel inactive"));
        super.channelInactive(ctx);
    }
}
