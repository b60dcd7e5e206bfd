/*
 * Routes link setting sub-fields to per-field parsers. initParsers registers seven
 * LinkGenericResponseParser instances, one per field-name constant, each bound to its own
 * values-id key. parse itself does nothing, so the value handling shown here lives in those child
 * parsers.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.link;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class LinkResponseParser extends ProdigyResponseParser {
  public static final String ENABLE = "enable";
  public static final String LEVEL = "level";
  public static final String MUTE = "mute";
  public static final String PLUGIN_1 = "plugin_1";
  public static final String PLUGIN_2 = "plugin_2";
  public static final String PLUGIN_3 = "plugin_3";
  public static final String PLUGIN_4 = "plugin_4";

  public LinkResponseParser(ProdigyDevData devData, long virtualDeviceId) {
    super(devData, virtualDeviceId);
  }

  @Override
  protected void initObjects() {}

  @Override
  protected void initParsers() {
    // Each field name is paired with a key of the form link_<field>, so "mute" entries resolve
    // their ids from the "link_mute" list. Adding a field needs both a constant and a matching
    // key.
    addParser(ENABLE, new LinkGenericResponseParser(devData, virtualDeviceId, "link_enable"));
    addParser(LEVEL, new LinkGenericResponseParser(devData, virtualDeviceId, "link_level"));
    addParser(MUTE, new LinkGenericResponseParser(devData, virtualDeviceId, "link_mute"));
    addParser(PLUGIN_1, new LinkGenericResponseParser(devData, virtualDeviceId, "link_plugin_1"));
    addParser(PLUGIN_2, new LinkGenericResponseParser(devData, virtualDeviceId, "link_plugin_2"));
    addParser(PLUGIN_3, new LinkGenericResponseParser(devData, virtualDeviceId, "link_plugin_3"));
    addParser(PLUGIN_4, new LinkGenericResponseParser(devData, virtualDeviceId, "link_plugin_4"));
  }

  @Override
  protected void parse(JsonNode payload) throws Exception {}
}
