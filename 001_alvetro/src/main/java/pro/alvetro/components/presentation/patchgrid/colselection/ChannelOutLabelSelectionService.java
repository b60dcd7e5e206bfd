/*
 * Applies the shared label-scope selection rules to output channels unchanged.
 */
package pro.alvetro.components.presentation.patchgrid.colselection;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;

public class ChannelOutLabelSelectionService extends ChannelLabelSelectionService<ChannelOutFX> {

}
