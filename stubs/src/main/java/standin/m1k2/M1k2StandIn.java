package standin.m1k2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.javalin.Javalin;
import io.javalin.http.Context;
import io.javalin.websocket.WsContext;

/**
 * Stand-in for a DirectOut M.1k2 on 127.0.0.1 (the hardware is not here). It speaks what the
 * program's M.1k2 controller uses: GET /data/myperms (the login check), GET or POST /cmd/NAME?ARGS
 * for the settings, the websocket /ws/events, which sends the whole device state as [name, payload]
 * messages on connect and then every change, and the websocket /ws/realtime, which sends the signal
 * presence of the 1024 inputs as 128 bytes twice a second (the events socket repeats the port status
 * every second, so neither socket falls idle). The state starts from m1k2.json beside
 * this class.
 *
 * <p>Start: {@code standin.m1k2.M1k2StandIn [port] [address]} (defaults 80, 127.0.0.1; another
 * loopback address such as 127.0.0.2 lets a second port-80 stand-in run beside).
 */
public final class M1k2StandIn {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ObjectNode state;
    private final Set<WsContext> events = ConcurrentHashMap.newKeySet();
    private final Set<WsContext> realtime = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService levels = Executors.newSingleThreadScheduledExecutor();
    private final Javalin app;

    public M1k2StandIn(int port) throws IOException {
        this(port, "127.0.0.1");
    }

    public M1k2StandIn(int port, String address) throws IOException {
        try (InputStream in = Objects.requireNonNull(M1k2StandIn.class.getResourceAsStream("m1k2.json"))) {
            state = (ObjectNode) MAPPER.readTree(in);
        }
        app = Javalin.create(config -> {
            config.showJavalinBanner = false;
            config.wsFactoryConfig(factory -> factory.getPolicy().setIdleTimeout(TimeUnit.DAYS.toMillis(1)));
        });
        app.get("/data/myperms", ctx -> ctx.contentType("application/json").result(MAPPER.writeValueAsString(state.get("myperms"))));
        app.post("/en/login.html", ctx -> ctx.result("OK"));
        app.get("/cmd/{name}", this::command);
        app.post("/cmd/{name}", this::command);
        app.ws("/ws/events", ws -> {
            ws.onConnect(ctx -> {
                events.add(ctx);
                sendState(ctx);
            });
            ws.onClose(events::remove);
            ws.onError(events::remove);
        });
        app.ws("/ws/realtime", ws -> {
            ws.onConnect(realtime::add);
            ws.onClose(realtime::remove);
            ws.onError(realtime::remove);
        });
        app.start(address, port);
        levels.scheduleWithFixedDelay(this::sendLevels, 500, 500, TimeUnit.MILLISECONDS);
        levels.scheduleWithFixedDelay(this::sendStatus, 1, 1, TimeUnit.SECONDS);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        M1k2StandIn standIn = new M1k2StandIn(port, address);
        System.out.println("M.1k2 stand-in on http://" + address + ":" + standIn.port() + "/");
    }

    public int port() {
        return app.port();
    }

    public void stop() {
        levels.shutdownNow();
        app.stop();
    }

    private synchronized void sendState(WsContext ctx) {
        state.get("values").fields().forEachRemaining(field -> send(ctx, field.getKey(), field.getValue()));
        send(ctx, "ess_firmware", state.get("ess_firmware"));
        state.get("ports").fields().forEachRemaining(field -> {
            for (int i = 0; i < field.getValue().size(); i++) {
                send(ctx, field.getKey(), pair(i, field.getValue().get(i)));
            }
        });
        send(ctx, "bulk_xp", MAPPER.createArrayNode().add(0).add(state.get("xp")));
        send(ctx, "bulk_audio_lock", MAPPER.createArrayNode().add(state.get("audioLock")));
        state.get("labels").forEach(label -> send(ctx, "esl", label));
    }

    private static ArrayNode pair(int index, JsonNode value) {
        return MAPPER.createArrayNode().add(index).add(value);
    }

    private static void send(WsContext ctx, String name, JsonNode payload) {
        try {
            ctx.send(MAPPER.createArrayNode().add(name).add(payload).toString());
        } catch (RuntimeException e) {
            // a socket closing while it is sent to: its onClose drops it
        }
    }

