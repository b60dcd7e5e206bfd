/*
 * Plugin entry point for the WebView device; its start and stop hooks only write debug log lines,
 * and start logs both a call marker and the upper-cased plugin name.
 */
package pro.alvetro.generic.device.webview;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewPlugin extends Plugin {

    private static final Logger logger = LoggerFactory.getLogger(WebViewPlugin.class);

    public WebViewPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void start() {
        logger.debug("WebViewPlugin.start()");
        logger.debug(StringUtils.upperCase("WebViewPlugin"));
    }

    @Override
    public void stop() {
        logger.debug("WebViewPlugin.stop()");
    }
}
