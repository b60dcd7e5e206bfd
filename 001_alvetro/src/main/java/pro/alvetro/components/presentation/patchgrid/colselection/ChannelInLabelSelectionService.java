/*
 * Applies the shared label-scope selection rules to input channels unchanged.
 */
package pro.alvetro.components.presentation.patchgrid.colselection;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;

public class ChannelInLabelSelectionService extends ChannelLabelSelectionService<ChannelInFX> {

}
