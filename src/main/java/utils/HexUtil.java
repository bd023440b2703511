/*
 * Converts between byte arrays and hex text, and reads a signed 16-bit value from two bytes.
 * hexStringToBytes accepts either letter case, while bytes2hex emits lowercase.
 */
package utils;

public class HexUtil {

    private static final String HEX = "0123456789abcdef";

    //将16进制字符串转换为byte[]
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // A trailing odd character is ignored; a non-hex character maps to -1 in charToByte and
        // corrupts its byte.
        int length = hexString.length() / 2;
        char[] bytes = hexString.toCharArray();
        byte[] returnBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int a = charToByte(bytes[i * 2]) << 4;//高四位
            int b = charToByte(bytes[i * 2 + 1]);//低四位
            int r = a | b;//两者按位取或(|)(同一位上有其中之一即为1)
            returnBytes[i] = (byte) r;
        }
        return returnBytes;
    }

    //将char转换为byte
    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    //将byte转换为16进制字符串
    public static String bytes2hex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift undoes sign extension of negative bytes, keeping the index
            // within 0-15.
            sb.append(HEX.charAt((b >> 4) & 0x0f));//高四位
            sb.append(HEX.charAt(b & 0x0f));//低四位
        }
        return sb.toString();
    }

    //把bytes[i]（高位）和bytes[i+1]（低位）组成有符号short，返回其字符串
    public static String bytes2shortstring(byte[] bytes, int i) {
        // Only the high byte keeps its sign; the low byte is masked to 0-255, e.g. 0xFF, 0x38
        // gives -200.
        return String.valueOf(bytes[i] << 8 | bytes[i + 1] & 0xff);
    }

}
