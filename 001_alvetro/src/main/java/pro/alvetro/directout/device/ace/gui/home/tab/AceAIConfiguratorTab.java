package pro.alvetro.directout.device.ace.gui.home.tab;

import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.chat.ui.ChatPanel;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * ACE Playback "AI Configurator" tab — a thin GUI adapter around the shared
 * {@link ChatPanel}.
 */
public class AceAIConfiguratorTab extends TabStackPane {

    private final ChatPanel chatPanel;

    public AceAIConfiguratorTab(AceHome aceHome) {
        // The device's virtual model, a chat key and an intro and welcome text. The intro offers
        // two start buttons, and the welcome has an empty suggestion list.
        chatPanel = new ChatPanel(
                aceHome.getVirtualDeviceFX(),
                "Ace.Configurator.Playback",
                null,
                new ChatPanel.Intro(
                        "AI Configurator",
                        "The assistant builds a complete ACE Playback configuration you can review and apply in one click. Start a guided setup and it asks you a few quick questions \u2014 or describe your setup in your own words and it takes it from there.",
                        "Start guided setup",
                        "Describe your setup"),
                new ChatPanel.Welcome("Describe your setup",
                        "Start by telling me about your context \u2014 the computers connected to the ACE, the console, and how everything is clocked. I'll ask a few quick follow-up questions and then build a complete ACE Playback configuration you can review and apply.",
                        List.of()));

        var device = aceHome.getVirtualDeviceFX();
        // The ACE license state is handed to the chat as an opaque string, read
        // lazily whenever the opening context is requested.
        chatPanel.getViewModel().setOpeningContextSupplier(() -> buildLicenseContext(device));

        // An unbounded max size lets the chat fill the whole tab. The reading width is capped
        // separately below.
        chatPanel.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        // Keep the chat a comfortable reading column when the tab is wide.
        chatPanel.setContentMaxWidth(760);
        getChildren().add(chatPanel);
    }

    /**
     * Builds the "Installed licenses" text: the number of valid MADI FastSRC
     * licenses and whether the NET FastSRC license ({@code license_fast_src_slot_a})
     * is valid. Returns {@code ""} when the license query fails.
     */
    private static String buildLicenseContext(VirtualDeviceFX device) {
        try {
            var licensesFacade = AceFacade.getInstance(device).getLicensesFacade();
            int madiFastSrc = 0;
            // Each MADI slot property that is true counts as one license. For example, two true
            // slots of four give "2x MADI FastSRC".
            for (var slotFastSrc : licensesFacade.getMadiFastSrcLicenseProperties()) {
                if (slotFastSrc.get()) madiFastSrc++;
            }
            // NET FastSRC is a single license, so its count is always 0 or 1.
            int netFastSrc = licensesFacade.isLicenseValid("license_fast_src_slot_a") ? 1 : 0;
            String br = "  \n"; // markdown hard line break ("  " + newline) between items
            return "Installed licenses:" + br
                    + madiFastSrc + "x MADI FastSRC" + br
                    + netFastSrc + "x NET FastSRC";
        } catch (Exception e) {
            // Any failure while reading licenses is logged and yields an empty context, so the
            // chat still opens.
            LogManager.getLogger(AceAIConfiguratorTab.class)
                    .warn("Could not read ACE licenses for the AI Configurator opening context", e);
            return "";
        }
    }

    @Override
    protected void delete() {
        // The chat panel is created only in this tab's constructor, so this tab disposes it after
        // its own teardown.
        super.delete();
        chatPanel.dispose();
    }
}
