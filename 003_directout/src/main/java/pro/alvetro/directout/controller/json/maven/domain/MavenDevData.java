/*
 * Subclass of ASMDevData that adds no fields or behaviour of its own.
 */
package pro.alvetro.directout.controller.json.maven.domain;

import pro.alvetro.directout.controller.json.ASMDevData;

public class MavenDevData extends ASMDevData {
}
