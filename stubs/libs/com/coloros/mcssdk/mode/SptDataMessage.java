/*
 * Stand-in for OPPO push's SptDataMessage (com.coloros.mcssdk.mode.SptDataMessage), which is not
 * served. The app only passes it on to PushService.
 */
package com.coloros.mcssdk.mode;

public class SptDataMessage {
}
