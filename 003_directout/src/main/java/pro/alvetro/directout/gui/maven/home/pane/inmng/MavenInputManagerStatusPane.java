/*
 * Input-manager status pane for Maven facades that creates Maven entry details, so that details
 * opened from it use the Maven tab navigation.
 */
package pro.alvetro.directout.gui.maven.home.pane.inmng;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerStatusPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerStatusPane extends InputManagerStatusPane<MavenInputManagerFacade> {

    public MavenInputManagerStatusPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    @NotNull
    protected InputManagerEntryDetails getInputManagerEntryDetails(ProdigyInputManagerFacade manager) {
        return new MavenInputManagerEntryDetails(manager);
    }
}
