/*
 * Adapts the inherited input-manager label field to one device family by changing only where its
 * channel list comes from: the raw facade of the facade instance looked up for the given virtual
 * device.
 */
package pro.alvetro.directout.gui.maven.textfield.ingmng;

import java.util.List;

import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerLabelTextField extends InputManagerLabelTextField {


    public MavenInputManagerLabelTextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Supplies the inherited field's channel list from the Ace raw facade's selected outputs.
     */
    @Override
    protected List<ProdigyInputManagerChannelFX> getChannels(VirtualDeviceFX virtualDeviceFX) {

        // The facade is looked up from the passed device on each call, and nothing is cached in
        // this field.
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenRawFacade rawFacade = theFacade.getRawFacade();
        return rawFacade.getRawSelOutputs();
    }


}
