/*
 * Single-folder listener fixed on "traces/" in the active work directory.
 */
package pro.alvetro.components.folderlistener;

import java.io.IOException;

public class TraceFilesFolderListener extends SingleFolderListener {

  public TraceFilesFolderListener() throws IOException {
    super("traces/");
  }
}
