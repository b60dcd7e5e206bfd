/*
 * Equalizer stage content for ACE devices. It adds a preset button and the Prodigy colouring, and
 * it uses AceEqualizer as the equalizer view. Its filters button toggles the filters list on this
 * stage, or, with Alt held, on every showing ACE equalizer stage. For a group equalizer, the
 * secondary content and the filters list are disabled while the group has no member equalizers.
 */
package pro.alvetro.directout.gui.ace.stage.equalizer;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filterslist.FiltersListPanel;
import pro.alvetro.components.presentation.util.layout.stage.equalizer.EqualizerStage;
import pro.alvetro.components.presentation.util.layout.stage.equalizer.EqualizerStageContent;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.preset.PluginPresetButton;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupContent;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEqualizerStageContent extends EqualizerStageContent {

    public AceEqualizerStageContent(EqualizerFacade equalizerFacade) {
        super(equalizerFacade);
    }

    public AceEqualizerStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void init() {
        super.init();
        // The preset button is added to auxHBox before the colours are applied, so
        // ProdigyColorHelper also covers it.
        PluginPresetButton<EqualizerFacade> presetButton = new PluginPresetButton(this);
        auxHBox.getChildren().addAll(presetButton);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected Equalizer buildEqualizer(VirtualDeviceFX virtualDeviceFX) {
        return new AceEqualizer(virtualDeviceFX);
    }

    @Override
    protected EventHandler<MouseEvent> getFiltersButtonAction() {
        return event -> {
            // The target state is computed once from this stage. With Alt held, every matching
            // stage gets that same state instead of each one toggling its own. For example, if
            // this list is hidden and another stage's list is shown, both end up showing.
            boolean showing = !isFiltersListShowing();
            if(event.isAltDown()) {
                // Hidden stages and stages whose content is not ACE equalizer content are skipped.
                for (EqualizerStage stage : LayoutManager.processingDetailsStages()) {
                    if (!stage.isShowing()) {
                        continue;
                    }
                    EqualizerStageContent contentElement = (EqualizerStageContent) stage.getContentElement();
                    if (!(contentElement instanceof AceEqualizerStageContent)) {
                        continue;
                    }
                    ((AceEqualizerStageContent) contentElement).changeLeftPopupContent(showing);
                }
            } else {
                changeLeftPopupContent(showing);
            }
        };
    }

    @Override
    protected FiltersListPanel buildFiltersListPanel() {
        return new FiltersListPanel(equalizer);
    }

    @Override
    protected void onChildWindowComponentChanged(EqualizerFacade oldValue, EqualizerFacade newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // A group facade is cast to AceFirEqualizerFacade. Its number is used as an index into the
        // DSP facade's group channels, so number 2 selects the third group channel; an index out
        // of range makes List.get throw.
        if (newValue != null && newValue.isGroup()) {
            AceFirEqualizerFacade castFacade = (AceFirEqualizerFacade) newValue;
            VirtualDeviceFX virtualDeviceFX = castFacade.getVirtualDeviceFX();
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            int number = castFacade.getNumber();
            AceGroupChannelFX myChannel = groupChannels.get(number);
            AceGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
            AceGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
            ObservableList<AceFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            // The disable state follows the live size of the group's equalizer list. The panels
            // grey out while it is empty and re-enable as soon as an equalizer is assigned.
            // Calling bind again on a later group change replaces the earlier binding.
            IntegerBinding subscribed = Bindings.size(eqsUnmodifiable);
            BooleanBinding inactive = subscribed.isEqualTo(0);

            getSecondaryContentNode().disableProperty().bind(inactive);
            getFiltersListPanel().disableProperty().bind(inactive);
        }

    }
}
