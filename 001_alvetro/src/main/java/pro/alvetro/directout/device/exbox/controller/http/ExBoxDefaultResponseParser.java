/*
 * Routes a device reply to per-key parsers. The constructor fills a map from reply key to Parser,
 * with every parser bound to the same controller, and then lets the subclass add or replace
 * entries. parse splits the body into key:value lines and passes each value to the parser
 * registered for its key. It stops at the first line starting with "Status:" or "OK". Keys with no
 * registered parser are skipped.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import java.util.HashMap;
import java.util.Scanner;

import pro.alvetro.directout.device.exbox.controller.http.parser.AM824Parser;
import pro.alvetro.directout.device.exbox.controller.http.parser.AudioPilotParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.BldsModeParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.BldsStateParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.BuildParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.ClockSourceParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.EARSParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.EARSStateParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.FastSRCParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.FirmwareParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.ForceModeParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.LockSyncParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.MadiFormatParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.MatrixParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.PSUStateParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.Parser;
import pro.alvetro.directout.device.exbox.controller.http.parser.Rx64Parser;
import pro.alvetro.directout.device.exbox.controller.http.parser.Rx96Parser;
import pro.alvetro.directout.device.exbox.controller.http.parser.RxFrequencyParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.SerialParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.UartParser;
import pro.alvetro.directout.device.exbox.controller.http.parser.UvParser;

public abstract class ExBoxDefaultResponseParser {
    protected final ExBoxController controller;
    /**
     * Keys are the exact, case-sensitive reply keys. An entry put by initSpecificParsers under an
     * existing key replaces the default parser.
     */
    protected final HashMap<String, Parser> parserHashMap = new HashMap<>();

    /**
     * initParsers runs inside this constructor, so a subclass's initSpecificParsers executes
     * before that subclass's own field initialisers and constructor body. Its fields are still at
     * their default values at that point.
     */
    ExBoxDefaultResponseParser(ExBoxController controller) {
        this.controller = controller;
        initParsers();
    }

    /**
     * Registers the common parsers first and the subclass parsers last, so subclass registrations
     * override the defaults. It is final so subclasses cannot skip the common set.
     */
    protected final void initParsers(){
        parserHashMap.put("clocksource", new ClockSourceParser(controller));
        parserHashMap.put("firmware", new FirmwareParser(controller));
        parserHashMap.put("locksync", new LockSyncParser(controller));
        parserHashMap.put("rx64", new Rx64Parser(controller));
        parserHashMap.put("rx96", new Rx96Parser(controller));
        parserHashMap.put("madiformat", new MadiFormatParser(controller));
        parserHashMap.put("bldsmode", new BldsModeParser(controller));
        parserHashMap.put("uart", new UartParser(controller));
        parserHashMap.put("serial", new SerialParser(controller));
        parserHashMap.put("bldsstate", new BldsStateParser(controller));
        parserHashMap.put("matrix", new MatrixParser(controller));
        parserHashMap.put("build", new BuildParser(controller));
        parserHashMap.put("uv", new UvParser(controller));
        parserHashMap.put("psustate", new PSUStateParser(controller));
        parserHashMap.put("forcemode", new ForceModeParser(controller));
        parserHashMap.put("rxfrequency", new RxFrequencyParser(controller));
        parserHashMap.put("fsrc", new FastSRCParser(controller));
        // The four EARS groups share one parser class and differ only by index, 1 to 4, matching
        // the indexes GenericEARSCommand uses in ExBoxController.
        parserHashMap.put("earsSFP", new EARSParser(controller, 1));
        parserHashMap.put("earsBNC", new EARSParser(controller, 2));
        parserHashMap.put("earsSC", new EARSParser(controller, 3));
        parserHashMap.put("earsNET", new EARSParser(controller, 4));
        parserHashMap.put("am824", new AM824Parser(controller));
        parserHashMap.put("apstate", new AudioPilotParser(controller));
        parserHashMap.put("earsstate", new EARSStateParser(controller));
        initSpecificParsers();
    }

    /**
     * Hook for device-specific keys. Because it is called from the base constructor, it must not
     * rely on subclass state.
     */
    protected abstract void initSpecificParsers();

    /**
     * Handles lines in order. For example, "firmware:3\nbuild:7\nOK" calls the firmware parser
     * with "3", then the build parser with "7", then stops without reading further lines.
     */
    public final void parse(String content) {
        Scanner scanner = new Scanner(content);
        while (scanner.hasNextLine()){
            String line = scanner.nextLine();
            if(line.startsWith("Status:") || line.startsWith("OK")){
                return;
            }
            // Only the text between the first and second colon is passed on. Each line is expected
            // to contain a colon.
            String[] splitted = line.split(":");
            String key = splitted[0];
            String val = splitted[1];
            invokeParser(key, val);
        }
        scanner.close();
    }

    /**
     * A missing key returns silently, so new or unneeded reply fields do not interrupt parsing.
     */
    private void invokeParser(String key, String val) {
        Parser parser = parserHashMap.get(key);
        if(parser == null){
            return;
        }
        parser.parse(val);
    }
}
