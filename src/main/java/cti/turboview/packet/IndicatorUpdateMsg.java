/*
 * Packet of one indicator ID and one state byte; neither field carries an Order annotation, and
 * the defaults are a new INDICATOR_ID with state -1.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.RadioConstants;

public class IndicatorUpdateMsg implements Packet {
    public RadioConstants.INDICATOR_ID ind_id;
    public byte state;
    
    public IndicatorUpdateMsg(){
        this(new RadioConstants.INDICATOR_ID(),(byte)-1);
    }
    
    public IndicatorUpdateMsg(RadioConstants.INDICATOR_ID ind_id, byte state) {
        this.ind_id = ind_id;
        this.state = state;
    }
}
