/*
 * Packet gathering gateway configuration: network info, radio IP and ID, two network bytes, two
 * port chars, TX and RX audio floats, a datetime and time-zone offset, user accounts, radio
 * aliases, a version string and a licence count. Only a no-argument constructor exists, and it
 * gives every reference field a non-null value (new objects, empty strings or zero-length arrays).
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.NetworkInfo;
import cti.turboview.protocol.data.RadioAlias;
import cti.turboview.protocol.data.UserAccount;
import cti.turboview.serialization.Order;

public class GatewaySettingsMsg implements Packet {
    /**
     * Order values here run from 100 to 114 instead of from 0, and they rise in declaration order.
     */
    @Order(order = 100)
    public NetworkInfo networkInfo;
    @Order(order = 101)
    public String radioIP;
    @Order(order = 102)
    public int radioID;
    @Order(order = 103)
    public byte CAINNetwork;
    @Order(order = 104)
    public byte CAIGroupNetwork;
    /**
     * A char holds 0 to 65535, which covers the full range of a port number.
     */
    @Order(order = 105)
    public char ARSPort;
    @Order(order = 106)
    public char TMSPort;
    @Order(order = 107)
    public float audioTX;
    @Order(order = 108)
    public float audioRx;
    @Order(order = 109)
    public long datetime;
    @Order(order = 110)
    public byte timeZoneOffset;
    @Order(order = 111)
    public UserAccount[] accounts;
    @Order(order = 112)
    public RadioAlias[] aliases;
    @Order(order = 113)
    public String gatewayVersion;
    @Order(order = 114)
    public int gatewayLicenses;

    public GatewaySettingsMsg() {
        this.networkInfo  = new NetworkInfo();
        this.radioIP 	  = "";
        this.radioID 	  = 0;
        this.CAINNetwork  = 0;
        this.CAIGroupNetwork = 0;
        this.ARSPort = 0;
        this.TMSPort = 0;
        this.audioTX = 0.0f;
        this.audioRx = 0.0f;
        this.datetime = 0;
        this.timeZoneOffset = 0;
        this.accounts = new UserAccount[0];
        this.aliases = new RadioAlias[0];
        this.gatewayVersion = "";
        this.gatewayLicenses = 0;
    }
}
