/*
 * Applies a user status change message by passing each availability entry it carries to the user
 * manager, one call per entry.
 */
package cti.turbovui.packet.listeners;

import cti.turboview.packet.UserAvailabilityStruct;
import cti.turboview.packet.UserStatusChangeMsg;

import zaldaria.ReceivedPacketListener;
import zaldaria.UserManager;

/**
 * Updates info about user status.
 */
public class UserUpdateListener implements ReceivedPacketListener {

    private final UserManager userManager;

    public UserUpdateListener(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public void onReceivedPacket(Object packet) {
        UserStatusChangeMsg msg = (UserStatusChangeMsg) packet;
        // Entries are applied in array order, so a later entry for the same user is applied last;
        // an empty array makes no updates.
        for (int i = 0; i < msg.status.length; i++) {
            UserAvailabilityStruct available = msg.status[i];
            userManager.updateUser(available);
        }
    }
}
