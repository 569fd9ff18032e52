/*
 * Packet carrying a LoginReply result, a User, a trialTimeout byte, a UserAccount and three server
 * version ints, tagged as Order positions 0 to 6.
 */
package cti.turboview.packet;

import cti.turboview.packet.enums.LoginReply;
import cti.turboview.protocol.data.User;
import cti.turboview.protocol.data.UserAccount;
import cti.turboview.serialization.Order;

public class LoginReplyMsg implements Packet {
    @Order(order = 0)
    public LoginReply response;
    @Order(order = 1)
    public User user;
    @Order(order = 2)
    public byte trialTimeout;
    @Order(order = 3)
    public UserAccount account;
    @Order(order = 4)
    public int serverMajorVersion;
    @Order(order = 5)
    public int serverMinorVersion;
    @Order(order = 6)
    public int serverBuildVersion;

    /**
     * Defaults are INVALID_ACCOUNT, a new User and a new UserAccount, trialTimeout 0, and -1 for
     * each version part.
     */
    public LoginReplyMsg() {
        this(LoginReply.INVALID_ACCOUNT(), new User(), (byte) 0, new UserAccount(),-1,-1,-1);
    }

    public LoginReplyMsg(LoginReply reply, User user, byte trialTimeout, UserAccount account, int maj, int min, int build) {
        this.response = reply;
        this.user = user;
        this.trialTimeout = trialTimeout;
        this.account = account;
        this.serverMajorVersion = maj;
        this.serverMinorVersion = min;
        this.serverBuildVersion = build;
    }

    /**
     * Joins the three version ints with dots after the response's own text, so version 2, 5, 17
     * prints server_version=2.5.17, and the defaults print -1.-1.-1.
     */
    public String toString() {
        return "LoginReplyMsg [" + response + ", server_version=" + serverMajorVersion + "." + serverMinorVersion + "." + serverBuildVersion + "]";
    }
}
