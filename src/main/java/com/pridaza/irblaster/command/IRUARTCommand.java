/*
 * Builds outgoing command frames and validates incoming ones. A frame is 0xFF, 'a', a version
 * byte, a little-endian length, the command ID, the payload, a one-byte checksum and 0xF0, so it
 * is always the payload length plus 8 bytes. The byte-array constructor marks any malformed frame
 * with the unknown ID instead of throwing.
 */
package com.pridaza.irblaster.command;

public class IRUARTCommand {
    private byte fVersionCode;
    private byte fCommandID;
    private byte[] fPayload;
    /**
     * Full encoded frame; set only by the command-ID constructor, so it stays null for a parsed
     * frame.
     */
    private byte[] fCmdBytes;

    private static byte PREFIX0_CODE = (byte) 0xFF;
    private static byte PREFIX1_CODE = (byte) 'a';
    private static byte VERSION_CODE = (byte) 0x00;
    private static byte POSTFIX_CODE = (byte) 0xF0;

    /**
     * Reported by getCommandID whenever a received frame fails a size, marker, length or checksum
     * check.
     */
    private static byte UNKNOWN_COMMAND_ID = (byte) 0xFF;

    public static byte IR_UART_COMMAND_IR_TRANSMISSION_DONE = (byte) 0x81;
    public static byte IR_UART_COMMAND_ACK = (byte) 0x7f;
    public static byte IR_UART_COMMAND_NAK = (byte) 0x7e;

    public static byte IR_UART_COMMAND_LEARNING_DATA_TX = (byte) 0x01;
    public static byte IR_UART_COMMAND_LEARNING_DATA_RX = (byte) 0x92;
    public static byte IR_UART_COMMAND_LEARNING_FAIL = (byte) 0x91;
    public static byte IR_UART_COMMAND_LEARNING_OK = (byte) 0x90;

    public static byte IR_UART_COMMAND_FRAME_DATA_TX = (byte) 0x02;
    public static byte IR_UART_COMMAND_MULTI_FRAME_DATA_TX = (byte) 0x0d;

    public static byte IR_UART_COMMAND_SLEEP_MODE = (byte) 0x03;
    public static byte IR_UART_COMMAND_LED_ON = (byte) 0x04;
    public static byte IR_UART_COMMAND_LED_OFF = (byte) 0x05;
    public static byte IR_UART_COMMAND_LED_BREATH_MODE = (byte) 0x06;
    public static byte IR_UART_COMMAND_LED_FLASH_3HZ = (byte) 0x07;
    public static byte IR_UART_COMMAND_LED_FLASH_10Hz = (byte) 0x08;
    public static byte IR_UART_COMMAND_SWITCH_ON = (byte) 0x09;
    public static byte IR_UART_COMMAND_SWITCH_OFF = (byte) 0x0a;
    public static byte IR_UART_COMMAND_RF433 = (byte) 0x0b;
    public static byte IR_UART_COMMAND_WIFI_TIMER = (byte) 0x14;
    public static byte IR_UART_COMMAND_WIFI_OFF = (byte) 0x15;
    public static byte IR_UART_COMMAND_LED_TIMER = (byte) 0x13;
    public static byte IR_UART_COMMAND_LED_COLOR = (byte) 0x12;
    public static byte IR_UART_COMMAND_LED_ONOFF = (byte) 0x16;


    public static byte IR_UART_COMMAND_MODE_NORMAL = (byte) 0x31;
    public static byte IR_UART_COMMAND_MODE_LEARNING = (byte) 0x30;
    /**
     * Same value as IR_UART_COMMAND_SLEEP_MODE, so the two cannot be told apart by value.
     */
    public static byte IR_UART_COMMAND_MODE_SLEEP = (byte) 0x03;


    public IRUARTCommand(byte commandID, byte[] payload) {
        int payloadLength;
        fCommandID = commandID;
        fPayload = payload;
        if(fPayload != null) {
            payloadLength = fPayload.length;
        } else {
            payloadLength = 0;
        }
        // A null payload is treated as empty, giving the minimum 8-byte frame.
        fCmdBytes = new byte[8 + payloadLength];
        int crc = 0;
        fCmdBytes[0] = PREFIX0_CODE;
        fCmdBytes[1] = PREFIX1_CODE;
        fCmdBytes[2] = VERSION_CODE;
        // Length is payload size plus 2, low byte first: a 300-byte payload gives 302, written as
        // 0x2E then 0x01.
        fCmdBytes[3] = (byte) ((2 + payloadLength) & 0xff);
        fCmdBytes[4] = (byte) (((2 + payloadLength) >> 8) & 0xff);
        fCmdBytes[5] = commandID;
        for(int i=0; i<payloadLength; ++i) {
            fCmdBytes[6+i] = payload[i];
        }
        // Checksum is the low 8 bits of the sum of bytes 2 through 5+n; for command 0x04 with no
        // payload it is 0x00+0x02+0x00+0x04 = 0x06, giving FF 61 00 02 00 04 06 F0. Summing signed
        // bytes still yields the same low byte.
        for(int i=2; i<(6+payloadLength); ++i) {
            crc = crc + fCmdBytes[i];
        }
        fCmdBytes[6+payloadLength] = (byte)(crc & 0xff);
        fCmdBytes[7+payloadLength] = POSTFIX_CODE;
    }

    public IRUARTCommand(byte[] rawPayload) {
        if(rawPayload.length < 8) {
            fCommandID = UNKNOWN_COMMAND_ID;
            return;
        }
        if(rawPayload[0] != PREFIX0_CODE || rawPayload[1] != PREFIX1_CODE || rawPayload[rawPayload.length - 1] != POSTFIX_CODE) {
            fCommandID = UNKNOWN_COMMAND_ID;
            return;
        }
        fVersionCode = rawPayload[2];
        // Recovers the payload size as the length field minus 2 and rejects the frame unless that
        // size plus 8 equals the array length.
        int payloadLength = (rawPayload[3] & 0xff) + ((rawPayload[4] & 0xff) << 8);
        payloadLength = payloadLength - 2;
        if((payloadLength + 8) != rawPayload.length) {
            fCommandID = UNKNOWN_COMMAND_ID;
            return;
        }
        fCommandID = rawPayload[5];
        if(payloadLength > 0) {
            fPayload = new byte[payloadLength];
            System.arraycopy(rawPayload, 6, fPayload, 0, payloadLength);
        }
        int crc = 0;
        for(int i=2; i<(6+payloadLength); ++i) {
            crc = crc + rawPayload[i];
        }
        // A checksum mismatch also drops the copied payload, but the version byte read earlier is
        // kept.
        if(rawPayload[6+payloadLength] != (byte)(crc & 0xff)) {
            fCommandID = UNKNOWN_COMMAND_ID;
            fPayload = null;
        }
    }

    public byte getCommandID() {
        return fCommandID;
    }

    public byte[] getPayload() {
        return fPayload;
    }

    public byte[] getCommandBytes() {
        return fCmdBytes;
    }

    public byte getVersionCode() {
        return fVersionCode;
    }
}
