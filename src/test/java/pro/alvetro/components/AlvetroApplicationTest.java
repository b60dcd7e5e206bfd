/*
 * Boots the application once for the whole class: the FX toolkit starts, init runs on the test
 * thread, and start runs on the FX thread with a null stage after the original preferences are
 * saved. The tests then change preferences on the FX thread and check the effects, polling with
 * sleeps where an effect appears later, such as a listening socket for the remote controller or a
 * showing window for the welcome panel. restorePreferences writes the saved values back after all
 * tests.
 */
package pro.alvetro.components;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stage.welcome.WelcomePanelStage;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.utils.ClickProtectionManager;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The program's start (init and start, as the launcher runs them): the click protection it sets,
 * the services it initialises and the start preferences it follows. The preferences changed here
 * are put back afterwards.
 */
class AlvetroApplicationTest {

    /**
     * Built once when the class loads and shared by the setup and every test.
     */
    private static final AlvetroApplication application = new AlvetroApplication();
    private static AlvetroPreferencesFacade preferences;
    private static boolean autoStartProject;
    private static boolean openLastProject;
    private static boolean muteProtection;
    private static int remoteControllerPort;

    @BeforeAll
    static void start() throws Exception {
        FxToolkit.start();
        application.init();
        preferences = AlvetroPreferencesFacade.getInstance();
        // Read before anything is changed, so that restorePreferences can write these exact values
        // back.
        autoStartProject = preferences.isAutoStartProject();
        openLastProject = preferences.isOpenLastProject();
        muteProtection = preferences.isMuteProtection();
        remoteControllerPort = preferences.getRemoteControllerPort();
        ThreadHelper.moveToFXThread(() -> {
            // Auto start on and last project off make start skip the welcome panel, which the
            // welcome panel test checks first.
            preferences.setAutoStartProject(true);
            preferences.setOpenLastProject(false);
            application.start(null);
        });
        FxToolkit.drain();
    }

    @AfterAll
    static void restorePreferences() {
        ThreadHelper.moveToFXThread(() -> {
            // The active flag was never saved; it is switched off because the remote controller
            // test turns it on.
            preferences.setRemoteControllerActive(false);
            preferences.setRemoteControllerPort(remoteControllerPort);
            preferences.setMuteProtection(muteProtection);
            preferences.setAutoStartProject(autoStartProject);
            preferences.setOpenLastProject(openLastProject);
        });
    }

    @Test
    void routingClicksFollowTheClickProtectionPreference() {
        ClickProtectionManager.IClickProtectionManager clickProtection = ClickProtectionManager.getInstance();
        ThreadHelper.moveToFXThread(() -> preferences.setMuteProtection(true));
        // the 'A' key is not held down
        assertFalse(clickProtection.isClickEnabled(false));
        ThreadHelper.moveToFXThread(() -> preferences.setMuteProtection(false));
        assertTrue(clickProtection.isClickEnabled(false));
    }

    @Test
    void switchingTheRemoteControllerActiveStartsItsServer() throws Exception {
        int port;
        // Port 0 lets the operating system pick a free port, and the socket closes at the end of
        // the block so the remote controller can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        final int serverPort = port;
        ThreadHelper.moveToFXThread(() -> {
            preferences.setRemoteControllerPort(serverPort);
            preferences.setRemoteControllerActive(true);
        });
        assertTrue(accepts(serverPort), "nothing listens on 127.0.0.1:" + serverPort);
    }

    @Test
    void theWelcomePanelShowsOnlyWhenTheProjectDoesNotStartAtOnce() throws Exception {
        // started with autoStartProject on and openLastProject off: no welcome panel
        assertFalse(welcomePanelShowing());

        ThreadHelper.moveToFXThread(() -> {
            preferences.setAutoStartProject(false);
            application.showStartPanel();
        });
        // the welcome panel's window is built off the FX thread and shown on it
        for (int attempt = 0; attempt < 40 && !welcomePanelShowing(); attempt++) {
            Thread.sleep(250);
        }
        assertTrue(welcomePanelShowing());
    }

    private static boolean welcomePanelShowing() {
        // A one-element array lets the FX-thread lambda hand back its result; it is read right
        // after moveToFXThread returns, so the check relies on that call having run the lambda by
        // then.
        boolean[] showing = {false};
        ThreadHelper.moveToFXThread(() -> showing[0] = Window.getWindows().stream()
                .anyMatch(window -> window instanceof WelcomePanelStage && window.isShowing()));
        return showing[0];
    }

    private static boolean accepts(int port) throws InterruptedException {
        // Each attempt waits at most 250 ms to connect and then 250 ms more after a failure, so
        // 120 attempts give the server up to about 60 seconds.
        for (int attempt = 0; attempt < 120; attempt++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 250);
                return true;
            } catch (Exception notYet) {
                Thread.sleep(250);
            }
        }
        return false;
    }
}
