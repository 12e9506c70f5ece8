package app.file.check;

/**
 * 说明：字节数组与基本类型之间的转换 <br>
 */
public class ByteConverter {

    /**
     * 【返回】十进制数字
     * <p>
     * 字节数组到int的转换【高字节在前，低字节在后】<br>
     *
     * @param b 字节数组
     */
    public static int bytesToInt(byte[] b) {
        int res = 0;
        // Reads b[0] to b[3] big-endian, so callers must pass at least four bytes; only null or
        // empty input returns 0. Example: {0x01,0x02,0x03,0x04} gives 0x01020304.
        if (b != null && b.length != 0) {
            // 一个byte数据左移24位变成0xaa000000，左移时内部应该是转成int了，再左移16位变成0x00bb0000，
            // 再加上0x0000cc00,再加上0x000000dd
            res |= (b[0] & 0xff) << 24;
            res |= (b[1] & 0xff) << 16;
            res |= (b[2] & 0xff) << 8;
            res |= (b[3] & 0xff);
        }
        return res;
    }

    /**
     * 【返回】十进制数字
     * <p>
     * 字节数组到long的转换【低字节在前，高字节在后】<br>
     *
     * @param b 字节数组
     */
    public static long bytesToLong(byte[] b) {
        long temp = 0L;
        // Little-endian, unlike bytesToInt; needs at least eight bytes, and null or empty returns
        // 0.
        if (b != null && b.length != 0) {
            //因为byte数据最长8位而long数据最长64位，因此这里是8个byte数据
            long temp1 = b[0] & 0xff; // 最低位
            long temp2 = b[1] & 0xff; // 左移8
            long temp3 = b[2] & 0xff; // 左移16
            long temp4 = b[3] & 0xff; // 左移24
            long temp5 = b[4] & 0xff; // 左移 32
            long temp6 = b[5] & 0xff; // 左移 40
            long temp7 = b[6] & 0xff; // 左移 48
            long temp8 = b[7] & 0xff; // 左移 56
            temp = temp1 | (temp2 << 8) | (temp3 << 16)
                    | (temp4 << 24) | (temp5 << 32)
                    | (temp6 << 40) | (temp7 << 48)
                    | (temp8 << 56);
        }
        return temp;
    }

    /**
     * 【返回】十进制数字
     * <p>
     * 字节数组到short的转换【低字节在前，高字节在后】<br>
     *
     * @param b 字节数组
     */
    public static short bytesToShort(byte[] b) {
        short i = 0;
        if (b != null && b.length != 0) {
            // The compound |= narrows the int back to short, so {0x34,0x12} gives 0x1234, and a
            // high byte of 0xFF makes the result negative.
            i |= b[0] & 0xFF;
            i |= (b[1] & 0xFF) << 8;
        }
        return i;
    }

    /**
     * 【返回】字节数组
     * <p>
     * int到字节数组的转换【高字节在前，低字节在后】<br>
     *
     * @param number number
     */
    public static byte[] intToBytes(int number) {
        // Big-endian, matching bytesToInt, so the two round-trip: 0x01020304 becomes {1,2,3,4}.
        byte[] b = new byte[4];
        // 算数右移 最高位补符号位 高字节在前 低字节在后  & 0xff 低字节溢出转换截断
        b[0] = (byte) (number >> 24 & 0xff);
        b[1] = (byte) (number >> 16 & 0xff);
        b[2] = (byte) (number >> 8 & 0xff);
        b[3] = (byte) (number & 0xff);

        return b;
    }

    /**
     * 短整型转换为2byte数组
     * <p>
     * 低位在前
     *
     * @param number number
     */
    public static byte[] shortToBytes(short number) {
        // The sign-extended int is harmless because only its two low bytes are taken: 0x1234 gives
        // {0x34,0x12}, the order bytesToShort reads.
        int temp = number;
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            b[i] = Integer.valueOf(temp & 0xff).byteValue();
            temp >>= 8;
        }
        return b;
    }

    /**
     * long转换为byte数组
     * <p>
     * 低位在前(注意B>>C:算数右移，B按补码右移C位；B>>>C：逻辑右移，B按二进制右移C位)
     *
     * @param number number
     */
    public static byte[] longToBytes(long number) {
        long temp = number;
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = Long.valueOf(temp & 0xff).byteValue(); // 将最低位保存在最低位
            // The arithmetic shift is fine here because each step keeps only the low eight bits,
            // so sign-fill never reaches a stored byte.
            temp = temp >> 8; // 向右移8位  算数右移 最高位补符号位
        }
        return b;
    }

}
