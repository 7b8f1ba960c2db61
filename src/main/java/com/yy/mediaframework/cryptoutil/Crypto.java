/*
 * Declares paired byte-array methods, encode and decode, that implementations supply.
 */
package com.yy.mediaframework.cryptoutil;

public interface Crypto {
    byte[] encode(byte[] data);

    byte[] decode(byte[] encrypt_data);
}
