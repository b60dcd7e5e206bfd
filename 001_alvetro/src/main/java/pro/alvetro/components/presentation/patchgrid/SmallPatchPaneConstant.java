/*
 * Compact patch-pane layout constants with a smaller FREE_SPACE and PORT_LABEL_SIZE, installed by
 * PortRoutingPane when it is built small.
 */
package pro.alvetro.components.presentation.patchgrid;

public class SmallPatchPaneConstant extends PatchPaneConstant{

    public SmallPatchPaneConstant() {
        FREE_SPACE = 43;
        PORT_LABEL_SIZE = 20;
    }

}
