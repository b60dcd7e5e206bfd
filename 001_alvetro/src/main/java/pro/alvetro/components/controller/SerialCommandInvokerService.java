/*
 * Keeps one CommandInvoker per port name in a static concurrent map. The invoker is created
 * atomically on first request and handed back on removal, or null if the port had none.
 */
package pro.alvetro.components.controller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SerialCommandInvokerService {

    private static Map<String, CommandInvoker> map = new ConcurrentHashMap<>();

    public static CommandInvoker getCommandInvoker(String port) {
        return map.computeIfAbsent(port, cmdInv -> new CommandInvoker());
    }

    public static CommandInvoker removeCommandInvoker(String port) {
        return map.remove(port);
    }
}