    private void broadcast(String name, JsonNode payload) {
        events.forEach(ctx -> send(ctx, name, payload));
    }

    /** One bit per input channel, channel c in byte c / 8 at bit 7 - c % 8. */
    private synchronized void sendLevels() {
        byte[] bits = new byte[128];
        state.get("signal").forEach(channel -> bits[channel.asInt() / 8] |= (byte) (0x80 >> (channel.asInt() % 8)));
        realtime.forEach(ctx -> {
            try {
                ctx.send(ByteBuffer.wrap(bits));
            } catch (RuntimeException e) {
                // a socket closing while it is sent to: its onClose drops it
            }
        });
    }

    /** The measured port status (sync and frequency), reported every second as the device does. */
    private synchronized void sendStatus() {
        state.get("ports").fields().forEachRemaining(field -> {
            if (field.getKey().startsWith("ess_")) {
                for (int i = 0; i < field.getValue().size(); i++) {
                    broadcast(field.getKey(), pair(i, field.getValue().get(i)));
                }
            }
        });
    }

    private synchronized void command(Context ctx) {
        String name = ctx.pathParam("name");
        String query = ctx.queryString() == null ? "" : ctx.queryString();
        String[] args = query.split(",");
        System.out.println("<- " + ctx.method() + " /cmd/" + name + "?" + query);
        ObjectNode values = (ObjectNode) state.get("values");
        switch (name) {
            case "96k_follow" -> setValue(values, "esc_96k_follow", MAPPER.valueToTree(Integer.parseInt(args[0])));
            case "term" -> setValue(values, "esc_term", MAPPER.valueToTree(Integer.parseInt(args[0])));
            case "enable_master_clock" -> setValue(values, "esc_master_enable_clock", MAPPER.valueToTree(Integer.parseInt(args[0])));
            case "enable_master_fs" -> setValue(values, "esc_master_enable_fs", MAPPER.valueToTree(Integer.parseInt(args[0])));
            case "device_name" -> setValue(values, "set_name",
                    MAPPER.valueToTree(URLDecoder.decode(query.replace("+", "%2B"), StandardCharsets.UTF_8)));
            case "poly_source" -> setPort("esc_poly_source", args, Integer.parseInt(args[1]));
            case "fallback" -> setPort("esc_master_fallback", args, Integer.parseInt(args[1]));
            case "port_follow" -> setPort("esc_port_follow", args, Integer.parseInt(args[1]));
            case "input_redundancy" -> setPort("esc_port_input_redundancy", args, Integer.parseInt(args[1]));
            case "wck_mul" -> setPort("esc_wck_mul", args, Integer.parseInt(args[1]));
            // the mode is set as 0, 1, 2 and reported as the channel count 56, 64, 57
            case "port_mode" -> setPort("esc_port_mode", args, new int[]{56, 64, 57}[Integer.parseInt(args[1])]);
            case "port_frame" -> setPort("esc_port_frame", args, "1".equals(args[1]) ? 96 : 48);
            case "xp" -> {
                int source = Integer.parseInt(args[0]);
                int destination = Integer.parseInt(args[1]);
                ((ArrayNode) state.get("xp")).set(destination, MAPPER.valueToTree(source));
                broadcast("esc_xp", MAPPER.createArrayNode().add(0).add(source).add(destination));
            }
            case "label" -> {
                ArrayNode label = MAPPER.createArrayNode().add(Integer.parseInt(args[0])).add(Integer.parseInt(args[1])).add(ctx.body());
                ArrayNode labels = (ArrayNode) state.get("labels");
                for (int i = labels.size() - 1; i >= 0; i--) {
                    if (labels.get(i).get(0).equals(label.get(0)) && labels.get(i).get(1).equals(label.get(1))) {
                        labels.remove(i);
                    }
                }
                labels.add(label);
                broadcast("esl", label);
            }
            default -> {
                ctx.status(404).result("unknown command " + name);
                return;
            }
        }
        ctx.result("OK");
    }

    private void setValue(ObjectNode values, String name, JsonNode value) {
        values.set(name, value);
        broadcast(name, value);
    }

    private void setPort(String name, String[] args, int value) {
        int index = Integer.parseInt(args[0]);
        ((ArrayNode) state.get("ports").get(name)).set(index, MAPPER.valueToTree(value));
        broadcast(name, pair(index, MAPPER.valueToTree(value)));
    }
}
