/*
 * Checks the CRC and hex helpers on fixed inputs, including the two-byte CRC that
 * CRCCheckCode.Code computes over a frame without its trailer.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The CRC and hex helpers that every frame goes through. */
public class CRCCheckCodeTest {
    @Test
    public void crcOnKnownVectors() {
        // The CRC comes back as four uppercase hex digits. An empty input gives "0000".
        assertEquals("31C3", CRCCheckCode.getCRC("123456789".getBytes()));
        assertEquals("00A1", CRCCheckCode.getCRC(new byte[]{(byte) 0x89}));
        assertEquals("0000", CRCCheckCode.getCRC(new byte[0]));
        // A frame's CRC covers all but its two CRC bytes and 0A 0D.
        assertArrayEquals(new byte[]{0x31, (byte) 0xC3},
                CRCCheckCode.Code("123456789????".getBytes()));
    }

    @Test
    public void hexConversions() {
        assertArrayEquals(new byte[]{0x5A, (byte) 0xFF, 0x0A}, HexUtil.hexStringToBytes("5aFf0A"));
        // An odd-length string drops its last digit: "123" gives only 0x12. An empty string gives
        // null.
        assertArrayEquals(new byte[]{0x12}, HexUtil.hexStringToBytes("123"));
        assertNull(HexUtil.hexStringToBytes(""));
        assertEquals("5aff0a", HexUtil.bytes2hex(new byte[]{0x5A, (byte) 0xFF, 0x0A}));
        // Reads two bytes from offset 1 as a signed value: 0xFF38 = -200.
        assertEquals("-200", HexUtil.bytes2shortstring(new byte[]{0, (byte) 0xFF, 0x38}, 1));
        assertEquals("5aff", CRCCheckCode.binary(new byte[]{0x5A, (byte) 0xFF}, 16));
    }

    @Test
    public void lineOneTemperatureKeepsItsFraction() {
        // Bytes 3 and 4, 0x0173 = 371, come out as 0.371, keeping the fractional part.
        assertEquals(0.371, CRCCheckCode.wendu1(new byte[]{0x5A, 0x05, 0x19, 0x01, 0x73}), 1e-9);
    }
}
