package standin.directout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a DirectOut network device of the JSON-socket family (Prodigy MP / MX / MC, Maven,
 * ACE and NEXCORE ONE, Andiamo 3), hardware this machine lacks. It listens on 127.0.0.1 (or the address given) on the
 * ports the program's controllers connect to:
 * <ul>
 *     <li>5003: one JSON object per line. {@code get} is answered by {@code get_resp} with the
 *     device's data tree (or the part an {@code obj} path names), {@code set} writes the value at
 *     its {@code obj} path into the tree, is acked by its {@code seq} and pushed to every client as
 *     an {@code update}, {@code cmd} / {@code auth} (ping, ...) is acked; a {@code cmd} whose obj is
 *     {@code w_<name>} stores its content (acked with its digest, a snapshot's digest written into
 *     the tree), one whose obj is {@code r_<name>} is answered with that content; front panel
 *     lock / unlock / pin reset and the ACE mode change are written into device_info.</li>
 *     <li>5002: level meters, the blocks of linear levels the device type's decoder reads.</li>
 *     <li>5004: LTC, the timecode running from the time the stand-in started.</li>
 *     <li>5011: loudness frames for the 8 loudness meters.</li>
 * </ul>
 * The device type is chosen when it starts (first argument, or the environment variable
 * {@code STANDIN_DEVICE}); its state is loaded from {@code standin/directout/<type>.json}: the
 * data tree in the form the device sends it (arrays as [index, value] pairs) and the level meter
 * blocks. Usage: {@code DirectOutStandIn prodigyMP|prodigyMX|prodigyMC|maven|ace|nexcoreOne|andiamo3 [address]}
 * (address 127.0.0.1 unless given: with another loopback address, e.g. 127.0.0.2, several
 * stand-ins run at once, each made real on its own address).
 */
public class DirectOutStandIn {

    public static final int JSON_PORT = 5003;
    public static final int METER_PORT = 5002;
    public static final int LTC_PORT = 5004;
    public static final int LOUDNESS_PORT = 5011;

    private final ObjectMapper mapper = new ObjectMapper();
    private final String deviceType;
    private final ObjectNode state;
    private final JsonNode meterBlocks;
    private final List<ClientLink> clients = new CopyOnWriteArrayList<>();
    private final List<ServerSocket> servers = new CopyOnWriteArrayList<>();
    private final long started = System.currentTimeMillis();
    private final InetAddress address;
    /** Contents the program writes with "w_<name>" commands and reads with "r_<name>". */
    private final java.util.Map<String, String> blobs = new java.util.concurrent.ConcurrentHashMap<>();

    public DirectOutStandIn(String deviceType) throws IOException {
        this(deviceType, InetAddress.getLoopbackAddress());
    }

