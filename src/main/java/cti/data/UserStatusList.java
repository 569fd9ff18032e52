/*
 * Keeps an availability flag for each User in a map; add inserts or updates an entry, clear
 * empties the map, and both are synchronized on the list.
 */
package cti.data;

import cti.turboview.protocol.data.User;

import java.util.HashMap;

public class UserStatusList {
    private final HashMap<User,UserInformation> users;

    public UserStatusList(){
        users = new HashMap<User, UserInformation>();
    }

    public synchronized void add(User user,boolean isAvailable){
        UserInformation info;
        // An existing entry is reused, so repeated adds for an equal User overwrite its flag
        // instead of adding a second entry.
        if(users.containsKey(user)){
            info = users.get(user);
        } else {
            info = new UserInformation();
            users.put(user, info);
        }
        info.user = user;
        info.isAvailable = isAvailable;
    }

    public synchronized void clear(){
        users.clear();
    }

    private class UserInformation {
        public User user;
        public boolean isAvailable;
    }
}
