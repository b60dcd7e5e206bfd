/*
 * Holds scope flags keyed by the command object names the builders build.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.HashMap;

@SuppressWarnings("serial")
public class ScopeSetSource extends HashMap<String, Boolean> {
}
