/*
 * Numeric values for the "type" field of custom message JSON; CustomAttachParser maps 3 and 100
 * through 105 to their classes.
 */
package com.norvarel.lansarex.yxim.session.extension;

public interface CustomAttachmentType {

    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4;
    int RedPacket = 5;
    int OpenedRedPacket = 6;
    int Demand = 100;
    int Recommend = 101;
    int Factory = 102;
    int Product = 103;
    int UserCard = 104;
    int BorrowDetail = 105;
}
