/*
 * RSA encryption and decryption for the Crypto interface, plus helpers that make a key pair and
 * store keys as serialized Java objects. An instance holds just one key, given by its constructor:
 * the public one to encode, the private one to decode. encode cuts the plaintext into 32-byte
 * pieces and encrypts each into a block one modulus long. decode cuts the ciphertext at the
 * modulus byte length, so the blocks line up with those from encode. createRSAKeyPairFile writes
 * the two keys that createKeyFromObjectData can read back. Every failure is logged and gives null
 * or no action rather than an exception.
 */
package com.yy.mediaframework.cryptoutil;

import com.yy.mediaframework.utils.YMFLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RSACrypto implements Crypto {
    protected static final String TAG = FilterCrypto.class.getSimpleName();

    private PublicKey mPublicKey;
    private PrivateKey mPrivateKey;
    /**
     * Returns null when the RSA generator cannot be created or rejects keyLength, so callers must
     * check before use.
     */
    public static KeyPair generateRSAKeyPair(int keyLength) {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(keyLength);
            return kpg.genKeyPair();
        } catch (Exception e) {
            YMFLog.error(TAG, "Cannot generateRSAKeyPair %d", keyLength);
            return null;
        }
    }

    /**
     * Reads one serialized object and casts it to Key; returns null if reading or the cast fails.
     * The caller's stream is always closed here, even when the ObjectInputStream could not be
     * built.
     */
    public static Key createKeyFromObjectData(InputStream inputStream) {
        ObjectInputStream ois = null;
        Key result = null;
        try {
            ois = new ObjectInputStream(inputStream);
            result = (Key) ois.readObject();
        } catch (Exception e) {
            YMFLog.error(TAG, "createKeyFromObjectData error: %s", e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    YMFLog.error(TAG, "close InputStream failed:", e);
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                    ois = null;
                } catch (IOException e) {
                    YMFLog.error(TAG, "close ObjectInputStream failed:", e);
                }
            }
        }
        return result;
    }

    /**
     * Serializes any Key, not only a pair, with Java object serialization; returns null on
     * failure.
     */
    public static byte[] keyPairToByteArray(Key key) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(key);
            result = baos.toByteArray();
        } catch (Exception e) {
            YMFLog.error(TAG, "toByteArray error: %s", e.toString());
        } finally{
            if(oos != null){
                try {
                    oos.close();
                    oos = null;
                } catch (IOException e) {
                    YMFLog.error(TAG, "close ObjectOutputStream failed: %s", e.toString());
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                    baos = null;
                } catch (IOException e) {
                    YMFLog.error(TAG, "close ByteArrayOutputStream failed:", e);
                }
            }

        }
        return result;
    }

    /**
     * The private key stays null with this constructor, so decode on such an instance fails inside
     * Cipher.init and returns null.
     */
    public RSACrypto(PublicKey publicKey) {
        mPublicKey = publicKey;
    }

    /**
     * The public key stays null here, so encode on such an instance returns null.
     */
    public RSACrypto(PrivateKey privateKey) {
        mPrivateKey = privateKey;
    }

    @Override
    public byte[] encode(byte[] data) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] encrypt_data = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
            // Each 32-byte piece fits under the PKCS#1 padding limit, and each encrypts to a full
            // modulus-length block. With a 2048-bit key, 70 bytes become pieces of 32, 32 and 6,
            // giving 3 × 256 = 768 output bytes.
            int slice_size = 32;
            int cur_idx = 0;
            int data_len = data.length;
            // Empty input skips the loop and returns an empty array. Null input throws here, is
            // caught, and returns null, and the log then reports length 0.
            while ((data_len - cur_idx * slice_size) > 0) {
                byte[] cache;
                if ((data_len - cur_idx * slice_size) > slice_size) {
                    // doFinal is called once per piece, so every piece is padded and encrypted on
                    // its own.
                    cache = cipher.doFinal(data, cur_idx * slice_size, slice_size);
                } else {
                    cache = cipher.doFinal(data, cur_idx * slice_size, data_len - cur_idx * slice_size);
                }
                bout.write(cache, 0, cache.length);
                cur_idx++;
            }
            encrypt_data = bout.toByteArray();
        } catch (Exception e) {
            YMFLog.error(TAG, "Cannot encode data length = %d error = %s", data == null ? 0 : data.length, e.toString());
        } finally {
            try {
                bout.close();
                bout = null;
            } catch (IOException e) {
                YMFLog.error(TAG, "close ByteArrayOutputStream failed: %s", e.toString());
            }
        }
        return encrypt_data;
    }

    @Override
    public byte[] decode(byte[] encrypt_data) {
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        byte[] data = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, mPrivateKey);
            // Rounds the modulus bit length up to whole bytes, which is the size of each block
            // encode wrote: (2048 + 7) / 8 = 256. So 768 input bytes split into three blocks that
            // decrypt back to the 32, 32 and 6 byte pieces.
            int slice_size = (((RSAKey) mPrivateKey).getModulus().bitLength() + 7) / 8;
            int cur_idx = 0;
            int data_len = encrypt_data.length;
            while ((data_len - cur_idx * slice_size) > 0) {
                byte[] cache;
                if ((data_len - cur_idx * slice_size) > slice_size) {
                    cache = cipher.doFinal(encrypt_data, cur_idx * slice_size, slice_size);
                } else {
                    // The last block takes whatever bytes remain, and those bytes are passed to
                    // doFinal as they are.
                    cache = cipher.doFinal(encrypt_data, cur_idx * slice_size, data_len - cur_idx * slice_size);
                }
                byteout.write(cache, 0, cache.length);
                cur_idx++;
            }
            data = byteout.toByteArray();
        } catch (Exception e) {
            // Any failure, including a null key or a block that will not decrypt, drops all output
            // and returns null.
            YMFLog.error(TAG, "Cannot decode data = %s error = %s", Arrays.toString(encrypt_data), e.toString());
        } finally {
            try {
                byteout.close();
                byteout = null;
            } catch (IOException e) {
                YMFLog.error(TAG, "close ByteArrayOutputStream failed: ", e);
            }
        }
        return data;
    }

    public static void createRSAKeyPairFile(String public_file, String private_file) {
        // The key length is fixed at 2048 bits, so blocks from encode are 256 bytes each.
        KeyPair kp = generateRSAKeyPair(2048);
        if (kp == null) {
            YMFLog.error(TAG, "generateRSAKeyPair failed.");
            return;
        }
        byte[] pub_key_data = keyPairToByteArray(kp.getPublic());
        // If serialization returned null, makeKeyFile's write throws; the error is caught and
        // logged there, and the next key is still written.
        makeKeyFile(public_file, pub_key_data);
        byte[] prv_key_data = keyPairToByteArray(kp.getPrivate());
        makeKeyFile(private_file, prv_key_data);
        if (prv_key_data != null) {
            YMFLog.debug(TAG, "public len " + pub_key_data.length + ",private len " + prv_key_data.length);
        }
    }

    /**
     * Creates an empty file only if none exists; an I/O failure is logged and nothing is returned.
     */
    public static void createFile(String file_path) {
        File file = new File(file_path);
        if (file.exists() == false) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                YMFLog.error(TAG, e);
            }
        }
    }

    public static void makeKeyFile(String file_path, byte[] datas) {
        createFile(file_path);
        FileOutputStream fout = null;
        try {
            // Opening a FileOutputStream this way overwrites any existing content, so an old key
            // file is replaced, not appended to.
            fout = new FileOutputStream(file_path);
            fout.write(datas);
            fout.flush();
        } catch (Exception e) {
            YMFLog.error(TAG, "makeKeyFile error: %s", e.toString());
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                    fout = null;
                } catch (IOException e) {
                    YMFLog.error(TAG, "close FileOutputStream failed: %s", e.toString());
                }
            }
        }
    }
}
