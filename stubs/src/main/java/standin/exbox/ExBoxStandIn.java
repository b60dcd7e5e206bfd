package standin.exbox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a DirectOut EXBOX.MD or EXBOX.RAV on 127.0.0.1 (the hardware is not here). It speaks
 * what the program's ExBox HTTP controller sends: one text command "name:parameter" POSTed to
 * /directout/, answered with "key:value" lines and a closing "OK". "init:", "update:" and
 * "initmatrix:" read the device state; the "...change:" commands write it and answer the changed
 * key. The state starts from exboxMD.txt or exboxRAV.txt beside this class.
 *
 * <p>Start: {@code standin.exbox.ExBoxStandIn [MD|RAV] [port] [address]} (defaults MD, 80,
 * 127.0.0.1; another loopback address such as 127.0.0.2 lets a second port-80 stand-in run beside).
 */
public final class ExBoxStandIn {

    /** Device keys by the read that answers them, in the order of the data file. */
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();
    private final HttpServer server;

    public ExBoxStandIn(String model, int port) throws IOException {
        this(model, port, InetAddress.getLoopbackAddress());
    }

    public ExBoxStandIn(String model, int port, InetAddress address) throws IOException {
        load("exbox" + model + ".txt");
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/directout/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String model = args.length > 0 ? args[0].toUpperCase() : "MD";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        String address = args.length > 2 ? args[2] : "127.0.0.1";
        ExBoxStandIn standIn = new ExBoxStandIn(model, port, InetAddress.getByName(address));
        System.out.println("EXBOX." + model + " stand-in on http://" + address + ":" + standIn.port() + "/directout/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void load(String resource) throws IOException {
        try (InputStream in = Objects.requireNonNull(ExBoxStandIn.class.getResourceAsStream(resource), resource);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            Map<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    section = new LinkedHashMap<>();
                    sections.put(line.substring(1, line.length() - 1), section);
                    continue;
                }
                int colon = line.indexOf(':');
                section.put(line.substring(0, colon), line.substring(colon + 1));
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        int colon = body.indexOf(':');
        String command = colon < 0 ? body : body.substring(0, colon);
        String parameter = colon < 0 ? "" : body.substring(colon + 1);
        String reply = answer(command, parameter);
        System.out.println("<- " + body + (reply.startsWith("ERROR") ? "  (" + reply.trim() + ")" : ""));
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String command, String parameter) {
        Map<String, String> read = sections.get(command);
        if (read != null) {
            StringBuilder reply = new StringBuilder();
            read.forEach((key, value) -> reply.append(key).append(':').append(value).append('\n'));
            return reply.append("OK\n").toString();
        }
        String key;
        String value = parameter;
        switch (command) {
            case "clockchange" -> {
                key = "clocksource";
                value = clockSourceOf(Integer.parseInt(parameter));
            }
            case "srchange" -> key = "fs";
            case "samplerate_change" -> key = "samplerate";
            case "uartchange" -> key = "uart";
            case "bldschange" -> key = "bldsmode";
            case "forcechange" -> key = "forcemode";
            case "fsrcchange" -> key = "fsrc";
            case "madiformatchange" -> key = "madiformat";
            // the device reports AM824 on as 2
            case "am824change" -> {
                key = "am824";
                value = "1".equals(parameter) ? "2" : "0";
            }
            case "earsSFPchange", "earsBNCchange", "earsSCchange", "earsNETchange" ->
                    key = command.substring(0, command.length() - "change".length());
            case "matrixchange" -> {
                key = "matrix";
                value = patchedMatrix(parameter);
            }
            default -> {
                return "ERROR: unknown command " + command + "\n";
            }
        }
        for (Map<String, String> section : sections.values()) {
            if (section.containsKey(key)) {
                section.put(key, value);
                return key + ":" + value + "\nOK\n";
            }
        }
        return "ERROR: " + key + " not on this model\n";
    }

    /** The clock change codes (PTP 0, SFP 1, BNC 2, SC 3, ...) as the clock source the device reports. */
    private static String clockSourceOf(int changeCode) {
        return String.valueOf(switch (changeCode) {
            case 0 -> 3;
            case 1 -> 0;
            case 2 -> 1;
            case 3 -> 2;
            default -> changeCode;
        });
    }

    /** "first:last:s;s;...;" sets the sources of outputs first to last. */
    private String patchedMatrix(String parameter) {
        String[] parts = parameter.split(":", 3);
        int first = Integer.parseInt(parts[0]);
        String[] sources = parts[2].split(";");
        String[] matrix = sections.get("initmatrix").get("matrix").split(";");
        for (int i = 0; i < sources.length && first + i < matrix.length; i++) {
            matrix[first + i] = sources[i];
        }
        return String.join(";", matrix) + ";";
    }
}
