/*
 * Stand-in for OPPO push's CommandMessage (com.coloros.mcssdk.mode.CommandMessage), which is not
 * served. The app only passes it on to PushService.
 */
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
