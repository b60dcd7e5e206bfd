/*
 * Plugin entry point whose start and stop only write debug log lines; the device behaviour lives
 * in the classes marked with Extension.
 */
package pro.alvetro.directout.device.prodigyMIDI;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProdigyMIDIPlugin extends Plugin {
    private static final Logger logger = LoggerFactory.getLogger(ProdigyMIDIPlugin.class);


    public ProdigyMIDIPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("ProdigyMIDIPlugin.start()");
        // Logs the class name in upper case via StringUtils.
        logger.debug(StringUtils.upperCase("ProdigyMIDIPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("ProdigyMIDIPlugin.stop()");
    }

}
