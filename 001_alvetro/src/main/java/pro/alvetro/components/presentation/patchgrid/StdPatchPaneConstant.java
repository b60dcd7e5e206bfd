/*
 * Adds nothing, so it keeps all of PatchPaneConstant's default layout values.
 */
package pro.alvetro.components.presentation.patchgrid;

public class StdPatchPaneConstant extends PatchPaneConstant {

}
