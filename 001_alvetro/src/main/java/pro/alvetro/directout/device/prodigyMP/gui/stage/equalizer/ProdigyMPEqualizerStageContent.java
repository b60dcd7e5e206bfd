/*
 * Stage content for the MP equalizer window. It adds a preset button and Prodigy colouring to the
 * base layout, and supplies the MP equalizer and the filters list panel. It lets an Alt-click on
 * the filters button toggle the list on every visible MP equalizer stage at once. When the stage
 * shows a group equalizer, the secondary controls and the filters list are disabled for as long as
 * that group has no equalizers in it.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.equalizer;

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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupContent;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPEqualizerStageContent extends EqualizerStageContent
{
	public ProdigyMPEqualizerStageContent(final EqualizerFacade equalizerFacade)
	{
		super(equalizerFacade);
	}


	public ProdigyMPEqualizerStageContent(final VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX);
	}


	// ========= PUBLIC METHODS ===============

	@Override
	public void init()
	{
		// The base init runs first, so the preset button is only appended to auxHBox after
		// super.init() has finished.
		super.init();

		final PluginPresetButton<EqualizerFacade> presetButton = new PluginPresetButton<>(this);
		auxHBox.getChildren().addAll(presetButton);

		ProdigyColorHelper.apply(this);
	}


	/**
	 * Returns the MP subclass so group facades get the disable pane handled in ProdigyMPEqualizer.
	 */
	protected Equalizer buildEqualizer(VirtualDeviceFX virtualDeviceFX) { return new ProdigyMPEqualizer(virtualDeviceFX); }


	protected EventHandler<MouseEvent> getFiltersButtonAction()
	{
		return event -> {
			// The target state comes from this stage alone, and the same value goes to every
			// stage. For example, if this list is open, an Alt-click closes it on all visible MP
			// stages, even those whose list was already closed.
			boolean showing = !isFiltersListShowing();

			// with Alt held, toggle the filters list on every visible equalizer stage
			if (event.isAltDown())
			{
				for (EqualizerStage stage : LayoutManager.processingDetailsStages())
				{
					if (stage.isShowing())
					{
						EqualizerStageContent contentElement = (EqualizerStageContent)stage.getContentElement();

						// Visible stages whose content is not an MP equalizer stage are skipped.
						if (contentElement instanceof ProdigyMPEqualizerStageContent)
						{
							((ProdigyMPEqualizerStageContent)contentElement)
									.changeLeftPopupContent(showing);
						}
					}
				}
			}
			else
			{
				changeLeftPopupContent(showing);
			}

		};
	}


	protected FiltersListPanel buildFiltersListPanel()
	{
		return new FiltersListPanel(equalizer);
	}


	@Override
	protected void onChildWindowComponentChanged(final EqualizerFacade oldValue, final EqualizerFacade newValue)
	{
		super.onChildWindowComponentChanged(oldValue, newValue);

		// A null or non-group facade adds no bindings here.
		if (newValue != null && newValue.isGroup())
		{
			final ProdigyMPFirEqualizerFacade castFacade = (ProdigyMPFirEqualizerFacade)newValue;
			final VirtualDeviceFX virtualDeviceFX = castFacade.getVirtualDeviceFX();

			final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
			final List<ProdigyMPGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
			final int number = castFacade.getNumber();
			// The facade's number is used directly as an index into the group channel list, so it
			// must lie within that list's range.
			final ProdigyMPGroupChannelFX myChannel = groupChannels.get(number);

			final ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);

			final ProdigyMPGroupContent groupContent = (ProdigyMPGroupContent)groupsAssignmentFacade.getGroupContent(myChannel);
			final ObservableList<ProdigyMPFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();

			// a group without subscribed equalizers disables the editing controls
			final IntegerBinding subscribed = Bindings.size(eqsUnmodifiable);
			// The binding follows the equalizer list live. For example, when the last equalizer
			// leaves the group the size drops from 1 to 0 and both nodes become disabled, and
			// adding one enables them again.
			BooleanBinding inactive = subscribed.isEqualTo(0);
			// Once bound, these disable properties can no longer be set directly, because JavaFX
			// rejects setting a bound property.
			getSecondaryContentNode().disableProperty().bind(inactive);
			getFiltersListPanel().disableProperty().bind(inactive);
		}
	}
}
