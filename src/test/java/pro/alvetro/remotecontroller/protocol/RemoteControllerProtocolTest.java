/*
 * Exercises the remote controller message handlers directly, with no network. A DataBuilder builds
 * the value tree once for all tests, and GetHandler, SetHandler and AuthHandler are called with
 * hand-built Container requests. RecordingContext plays the client connection and keeps the
 * updates pushed to it. Setup order matters: the GUI type, the FX toolkit, the plugins and the
 * first preferences read on the FX thread all come before the tree is built. Every test shares the
 * one tree, so values set in one test stay for the others, and each test works on its own
 * controller paths.
 */
package pro.alvetro.remotecontroller.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.protobuf.Any;
import com.google.protobuf.Message;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.remotecontroller.DataBuilder;
import pro.alvetro.remotecontroller.domain.ValueWrapper;
import pro.alvetro.remotecontroller.proto.Container;
import pro.alvetro.remotecontroller.proto.Ping;
import pro.alvetro.remotecontroller.proto.Pong;
import pro.alvetro.remotecontroller.proto.Value;

/**
 * The remote controller protocol over the value tree built from controller_template.json: GET,
 * SET and AUTH requests as the message handler passes them on, and the UPDATE pushed to
 * subscribers when a value changes.
 */
class RemoteControllerProtocolTest {

    /**
     * Built once in buildValueTree and shared by all tests; the helpers below look values up in it
     * by path.
     */
    private static DataBuilder dataBuilder;

    /** A client connection that keeps what the server pushes to it. */
    private static final class RecordingContext extends ProtoContext {
        /**
         * Pushed updates in the order they arrived, each decoded from its bytes.
         */
        final List<Container> received = new ArrayList<>();

        RecordingContext() {
            // No connection is passed; notifyUpdate is overridden, so pushes land in the list
            // instead.
            super(null);
        }

        @Override
        public void notifyUpdate(ByteBuffer bytes) {
            try {
                received.add(Container.parseFrom(bytes));
            } catch (Exception e) {
                // A push that does not parse as a Container fails the test at the point of
                // sending.
                throw new IllegalStateException(e);
            }
        }
    }

    @BeforeAll
    static void buildValueTree() throws Exception {
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        FxToolkit.start();
        AlvetroPluginManager pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
        // the preferences are first read on the FX thread, as the program does at start
        CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(() -> {
            AlvetroPreferencesFacade.getInstance();
            latch.countDown();
        });
        // Waits up to 30 seconds for the FX thread to run the task, and fails the setup if it has
        // not run by then.
        assertTrue(latch.await(30, TimeUnit.SECONDS));

        dataBuilder = new DataBuilder();
        dataBuilder.build();
    }

    private static Container request(Container.Method method, Message message) {
        // Every request uses sequence number 1 and packs its message under the ~ type URL prefix.
        return Container.newBuilder().setMethod(method).setSeq(1).setMsg(Any.pack(message, "~")).build();
    }

    private static ValueWrapper wrapper(String path) {
        // The path's index entry gives the start of its slice in the flat value list; for a leaf
        // this is the value at that path.
        return dataBuilder.getValueList().get(dataBuilder.getValueIndices().get(path).getStart());
    }

    /**
     * Sends a SET through a fresh handler, then reads the stored value back into a Value of the
     * stored type, so callers see what the tree kept after coercion rather than what was sent.
     */
    private static Value set(String path, Value.Builder value) throws Exception {
        new SetHandler(dataBuilder).handle(request(Container.Method.SET, value.setPath(path).build()), new RecordingContext());
        ValueWrapper wrapper = wrapper(path);
        Value.Builder read = Value.newBuilder().setPath(path);
        // Only the four listed types are read back; for any other type the returned Value carries
        // just the path.
        switch (wrapper.getType()) {
            case BOOLEAN -> read.setBVal(wrapper.getValue(Boolean.class));
            case INTEGER -> read.setIVal(wrapper.getValue(Integer.class));
            case DOUBLE -> read.setDVal(wrapper.getValue(Double.class));
            case STRING -> read.setSVal(wrapper.getValue(String.class));
        }
        return read.build();
    }

