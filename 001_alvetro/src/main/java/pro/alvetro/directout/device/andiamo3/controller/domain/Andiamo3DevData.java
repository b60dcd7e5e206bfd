/*
 * Device-data type that only binds the parsers' generic parameter; it adds nothing to DevData.
 */
package pro.alvetro.directout.device.andiamo3.controller.domain;

import pro.alvetro.directout.controller.json.DevData;

public class Andiamo3DevData extends DevData {
}
