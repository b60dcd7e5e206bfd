/*
 * Ace device data type that adds nothing to ASMDevData and serves as the type argument of the Ace
 * device-data parser.
 */
package pro.alvetro.directout.controller.json.ace.domain;

import pro.alvetro.directout.controller.json.ASMDevData;

public class AceDevData extends ASMDevData {

}