    @Test
    void getAnswersPingAndReadsLeavesAndWholeBranches() throws Exception {
        GetHandler getHandler = new GetHandler(dataBuilder);

        List<Any> pong = getHandler.handle(request(Container.Method.GET, Ping.newBuilder().setVerbose(true).build()), null);
        // A verbose Ping is answered with a Pong that lists two services.
        assertEquals(2, pong.get(0).unpack(Pong.class).getServicesCount());

        List<Any> leaf = getHandler.handle(request(Container.Method.GET,
                Value.newBuilder().setPath("/controller/2/faders/5/maxGain").build()), null);
        assertEquals(18.0, leaf.get(0).unpack(Value.class).getDVal());

        // A path ending in / asks for the whole branch: twelve layer labels come back in index
        // order, 0 to 11.
        List<Any> branch = getHandler.handle(request(Container.Method.GET,
                Value.newBuilder().setPath("/controller/2/controls/layerLabel/").build()), null);
        assertEquals(12, branch.size());
        assertEquals("/controller/2/controls/layerLabel/11", branch.get(11).unpack(Value.class).getPath());
    }

    @Test
    void setCoercesTheSentValueToTheTypeOfTheStoredValue() throws Exception {
        // Each set is read back in the stored type: int 3 into the double gain reads 3.0, double
        // 2.7 into the int layer reads 2, string "true" and int 1 into booleans read true, int 5
        // into the string label reads "5", and string "-6.5" into gain reads -6.5.
        assertEquals(3.0, set("/controller/1/faders/0/gain", Value.newBuilder().setIVal(3)).getDVal());
        assertEquals(2, set("/controller/1/controls/layer", Value.newBuilder().setDVal(2.7)).getIVal());
        assertTrue(set("/controller/1/faders/0/mute", Value.newBuilder().setSVal("true")).getBVal());
        assertTrue(set("/controller/1/faders/0/solo", Value.newBuilder().setIVal(1)).getBVal());
        assertEquals("5", set("/controller/1/faders/0/label", Value.newBuilder().setIVal(5)).getSVal());
        assertEquals(-6.5, set("/controller/1/faders/0/gain", Value.newBuilder().setSVal("-6.5")).getDVal());
    }

    @Test
    void changedValueIsPushedAsUpdateToEverySubscriberButItsSender() throws Exception {
        ValueWrapper gain = wrapper("/controller/3/faders/7/gain");
        RecordingContext sender = new RecordingContext();
        RecordingContext other = new RecordingContext();
        gain.subscribe(sender);
        gain.subscribe(other);

        // A change made by the sender is pushed to every subscriber except the sender itself.
        gain.setValue(-12.0, sender);
        gain.setValue(-12.0, null);     // unchanged: nothing is sent

        assertTrue(sender.received.isEmpty());
        assertEquals(1, other.received.size());
        Container update = other.received.get(0);
        assertEquals(Container.Method.UPDATE, update.getMethod());
        Value value = update.getMsg().unpack(Value.class);
        assertEquals("/controller/3/faders/7/gain", value.getPath());
        assertEquals(-12.0, value.getDVal());

        gain.setValue(0.0, null);       // a change from the program reaches every subscriber
        // The sender now has its first update, and the other subscriber has its second.
        assertEquals(1, sender.received.size());
        assertEquals(2, other.received.size());
    }

    @Test
    void loginIsAuthorizedOnlyWithTheStoredPasswordOfThatController() throws Exception {
        AuthHandler authHandler = new AuthHandler();
        AlvetroPreferencesFacade preferences = AlvetroPreferencesFacade.getInstance();
        // Stores a password for controller 15 only; the finally block resets it to an empty
        // string.
        preferences.setRemoteControllerPassword("15", "secret");
        try {
            List<Any> granted = authHandler.handle(request(Container.Method.AUTH,
                    Value.newBuilder().setPath("/general/login/15").setSVal("secret").build()), null);
            Value reply = granted.get(0).unpack(Value.class);
            assertEquals("/general/authorized/15", reply.getPath());
            assertTrue(reply.getBVal());

            // A login to controller 14 with the same password is answered, but not authorized.
            Value wrong = authHandler.handle(request(Container.Method.AUTH,
                    Value.newBuilder().setPath("/general/login/14").setSVal("secret").build()), null).get(0).unpack(Value.class);
            assertEquals(false, wrong.getBVal());

            // A blank password and a path outside /general/login get no answer at all, null rather
            // than a refusal.
            assertNull(authHandler.handle(request(Container.Method.AUTH,
                    Value.newBuilder().setPath("/general/login/15").setSVal(" ").build()), null));
            assertNull(authHandler.handle(request(Container.Method.AUTH,
                    Value.newBuilder().setPath("/controller/login/15").setSVal("secret").build()), null));
        } finally {
            preferences.setRemoteControllerPassword("15", "");
        }
    }
}
