/*
 * Stands in as a plugin with no facade, passing null and false for every flag to the base class
 * and supplying no building element.
 */
package pro.alvetro.directout.gui.ace.dsp.plugin.empty;

import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPlugin;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class AceDspEmptyPlugin extends AceDspPlugin {

    public AceDspEmptyPlugin(){
        super(null, false, false,  false);

    }

    @Override
    protected StageBuildingElement getPluginBuildingElement() {
        return null;
    }
}
