/*
 * Equalizer stage content with three additions over the generic one. It adds a plugin preset
 * button. It can toggle the filters list popup on this stage or on every open stage of this type.
 * It ties a group equalizer's enabled state to group membership: the group channel at the facade's
 * number is looked up, and the secondary content and filters list are disabled through a binding
 * whenever that group's equalizer list is empty.
 */
package pro.alvetro.directout.gui.maven.stage.equalizer;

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
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.maven.MavenGroupContent;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Stage content for ACE equalizers: adds a preset button, uses MavenEqualizer and disables group
 * equalizers that have no members.
 */
public class MavenEqualizerStageContent extends EqualizerStageContent {

    public MavenEqualizerStageContent(EqualizerFacade equalizerFacade) {
        super(equalizerFacade);
    }

    public MavenEqualizerStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void init() {
        super.init();
        // The preset button is given this content and placed in the aux box;
        // ProdigyColorHelper.apply runs after it is added.
        PluginPresetButton<EqualizerFacade> presetButton = new PluginPresetButton(this);
        auxHBox.getChildren().addAll(presetButton);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected Equalizer buildEqualizer(VirtualDeviceFX virtualDeviceFX) {
        return new MavenEqualizer(virtualDeviceFX);
    }

    @Override
    protected EventHandler<MouseEvent> getFiltersButtonAction() {
        // The new state is computed once from this stage. With Alt held, every other open stage of
        // this type is set to that same state rather than toggled on its own; for example, if this
        // list is hidden, all of them open.
        return event -> {
            boolean showing = !isFiltersListShowing();
            if(event.isAltDown()) {
                // Hidden stages are skipped, and so is content of another equalizer type.
                for (EqualizerStage stage : LayoutManager.processingDetailsStages()) {
                    if (!stage.isShowing()) {
                        continue;
                    }
                    EqualizerStageContent contentElement = (EqualizerStageContent) stage.getContentElement();
                    if (!(contentElement instanceof MavenEqualizerStageContent)) {
                        continue;
                    }
                    ((MavenEqualizerStageContent) contentElement).changeLeftPopupContent(showing);
                }
            } else {
                changeLeftPopupContent(showing);
            }
        };
    }

    @Override
    protected FiltersListPanel buildFiltersListPanel() {
        // Built over the inherited equalizer field that buildEqualizer supplies.
        return new FiltersListPanel(equalizer);
    }

    @Override
    protected void onChildWindowComponentChanged(EqualizerFacade oldValue, EqualizerFacade newValue) {
        // Superclass handling runs first; the group-specific disable bindings are added on top of
        // it.
        super.onChildWindowComponentChanged(oldValue, newValue);

        if (newValue != null && newValue.isGroup()) {
            // Group facades are cast to MavenFirEqualizerFacade; any other type throws here.
            MavenFirEqualizerFacade castFacade = (MavenFirEqualizerFacade) newValue;
            VirtualDeviceFX virtualDeviceFX = castFacade.getVirtualDeviceFX();
            MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
            MavenDspFacade dspFacade = theFacade.getDspFacade();
            List<MavenGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            int number = castFacade.getNumber();
            MavenGroupChannelFX myChannel = groupChannels.get(number);
            MavenGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
            MavenGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
            ObservableList<MavenFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            // The size of the read-only equalizer list drives inactive. Zero members gives true
            // and disables both nodes, and adding the first member enables them again right away.
            IntegerBinding subscribed = Bindings.size(eqsUnmodifiable);
            BooleanBinding inactive = subscribed.isEqualTo(0);

            // bind replaces any earlier binding of these disable properties, so switching to
            // another group moves the dependency to that group's list.
            getSecondaryContentNode().disableProperty().bind(inactive);
            getFiltersListPanel().disableProperty().bind(inactive);
        }

    }
}
