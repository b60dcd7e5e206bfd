/*
 * A pink noise generator with only the shared enabled flag and gain.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.settings;

public class PinkNoiseGenerator extends Generator {
}
