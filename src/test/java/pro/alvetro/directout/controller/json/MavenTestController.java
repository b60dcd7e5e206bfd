package pro.alvetro.directout.controller.json;

import com.google.common.eventbus.Subscribe;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.json.JsonObjectDecoder;
import io.netty.handler.codec.string.StringDecoder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.maven.MavenIpDeviceControllerExtension;
import pro.alvetro.directout.device.maven.controller.MavenController;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.UpdateLevel;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.data.repository.ChannelOutRepository;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;
import pro.alvetro.domain.data.repository.DirectOutRepository;
import pro.alvetro.domain.data.repository.PropertyRepository;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * A Maven.A virtual device built from the plugin's own configuration, and its controller made by
 * the plugin's IP controller extension, as the program makes them. The controller is never
 * started: what it sends is read from its debug bus, and device answers go in through the JSON
 * pipeline of the socket (decoder + ClientHandler) on an embedded channel.
 */
final class MavenTestController {

    final MavenController controller;
    final long virtualDeviceId;
    /** JSON lines the controller sent, in order. */
    final List<String> sent = new CopyOnWriteArrayList<>();
    private final EmbeddedChannel device;

    private MavenTestController(MavenController controller) {
        this.controller = controller;
        this.virtualDeviceId = controller.getVirtualDeviceId();
        controller.setDebugEnabled(true);
        controller.getDebugBus().register(new SendListener(sent));
        this.device = new EmbeddedChannel(new JsonObjectDecoder(16777216), new StringDecoder(StandardCharsets.UTF_8),
                new ClientHandler(controller, ((JSONController) controller).buildObjWalker()));
    }

    static synchronized MavenTestController create() throws Exception {
        MavenIpDeviceControllerExtension extension = new MavenIpDeviceControllerExtension();
        long id = DirectOutDevices.createVirtualDevice(extension).getIdentifier();
        toNetwork(id);
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("ip", "127.0.0.1");
        payload.put("virtualDeviceId", id);
        return new MavenTestController((MavenController) extension.create(payload));
    }

    /**
     * What going online does (UnstagerVisitor with unstageToNetwork and unstageStatus): the device
     * and everything it references go from the local repositories into the shared buffer, where
     * the controller and its parsers look them up.
     */
    private static void toNetwork(long virtualDeviceId) {
        VirtualDevice virtualDevice = VirtualDeviceRepository.getById(virtualDeviceId);
        for (Long id : virtualDevice.getChannelTypeInList()) {
            ChannelTypeIn channelTypeIn = ChannelTypeInRepository.getById(id);
            for (Long channelId : channelTypeIn.getChannelInList()) {
                EventTimeoutBuffer.setChannelIn(ChannelInRepository.getById(channelId), UpdateLevel.UNSTAGER);
            }
            EventTimeoutBuffer.setChannelTypeIn(channelTypeIn, UpdateLevel.UNSTAGER);
        }
        for (Long id : virtualDevice.getChannelTypeOutList()) {
            ChannelTypeOut channelTypeOut = ChannelTypeOutRepository.getById(id);
            for (Long channelId : channelTypeOut.getChannelOutList()) {
                EventTimeoutBuffer.setChannelOut(ChannelOutRepository.getById(channelId), UpdateLevel.UNSTAGER);
            }
            EventTimeoutBuffer.setChannelTypeOut(channelTypeOut, UpdateLevel.UNSTAGER);
        }
        EventTimeoutBuffer.setDirectOut(DirectOutRepository.getById(virtualDevice.getDirectOutId()), UpdateLevel.UNSTAGER);
        List<Long> propertyIds = new ArrayList<>(virtualDevice.getPropertyMap().values());
        propertyIds.addAll(virtualDevice.getGuiPropertyMap().values());
        propertyIds.addAll(virtualDevice.getStatusPropertyMap().values());
        for (Long id : propertyIds) {
            EventTimeoutBuffer.setProperty(PropertyRepository.getById(id), UpdateLevel.UNSTAGER);
        }
        for (Long id : virtualDevice.getValueList()) {
            EventTimeoutBuffer.setValue(ValueRepository.getById(id), UpdateLevel.UNSTAGER);
        }
        EventTimeoutBuffer.setVirtualDevice(virtualDevice, UpdateLevel.UNSTAGER);
    }

    /** The buffered value of category[ordinal].name. */
    Value value(String category, int ordinal, String name) {
        Map<String, Long> ids = controller.getOptimizedValueMap().get(category).get(ordinal);
        return EventTimeoutBuffer.getValue(ids.get(name));
    }

    /** Sets the value in the buffer and hands the change to the controller. */
    void change(String category, int ordinal, String name, Object newValue) {
        Value value = value(category, ordinal, name);
        value.setValue(newValue);
        EventTimeoutBuffer.setValue(value);
        controller.valueChangedExt(value);
    }

    /** Runs what the writer thread runs: the queued commands are executed and sent. */
    void runWriter() throws Exception {
        controller.getCommandInvoker().execute(controller);
    }

    /** A message from the device, as it arrives on the socket. */
    void receive(String json) {
        device.writeInbound(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8));
        device.checkException();
    }

    public static final class SendListener {
        private final List<String> sent;

        SendListener(List<String> sent) {
            this.sent = sent;
        }

        @Subscribe
        public void onDebug(String line) {
            int at = line.indexOf("SEND --> ");
            if (at >= 0) {
                sent.add(line.substring(at + "SEND --> ".length()).trim());
            }
        }
    }
}
