/*
 * A PF4J plugin entry point whose start and stop hooks only write debug log lines, so loading or
 * unloading the plugin performs no further setup or teardown.
 */
package pro.alvetro.alvetro;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;

@Slf4j
public class AlvetroPlugin extends Plugin {

    private Thread thread;

    public AlvetroPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        log.debug("AlvetroPlugin.start()");
        log.debug(StringUtils.upperCase("AlvetroPlugin"));
    }

    @Override
    public void stop() {
        log.debug("AlvetroPlugin.stop()");
    }
}
