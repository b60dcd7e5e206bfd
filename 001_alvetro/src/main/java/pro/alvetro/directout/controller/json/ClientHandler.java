/*
 * Netty inbound handler for one device connection: it buffers outgoing JSON text until a channel
 * becomes active, then writes through the stored context. Each received string is parsed into a
 * JSONMessage, optionally echoed to the controller's debug bus, and passed to a CommandHandler.
 * SocketManager adds this same instance to every channel it builds, so its fields outlive any
 * single connection. The isFirstConnection flag makes the second and each later activation queue a
 * high-priority GetAllData command.
 */
package pro.alvetro.directout.controller.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.controller.json.command.GetAllData;

/**
 * Sharable is required because SocketManager puts this one instance into the pipeline of every new
 * channel.
 */
@ChannelHandler.Sharable
public class ClientHandler extends SimpleChannelInboundHandler<String> {

    private final CommandHandler commandHandler;
    private final List<String> messagesToSend;
    private final ObjectMapper mapper = new ObjectMapper();
    private final long virtualDeviceId;
    /**
     * Null until the first channelActive; after that it is only replaced, never reset to null.
     */
    private ChannelHandlerContext ctx;
    private boolean isFirstConnection = true;
    private final JSONController controller;

    ClientHandler(JSONController controller, ObjWalker objWalker) {
        this.controller = controller;
        this.virtualDeviceId = controller.getVirtualDeviceId();
        this.commandHandler = new CommandHandler(controller, objWalker);
        this.messagesToSend = new ArrayList<>();
    }

    public long getVirtualDeviceId() {
        return virtualDeviceId;
    }

    /**
     * Before any channel has become active, messages are kept in order in messagesToSend; after
     * that each one is written and flushed at once.
     */
    void sendMessage(String msgToSend) throws Exception {
        if (ctx == null) {
            messagesToSend.add(msgToSend);
            return;
        }
        ctx.writeAndFlush(msgToSend);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        this.ctx = ctx;
        // Drains the buffer in FIFO order; because ctx is now set, each sendMessage call writes
        // instead of queueing again, so the loop ends.
        while (messagesToSend.size() > 0) {
            String s = messagesToSend.remove(0);
            sendMessage(s);
        }

        // On a reconnection, request a full data refresh from the device
        if (!isFirstConnection) {
            LogManager.getLogger().info("!isFirstConnection: GetAllData command");
            JSONController controller = (JSONController) ControllerService.getController(virtualDeviceId);
            GetAllData getAllData = new GetAllData(controller);
            CommandInvoker commandInvoker = controller.getCommandInvoker();
            commandInvoker.addHighPriorityCommand(controller, getAllData);
        } else {
            isFirstConnection = false;
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        // Jackson throws on malformed JSON, and Netty routes that exception to exceptionCaught,
        // which closes the channel.
        JSONMessage incomingCommand = mapper.readValue(msg, JSONMessage.class);
        if (controller.isDebugEnabled()){
            controller.getDebugBus().post("RECV <-- " + msg + "\n");
        }
        commandHandler.manage(incomingCommand);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) {
        // Flushes any writes made while a batch of reads was being handled.
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogManager.getLogger().error(cause.getMessage(), cause);
        // Closing completes the closeFuture that SocketManager's loop waits on, so it connects
        // again while it is still running.
        ctx.close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        LogManager.getLogger().info("Channel INACTIVE");
        super.channelInactive(ctx);
    }
}
