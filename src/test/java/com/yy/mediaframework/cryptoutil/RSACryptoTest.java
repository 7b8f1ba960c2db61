/*
 * Checks RSACrypto through its static and instance methods: key sizes, a round trip through key
 * files in a temporary folder, and that bad input yields null instead of an exception. Each test
 * builds its own keys, so tests share no state and may run in any order.
 */
package com.yy.mediaframework.cryptoutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSACryptoTest {
    /**
     * JUnit makes a new folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void generatesKeyPairOfGivenLength() {
        KeyPair kp = RSACrypto.generateRSAKeyPair(1024);
        assertEquals(1024, ((RSAPublicKey) kp.getPublic()).getModulus().bitLength());
    }

    @Test
    public void keyFilesEncryptAndDecryptInSlices() throws Exception {
        File publicFile = new File(folder.getRoot(), "public.key");
        File privateFile = new File(folder.getRoot(), "private.key");
        RSACrypto.createRSAKeyPairFile(publicFile.getPath(), privateFile.getPath());
        PublicKey publicKey = (PublicKey) RSACrypto.createKeyFromObjectData(new FileInputStream(publicFile));
        PrivateKey privateKey = (PrivateKey) RSACrypto.createKeyFromObjectData(new FileInputStream(privateFile));
        // The file-based pair is expected to have a 2048-bit modulus, since no size is passed.
        assertEquals(2048, ((RSAPublicKey) publicKey).getModulus().bitLength());

        // This text is 67 bytes, so with 32-byte slices it needs ceil(67/32) = 3 slices.
        byte[] text = "a text longer than one slice of thirty-two bytes, so it takes three".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = new RSACrypto(publicKey).encode(text);
        // Each slice becomes one 256-byte block, the byte length of a 2048-bit modulus.
        assertEquals(3 * 256, encrypted.length);
        assertArrayEquals(text, new RSACrypto(privateKey).decode(encrypted));
    }

    @Test
    public void errorsReturnNull() {
        KeyPair kp = RSACrypto.generateRSAKeyPair(512);
        // A 1-bit key size is expected to give null rather than throw.
        assertNull(RSACrypto.generateRSAKeyPair(1));
        assertNull(RSACrypto.createKeyFromObjectData(new ByteArrayInputStream("no key".getBytes(StandardCharsets.UTF_8))));
        assertNull(new RSACrypto(kp.getPrivate()).decode("no ciphertext".getBytes(StandardCharsets.UTF_8)));
        assertNull(new RSACrypto(kp.getPublic()).encode(null));
    }
}
