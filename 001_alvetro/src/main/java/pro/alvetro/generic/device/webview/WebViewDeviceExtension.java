/*
 * Registers a PF4J device extension named WebView whose device type equals its name. It loads its
 * Configuration once, when the class is initialised, by parsing the webview.yaml classpath
 * resource as YAML with Jackson, and getConfiguration returns that shared static value.
 */
package pro.alvetro.generic.device.webview;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class WebViewDeviceExtension implements DeviceExtension {
    private static Configuration configuration;

    static {
        InputStream inputStream = WebViewDeviceExtension.class
                .getClassLoader()
                .getResourceAsStream("webview.yaml");

        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        try {
            configuration = mapper.readValue(inputStream, Configuration.class);
        } catch (IOException e) {
            // A read failure is only logged, which leaves configuration null, so getConfiguration
            // then returns null.
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return "WebView";
    }

    @Override
    public Pattern getFWVersion() {
        return Pattern.compile("0.0");
    }

    @Override
    public String getDeviceType() {
        return getName();
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }
}
