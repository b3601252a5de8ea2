/*
 * Converts between hex text and byte arrays. BluetoothLeService turns received notification bytes
 * into text with bytesToHexString.
 */
package com.evvolin.kiosoft2.utils;

public class ByteUtils {
    /**
     * "AA0b" gives {(byte) 0xAA, 0x0B}; an odd trailing digit is dropped.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Any pair that isn't hex makes Integer.parseInt throw NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF removes sign extension, so byte -1 becomes 255 and prints as "FF".
            // An empty array gives "".
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
