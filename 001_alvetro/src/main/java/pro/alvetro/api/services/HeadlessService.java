/*
 * BaseService that plugins can provide, adding no methods of its own.
 */
package pro.alvetro.api.services;

import org.pf4j.ExtensionPoint;

public interface HeadlessService extends BaseService, ExtensionPoint {
}
