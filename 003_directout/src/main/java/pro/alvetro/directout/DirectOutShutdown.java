package pro.alvetro.directout;

import org.pf4j.Extension;

import pro.alvetro.api.device.ShutdownExtension;

/**
 * Here plugin have to check if they
 * have some important things to do to
 * shutdown gracefully.
 */
@Extension
public class DirectOutShutdown implements ShutdownExtension {

    /**
     * There are no shutdown steps, so this returns at once.
     */
    @Override
    public void shutdown() {
    }

}
