package pro.alvetro.directout.gui.ace.home.tab.playback;

import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.chat.ui.ChatPanel;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The ACE "AI Configurator" tab.
 *
 * <p>Hosts the shared {@link pro.alvetro.components.chat.ui.ChatPanel
 * ChatPanel} component with the {@code AI Configurator} {@link ChatPanel.Intro Intro}
 * (two explicit-intent buttons) and a {@link ChatPanel.Welcome Welcome}, and
 * forwards the device's license context as the opening context.</p>
 */
public class AceAIConfiguratorTab extends TabStackPane {

    private final ChatPanel chatPanel;

    public AceAIConfiguratorTab(AceHome home) {
        super();
        chatPanel = new ChatPanel(
                home.getVirtualDeviceFX(),
                "Ace.Configurator.Playback",                                  // entry-point key
                null,
                defaultIntro(),
                defaultWelcome()
        );

        // The opening context is a factual line describing the ACE's licensed
        // FastSRC channel counts.
        VirtualDeviceFX device = home.getVirtualDeviceFX();
        // The view model calls this supplier later, so the counts reflect the licenses at the time
        // the context is requested, not at construction.
        chatPanel.getViewModel().setOpeningContextSupplier(() -> buildLicenseContext(device));

        chatPanel.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        chatPanel.setContentMaxWidth(760);
        getChildren().add(chatPanel);
    }

    /**
     * A factual context line describing the ACE's licensed MADI FastSRC and
     * NET FastSRC counts. Returns {@code ""} if the licenses can't be read.
     */
    private static String buildLicenseContext(VirtualDeviceFX device) {
        try {
            AceLicensesFacade licenses = AceFacade.getInstance(device).getLicensesFacade();
            int madiFastSrc = 0;
            for (ReadOnlyBooleanProperty madi : licenses.getMadiFastSrcLicenseProperties()) {
                if (madi.get()) madiFastSrc++;
            }
            // NET FastSRC comes from the single slot A license, so it is only ever 0 or 1.
            int netFastSrc = licenses.isLicenseValid("license_fast_src_slot_a") ? 1 : 0;
            String br = "  \n";
            // With two MADI FastSRC properties true and the slot A license valid, this gives
            // "Installed licenses:", "2x MADI FastSRC" and "1x NET FastSRC", each joined by two
            // spaces and a newline.
            return "Installed licenses:" + br + madiFastSrc + "x MADI FastSRC" + br + netFastSrc + "x NET FastSRC";
        } catch (Exception e) {
            LogManager.getLogger(AceAIConfiguratorTab.class)
                    .warn("Could not read ACE licenses for the AI Configurator opening context", e);
            return "";
        }
    }

    private static ChatPanel.Intro defaultIntro() {
        return new ChatPanel.Intro(
                "AI Configurator",
                "The assistant builds a complete ACE Playback configuration you can "
                        + "review and apply in one click. Start a guided setup and it asks "
                        + "you a few quick questions \u2014 or describe your setup in your "
                        + "own words and it takes it from there.",
                "Start guided setup",
                "Describe your setup"
        );
    }

    private static ChatPanel.Welcome defaultWelcome() {
        return new ChatPanel.Welcome(
                "Describe your setup",
                "Start by telling me about your context \u2014 the computers connected to "
                        + "the ACE, the console, and how everything is clocked. I'll ask a few "
                        + "quick follow-up questions and then build a complete ACE Playback "
                        + "configuration you can review and apply.",
                List.of()
        );
    }

    @Override
    protected void delete() {
        super.delete();
        // The panel is disposed after the superclass cleanup; it is assigned in the constructor,
        // so it is never null here.
        chatPanel.dispose();
    }
}
