package com.talnoria.eqe.common;

import java.util.Arrays;

/**
 * The measurement file's own encoding. The .dat payload is scrambled byte by byte with a key
 * stream that depends only on the position, so encrypt and decrypt are the same operation and
 * keep the length. In front of it stands a 2-byte head: the head type (0 unactivated, 1
 * activated) and a check byte over the type, the payload byte at HEAD_CHECK_INDEX and the last
 * payload byte. FileProcessor.file2head reads exactly these four bytes back for judgeHead.
 */
public class DataEncrypt {
    private static final int HEAD_LENGTH = 2;
    private static final int HEAD_CHECK_INDEX = 100;
    private static final int HEAD_CHECK_SEED = 0xA5;

    private static final int FILE_AUTHORIZATION_UNACTIVATED = 0;
    private static final int FILE_AUTHORIZATION_SUCCESS = 1;
    private static final int FILE_AUTHORIZATION_FAILED = 2;

    public static byte[] encrypt(byte[] data) {
        return scramble(data);
    }

    public static byte[] decrypt(byte[] data) {
        return scramble(data);
    }

    private static byte[] scramble(byte[] data) {
        byte[] result = new byte[data.length];
        int key = 0x3C;
        for (int i = 0; i < data.length; i++) {
            key = (key * 109 + 89) & 0xFF;
            result[i] = (byte) (data[i] ^ key ^ (i >> 8));
        }
        return result;
    }

    public static byte[] putHead(byte[] data, int headType) {
        byte[] result = new byte[data.length + HEAD_LENGTH];
        result[0] = (byte) headType;
        result[1] = check(result[0], byteAt(data, HEAD_CHECK_INDEX), byteAt(data, data.length - 1));
        System.arraycopy(data, 0, result, HEAD_LENGTH, data.length);
        return result;
    }

    public static byte[] removeHead(byte[] data) {
        return Arrays.copyOfRange(data, HEAD_LENGTH, data.length);
    }

    /**
     * @param head the head type, the check byte, the payload byte at HEAD_CHECK_INDEX and the last
     *             payload byte, as FileProcessor.file2head returns them
     * @return 0 unactivated, 1 activated, 2 a head that does not match its file
     */
    public static int judgeHead(byte[] head) {
        if (head == null || head.length < 4 || head[1] != check(head[0], head[2], head[3])) {
            return FILE_AUTHORIZATION_FAILED;
        }
        if (head[0] == FILE_AUTHORIZATION_UNACTIVATED) {
            return FILE_AUTHORIZATION_UNACTIVATED;
        }
        return head[0] == FILE_AUTHORIZATION_SUCCESS ? FILE_AUTHORIZATION_SUCCESS : FILE_AUTHORIZATION_FAILED;
    }

    private static byte check(byte type, byte middle, byte last) {
        return (byte) (type ^ middle ^ last ^ HEAD_CHECK_SEED);
    }

    private static byte byteAt(byte[] data, int index) {
        return index >= 0 && index < data.length ? data[index] : 0;
    }
}
