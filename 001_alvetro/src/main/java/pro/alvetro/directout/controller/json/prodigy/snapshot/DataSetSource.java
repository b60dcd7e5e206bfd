/*
 * Names a HashMap of String keys to String values without adding any behaviour.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.HashMap;

public class DataSetSource extends HashMap<String, String> {
}