    public DirectOutStandIn(String deviceType, InetAddress address) throws IOException {
        this.deviceType = deviceType;
        this.address = address;
        String resource = "standin/directout/" + deviceType + ".json";
        try (InputStream in = DirectOutStandIn.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("No data file " + resource);
            }
            JsonNode data = mapper.readTree(in);
            this.state = (ObjectNode) data.get("state");
            this.meterBlocks = data.path("meters");
        }
    }

    public static void main(String[] args) throws Exception {
        String type = args.length > 0 ? args[0] : System.getenv("STANDIN_DEVICE");
        if (type == null || type.isBlank()) {
            System.err.println("Usage: DirectOutStandIn prodigyMP|prodigyMX|prodigyMC|maven|ace|nexcoreOne|andiamo3"
                    + " [address] (or STANDIN_DEVICE=<type>)");
            System.exit(2);
        }
        DirectOutStandIn standIn = new DirectOutStandIn(type,
                args.length > 1 ? InetAddress.getByName(args[1]) : InetAddress.getLoopbackAddress());
        standIn.start();
        System.out.println("DirectOut stand-in '" + type + "' listening on " + standIn.address.getHostAddress() + ":"
                + JSON_PORT + "," + METER_PORT + "," + LTC_PORT + "," + LOUDNESS_PORT + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    public synchronized JsonNode getState() {
        return state.deepCopy();
    }

    public void start() throws IOException {
        listen(JSON_PORT, this::serveJson);
        listen(METER_PORT, this::serveMeters);
        listen(LTC_PORT, this::serveLtc);
        listen(LOUDNESS_PORT, this::serveLoudness);
    }

    /** Closes every port and every open connection, as a device that is switched off. */
    public void stop() {
        for (ServerSocket server : servers) {
            try {
                server.close();
            } catch (IOException ignore) {
            }
        }
        for (ClientLink client : clients) {
            client.close();
        }
    }

    private interface Session {
        void serve(Socket socket) throws Exception;
    }

    private void listen(int port, Session session) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        servers.add(server);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    log(port + ": client " + socket.getRemoteSocketAddress());
                    Thread worker = new Thread(() -> {
                        try (socket) {
                            session.serve(socket);
                        } catch (Exception e) {
                            log(port + ": connection closed (" + e.getMessage() + ")");
                        }
                    }, "standin-" + port);
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "standin-accept-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    // ------------------------------------------------------------------ JSON port 5003

    private final class ClientLink {
        private final Socket socket;
        private final OutputStream out;

        ClientLink(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(JsonNode message) throws IOException {
            out.write((mapper.writeValueAsString(message) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    private void serveJson(Socket socket) throws Exception {
        ClientLink client = new ClientLink(socket);
        clients.add(client);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank()) {
                    continue;
                }
                JsonNode message = mapper.readTree(line);
                for (JsonNode reply : handle(message)) {
                    if ("update".equals(reply.path("type").asText())) {
                        for (ClientLink other : clients) {
                            try {
                                other.send(reply);
                            } catch (IOException e) {
                                clients.remove(other);
                            }
                        }
                    } else {
                        client.send(reply);
                    }
                }
            }
        } finally {
            clients.remove(client);
        }
    }

    /**
     * Answers one message from the program: the replies to the sender, then the updates for all
     * clients.
     */
    public synchronized List<JsonNode> handle(JsonNode message) {
        String type = message.path("type").asText();
        JsonNode seq = message.get("seq");
        JsonNode obj = message.get("obj");
        List<JsonNode> replies = new java.util.ArrayList<>();

        switch (type) {
            case "get": {
                ObjectNode reply = reply("get_resp", seq);
                if (obj != null && obj.isArray() && obj.size() > 0) {
                    JsonNode value = find(state, obj);
                    if (value == null) {
                        replies.add(error(seq, "no such object " + obj));
                        break;
                    }
                    reply.set("obj", obj);
                    reply.set("payload", value.deepCopy());
                } else {
                    reply.set("payload", state.deepCopy());
                }
                replies.add(reply);
                break;
            }
            case "set": {
                if (obj == null || !obj.isArray() || obj.size() == 0) {
                    replies.add(error(seq, "set without obj"));
                    break;
                }
                JsonNode payload = message.has("payload") ? message.get("payload") : JsonNodeFactory.instance.nullNode();
                write(state, obj, 0, payload);
                log("set " + obj + " = " + payload);
                replies.add(reply("ack", seq));
                ObjectNode update = JsonNodeFactory.instance.objectNode();
                update.put("type", "update");
                update.set("payload", partialTree(obj, 0, find(state, obj)));
                replies.add(update);
                break;
            }
            case "cmd":
            case "auth": {
                String command = message.path("payload").asText();
                String name = obj != null && obj.isTextual() ? obj.asText() : "";
                if (!"ping".equals(command)) {
                    log("cmd " + (name.isEmpty() ? command : name));
                }
                if (name.startsWith("w_")) {
                    replies.addAll(writeBlob(name.substring(2), command, seq));
                } else if (name.startsWith("r_")) {
                    // a read answers the stored content under its obj, as the device's get_resp
                    ObjectNode reply = reply("get_resp", seq);
                    reply.set("obj", obj);
                    reply.put("payload", blobs.getOrDefault(name.substring(2), ""));
                    replies.add(reply);
                } else {
                    replies.add(reply("ack", seq));
                    // commands whose effect the program reads back from the tree
                    switch (name) {
                        case "lock_front_panel":
                            replies.add(apply(JsonNodeFactory.instance.objectNode()
                                    .put("front_panel_lock", true).put("front_panel_pin_set", !command.isEmpty())));
                            break;
                        case "unlock_front_panel":
                            replies.add(apply(JsonNodeFactory.instance.objectNode().put("front_panel_lock", false)));
                            break;
                        case "reset_front_panel_pin":
                            replies.add(apply(JsonNodeFactory.instance.objectNode()
                                    .put("front_panel_lock", false).put("front_panel_pin_set", false)));
                            break;
                        case "change_ace_mode":
                            replies.add(apply(JsonNodeFactory.instance.objectNode().put("mode", command)));
                            break;
                        default:
                    }
                }
                break;
            }
            default:
                replies.add(error(seq, "unknown type " + type));
        }
        return replies;
    }

    /**
     * A write command ("w_snap_dataset_3", "w_custom_points_0", ...) stores its Base64 content and
     * is acked with the content's digest; a snapshot's dataset / scopeset digest also goes into
     * the tree ("snapshots", [index, {"dataset": digest}]) and out as an update, so the program
     * reads it back with "r_...".
     */
    private List<JsonNode> writeBlob(String name, String content, JsonNode seq) {
        blobs.put(name, content);
        String digest = digest(content);
        List<JsonNode> replies = new java.util.ArrayList<>();
        ObjectNode ack = reply("ack", seq);
        ack.put("payload", digest);
        replies.add(ack);
        java.util.regex.Matcher snapshot = java.util.regex.Pattern.compile("snap_(dataset|scopeset)_(\\d+)").matcher(name);
        if (snapshot.matches()) {
            ArrayNode path = JsonNodeFactory.instance.arrayNode().add("snapshots").add(Integer.parseInt(snapshot.group(2)));
            ObjectNode entry = JsonNodeFactory.instance.objectNode().put(snapshot.group(1), digest);
            write(state, path, 0, entry);
            ObjectNode update = JsonNodeFactory.instance.objectNode();
            update.put("type", "update");
            update.set("payload", partialTree(path, 0, entry));
            replies.add(update);
        }
        return replies;
    }

    /** Writes the given device_info fields into the tree; the update that tells the clients. */
    private JsonNode apply(ObjectNode deviceInfo) {
        ArrayNode path = JsonNodeFactory.instance.arrayNode().add("device_info");
        write(state, path, 0, deviceInfo);
        ObjectNode update = JsonNodeFactory.instance.objectNode();
        update.put("type", "update");
        update.set("payload", partialTree(path, 0, deviceInfo));
        return update;
    }

    private static String digest(String content) {
        if (content.isEmpty()) {
            return "";
        }
        try {
            byte[] hash = java.security.MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private ObjectNode reply(String type, JsonNode seq) {
        ObjectNode reply = JsonNodeFactory.instance.objectNode();
        reply.put("type", type);
        if (seq != null) {
            reply.set("seq", seq);
        }
        return reply;
    }

    private ObjectNode error(JsonNode seq, String text) {
        log("error: " + text);
        ObjectNode reply = reply("error", seq);
        reply.put("payload", text);
        return reply;
    }

    /**
     * Arrays in the device's tree are lists of [index, value] pairs, the form the program's
     * parsers read; a number in an obj path picks the pair with that index.
     */
    private static boolean isPairArray(JsonNode node) {
        if (!node.isArray()) {
            return false;
        }
        for (JsonNode element : node) {
            if (!element.isArray() || element.size() != 2 || !element.get(0).canConvertToInt()) {
                return false;
            }
        }
        return true;
    }

    private static JsonNode child(JsonNode node, JsonNode step) {
        if (node == null) {
            return null;
        }
        if (step.isNumber()) {
            int idx = step.asInt();
            if (isPairArray(node)) {
                for (JsonNode pair : node) {
                    if (pair.get(0).asInt() == idx) {
                        return pair.get(1);
                    }
                }
                return null;
            }
            return node.isArray() ? node.get(idx) : null;
        }
        return node.isObject() ? node.get(step.asText()) : null;
    }

    private static JsonNode find(JsonNode root, JsonNode path) {
        JsonNode node = root;
        for (JsonNode step : path) {
            node = child(node, step);
        }
        return node;
    }

    /** Writes payload at path[from..] below node, creating what is missing. */
    private static JsonNode write(JsonNode node, JsonNode path, int from, JsonNode payload) {
        if (from == path.size()) {
            if (node != null && node.isObject() && payload.isObject()) {
                ((ObjectNode) node).setAll((ObjectNode) payload.deepCopy());
                return node;
            }
            return payload.deepCopy();
        }
        JsonNode step = path.get(from);
        if (step.isNumber()) {
            int idx = step.asInt();
            ArrayNode array = node != null && node.isArray() ? (ArrayNode) node : JsonNodeFactory.instance.arrayNode();
            if (isPairArray(array)) {
                for (JsonNode pair : array) {
                    if (pair.get(0).asInt() == idx) {
                        ((ArrayNode) pair).set(1, write(pair.get(1), path, from + 1, payload));
                        return array;
                    }
                }
                ArrayNode pair = JsonNodeFactory.instance.arrayNode();
                pair.add(idx);
                pair.add(write(null, path, from + 1, payload));
                array.add(pair);
            } else {
                while (array.size() <= idx) {
                    array.addNull();
                }
                array.set(idx, write(array.get(idx), path, from + 1, payload));
            }
            return array;
        }
        ObjectNode object = node != null && node.isObject() ? (ObjectNode) node : JsonNodeFactory.instance.objectNode();
        object.set(step.asText(), write(object.get(step.asText()), path, from + 1, payload));
        return object;
    }

    /** The part of the tree that a set changed, nested as in the whole tree. */
    private static JsonNode partialTree(JsonNode path, int from, JsonNode value) {
        if (from == path.size()) {
            return value.deepCopy();
        }
        JsonNode step = path.get(from);
        JsonNode inner = partialTree(path, from + 1, value);
        if (step.isNumber()) {
            ArrayNode pair = JsonNodeFactory.instance.arrayNode();
            pair.add(step.asInt());
            pair.add(inner);
            ArrayNode array = JsonNodeFactory.instance.arrayNode();
            array.add(pair);
            return array;
        }
        ObjectNode object = JsonNodeFactory.instance.objectNode();
        object.set(step.asText(), inner);
        return object;
    }

    // ------------------------------------------------------------------ level meters 5002

    /**
     * Sends the meter blocks of the device type, each a float id and its linear levels, at the
     * rate the program asks for: its 8-byte [-3, interval in microseconds] message, 0 for full
     * speed (25 per second here); 10 per second until it asks.
     */
    private void serveMeters(Socket socket) throws Exception {
        long[] periodMs = {100};
        InputStream in = socket.getInputStream();
        Thread reader = new Thread(() -> {
            byte[] frame = new byte[8];
            try {
                while (in.readNBytes(frame, 0, 8) == 8) {
                    ByteBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
                    if (buffer.getFloat(0) == -3f) {
                        periodMs[0] = Math.max(40, (long) (buffer.getFloat(4) / 1000));
                    }
                }
            } catch (IOException ignore) {
            }
        }, "standin-meter-speed");
        reader.setDaemon(true);
        reader.start();

        OutputStream out = socket.getOutputStream();
        long tick = 0;
        while (!socket.isClosed()) {
            for (JsonNode block : meterBlocks) {
                float id = (float) block.get(0).asDouble();
                int count = block.get(1).asInt();
                ByteBuffer buffer = ByteBuffer.allocate(4 + count * 4).order(ByteOrder.LITTLE_ENDIAN);
                buffer.putFloat(id);
                for (int i = 0; i < count; i++) {
                    buffer.putFloat(level(i, tick));
                }
                out.write(buffer.array());
            }
            out.flush();
            tick++;
            Thread.sleep(periodMs[0]);
        }
    }

    /** A level between -40 and -6 dBFS that moves slowly, different per channel. */
    private static float level(int channel, long tick) {
        double db = -23 + 17 * Math.sin((tick + channel * 7) / 10.0);
        return (float) Math.pow(10, db / 20);
    }

    // ------------------------------------------------------------------ LTC 5004

    /** 25 frames per second timecode counted from the stand-in's start, as ten ints per message. */
    private void serveLtc(Socket socket) throws Exception {
        OutputStream out = socket.getOutputStream();
        while (!socket.isClosed()) {
            long ms = System.currentTimeMillis() - started;
            long seconds = ms / 1000;
            ByteBuffer buffer = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(-3);
            buffer.putInt((int) (ms % 1000 / 40));
            buffer.putInt((int) (seconds % 60));
            buffer.putInt((int) (seconds / 60 % 60));
            buffer.putInt((int) (seconds / 3600 % 24));
            out.write(buffer.array());
            out.flush();
            Thread.sleep(40);
        }
    }

    // ------------------------------------------------------------------ loudness 5011

    /**
     * One frame per 100 ms: a float id and per loudness meter momentary, short term, integrated,
     * integration time, LRA, true peak and two spare floats.
     */
    private void serveLoudness(Socket socket) throws Exception {
        OutputStream out = socket.getOutputStream();
        long tick = 0;
        while (!socket.isClosed()) {
            ByteBuffer buffer = ByteBuffer.allocate(4 + 8 * 8 * 4).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putFloat(Float.MAX_VALUE);
            long seconds = (System.currentTimeMillis() - started) / 1000;
            for (int i = 0; i < 8; i++) {
                float momentary = (float) (-23 + 4 * Math.sin((tick + i * 5) / 8.0));
                buffer.putFloat(momentary);
                buffer.putFloat(momentary - 1);
                buffer.putFloat(-23f);
                buffer.putInt((int) seconds);
                buffer.putFloat(6f);
                buffer.putFloat(momentary + 14);
                buffer.putFloat(0f);
                buffer.putFloat(0f);
            }
            out.write(buffer.array());
            out.flush();
            tick++;
            Thread.sleep(100);
        }
    }

    public String getDeviceType() {
        return deviceType;
    }
}
