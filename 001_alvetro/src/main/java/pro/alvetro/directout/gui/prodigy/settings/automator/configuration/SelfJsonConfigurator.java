/*
 * Base for configurators that name their own layout file. After the load, the constructor hands
 * the device to the subclass's initWithDevice. The subclass also supplies an input-manager
 * configurator on request, and has secondaryPane and a Configurator field to work with.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import javafx.fxml.FXML;
import javafx.scene.layout.StackPane;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SelfJsonConfigurator extends Configurator{

    @FXML
    protected StackPane secondaryPane;

    protected Configurator configurator;

    protected SelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX, String fileName) {
        super(fileName);

        // This runs from the constructor, before subclass field initializers, so the override
        // can't rely on them.
        initWithDevice(virtualDeviceFX);
    }

    protected abstract void initWithDevice(VirtualDeviceFX virtualDeviceFX);
    protected abstract InputManagerConfigurator getInputManagerConfigurator(VirtualDeviceFX virtualDeviceFX);

}
