/*
 * Equalizer stage content for the Prodigy MX device. It supplies the device's own equalizer and a
 * filters list panel built over the inherited equalizer, adds a preset button to the auxiliary
 * box, and applies the Prodigy colors. The filters button handler opens or closes the filters list
 * popup, either in this stage alone or, with Alt held, in every showing processing-details stage
 * whose content is of this class.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.equalizer;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filterslist.FiltersListPanel;
import pro.alvetro.components.presentation.util.layout.stage.equalizer.EqualizerStageContent;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.preset.PluginPresetButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.equalizer.ProdigyMXEqualizer;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Stage content of the equalizer.
 */
public class ProdigyMXEqualizerStageContent extends EqualizerStageContent {

    public ProdigyMXEqualizerStageContent(EqualizerFacade equalizerFacade) {
        super(equalizerFacade);
    }

    public ProdigyMXEqualizerStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void init() {
        super.init();

        // The preset button is bound to this stage content and placed in the inherited auxiliary
        // box once the base initialization has run.
        PluginPresetButton<EqualizerFacade> presetButton = new PluginPresetButton<>(this);
        auxHBox.getChildren().addAll(presetButton);

        ProdigyColorHelper.apply(this);
    }

    /**
     * Builds and returns the {@link Equalizer}.
     */
    @Override
    protected Equalizer buildEqualizer(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXEqualizer(virtualDeviceFX);
    }

    /**
     * Returns a {@code EventHandler<MouseEvent>} that toggles the filters list popup; with Alt held down it does so
     * in every showing equalizer stage.
     */
    @Override
    protected EventHandler<MouseEvent> getFiltersButtonAction() {
        return event -> {
            // The target state is read once from this stage. With Alt held, every showing stage is
            // set to that same state rather than toggling its own, so if this list is hidden, all
            // become shown, even ones already showing.
            boolean showing = !isFiltersListShowing();
            if (event.isAltDown()) {
                LayoutManager
                        .processingDetailsStages()
                        .forEach(stage -> {
                            if (stage.isShowing()) {
                                EqualizerStageContent contentElement = (EqualizerStageContent) stage.getContentElement();
                                // Only stages holding this class's content are changed, and other
                                // equalizer contents are left as they are.
                                if (contentElement instanceof ProdigyMXEqualizerStageContent) {
                                    ((ProdigyMXEqualizerStageContent)contentElement).changeLeftPopupContent(showing);
                                }
                            }
                        });
            } else {
                changeLeftPopupContent(showing);
            }
        };
    }

    /**
     * Builds and returns the {@link #filtersListPanel}.
     */
    @Override
    protected FiltersListPanel buildFiltersListPanel() {
        // The panel is built over the inherited equalizer field.
        return new FiltersListPanel(equalizer);
    }

}
