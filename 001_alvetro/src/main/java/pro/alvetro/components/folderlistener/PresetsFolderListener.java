/*
 * Group listener fixed on three preset folders under ~/.alvetro, whose lists appear in
 * fileNamesMap under "DYNAMIC", "DELAY" and "FIR_EQUALIZER".
 */
package pro.alvetro.components.folderlistener;

import java.io.IOException;

public class PresetsFolderListener extends GroupFolderListener {

  private static final String DYNAMIC = "presets/dynamic";
  private static final String DELAY = "presets/delay";
  private static final String FIR_EQUALIZER = "presets/fir_equalizer";

  @Deprecated
  public PresetsFolderListener() throws IOException {
    super(DYNAMIC, DELAY, FIR_EQUALIZER);
  }
}
