/*
 * Packet wrapping one GeneralSettings at Order 0; the no-argument constructor supplies a newly
 * built GeneralSettings rather than null.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.GeneralSettings;
import cti.turboview.serialization.Order;

public class ConfigGeneralSettingsMsg implements Packet {
    @Order(order = 0)
    public GeneralSettings settings;
    
    public ConfigGeneralSettingsMsg(){
        this(new GeneralSettings());
    }

    public ConfigGeneralSettingsMsg(GeneralSettings settings) {
        this.settings = settings;
    }
}
