/*
 * Base for the connector lines, which are drawn as SVG paths; every instance gets the "connector"
 * style class.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

import javafx.scene.shape.SVGPath;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public abstract class Connector extends SVGPath {

    public Connector() {
        super();
        GUIHelper.addStyleClass(this, "connector");
    }
}
