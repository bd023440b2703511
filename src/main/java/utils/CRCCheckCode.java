/*
 * Computes a 16-bit CRC over a byte frame and decodes fixed-position, big-endian, two-byte fields
 * of a frame into scaled doubles. Code drops the last four bytes, runs getCRC on the rest and
 * passes the four-digit hex text to HexUtil.hexStringToBytes, giving two check bytes.
 */
package utils;

import java.math.BigInteger;
import java.util.Arrays;

public class CRCCheckCode {

    //计算bytes的CRC16校验，返回4位十六进制字符串

    public static String getCRC(byte[] bytes) {
        int crc = 0x0000;
        // 多项式 x^16+x^12+x^5+x^0
        int polynomial = 0x1021;
        for (int index = 0; index < bytes.length; index++) {
            byte b = bytes[index];
            for (int i = 0; i < 8; i++) {
                // Bits go in most significant first; when the register's outgoing top bit differs
                // from the input bit, the shifted register is XORed with the polynomial.
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit)
                    crc ^= polynomial;
            }
        }
        // Left shifts leave bits above 16 in the int, so the mask keeps just the CRC; empty input
        // returns 0000.
        crc &= 0xffff;
        String hex = Integer.toHexString(crc).toUpperCase();
        if (hex.length() != 4) {
            StringBuffer stringBuffer = new StringBuffer("0000");
            // Left-pads with zeros, e.g. crc 0x1A gives "1A", which becomes 001A.
            hex = stringBuffer.replace(4 - hex.length(), 4, hex).toString();
        }
        return hex;
    }


    //把bytes按无符号大端整数转换成指定进制的字符串
    public static String binary(byte[] bytes, int radix) {
        // 这里的1代表正数
        return new BigInteger(1, bytes).toString(radix);
    }

    //对bytes[0~length-4]计算CRC，并把十六进制的检测码转换成byte[]
    public static byte[] Code(byte[] bytes) {
        // Input shorter than four bytes makes copyOfRange throw.
        byte[] bytes1 = Arrays.copyOfRange(bytes, 0, bytes.length - 4);
        return HexUtil.hexStringToBytes(CRCCheckCode.getCRC(bytes1));
    }
    public static double dianya(byte[] bytes){
     // Unsigned big-endian value scaled by a tenth: 0x01, 0x2C is 300, giving 30.0.
     int a =  Byte.toUnsignedInt(bytes[4])*256;
     int b = Byte.toUnsignedInt(bytes[5]);
     return (a+b)/10.0;
    }
    public static double dianliu(byte[] bytes){
        double a =  Byte.toUnsignedInt(bytes[6])*256.0;
        double b = Byte.toUnsignedInt(bytes[7]);
        return (a+b)/10.0;
    }

    public static double wendu1(byte[] bytes){
        // Reads bytes 3 and 4, which overlap the byte 5 used by wendu2, and scales by a
        // thousandth.
        int h =  Byte.toUnsignedInt(bytes[3])*256;
        int l = Byte.toUnsignedInt(bytes[4]);
        return (h+l)/1000.0;
    }

    public static double wendu2(byte[] bytes){
        int h =  Byte.toUnsignedInt(bytes[5])*256;
        int l = Byte.toUnsignedInt(bytes[6]);
        return (h+l)/10.0;
    }
}
