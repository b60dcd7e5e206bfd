/*
 * Adds a group-only disable pane to the shared equalizer view. Each time the facade changes to a
 * group equalizer, the pane is created once on the FX thread and then rebound to the new facade.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.equalizer;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.panes.ProdigyMPGroupEqDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.equalizer.ProdigyEqualizer;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPEqualizer extends ProdigyEqualizer
{
	/**
	 * Null until the first group facade arrives. It is kept across facade changes, so later
	 * changes only rebind it.
	 */
	private ProdigyMPGroupEqDisablePane groupDisablePane;

	public ProdigyMPEqualizer(final VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX);
	}


	// ========= EVENT HANDLING ===============

	@Override
	protected void onEqualizerFacadeChanged(final EqualizerFacade old, final EqualizerFacade equalizerFacade)
	{
		super.onEqualizerFacadeChanged(old, equalizerFacade);

		if (equalizerFacade != null)
		{
			ProdigyMPFirEqualizerFacade castFacade = null;

			if (equalizerFacade.isGroup())
			{
				final VirtualDeviceFX virtualDeviceFX = equalizerFacade.getVirtualDeviceFX();
				castFacade = (ProdigyMPFirEqualizerFacade)equalizerFacade;

				// the disable pane is created lazily on the FX thread for group equalizers
				if (groupDisablePane == null)
				{
					ThreadHelper.moveToFXThread(() -> {
						groupDisablePane = new ProdigyMPGroupEqDisablePane(virtualDeviceFX);
						getChildren().add(groupDisablePane);
					});
				}
			}

			// The pane is rebound only once it exists. For a non-group facade castFacade stays
			// null, so changeBindings receives null.
			if (groupDisablePane != null)
			{
				groupDisablePane.changeBindings(castFacade);
			}
		}
	}
}
