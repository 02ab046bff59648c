/*
 * Stand-in for the Pili player's AVOptions (com.pili.pldroid.player.AVOptions), which is not
 * served: named integer options for the player.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }
}
