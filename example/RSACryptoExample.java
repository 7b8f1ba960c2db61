/*
 * Writes a new RSA key pair to the files named by the first two arguments and reads both keys
 * back. It encrypts the UTF-8 bytes of the third argument with the public key, decrypts them with
 * the private key, and prints the ciphertext length and the recovered text.
 */
import com.yy.mediaframework.cryptoutil.RSACrypto;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;

public class RSACryptoExample {
    public static void main(String[] args) throws Exception {
        RSACrypto.createRSAKeyPairFile(args[0], args[1]);
        PublicKey publicKey = (PublicKey) RSACrypto.createKeyFromObjectData(new FileInputStream(args[0]));
        PrivateKey privateKey = (PrivateKey) RSACrypto.createKeyFromObjectData(new FileInputStream(args[1]));
        byte[] encrypted = new RSACrypto(publicKey).encode(args[2].getBytes(StandardCharsets.UTF_8));
        System.out.println("encrypted length: " + encrypted.length);
        System.out.println("decrypted: " + new String(new RSACrypto(privateKey).decode(encrypted), StandardCharsets.UTF_8));
    }
}
