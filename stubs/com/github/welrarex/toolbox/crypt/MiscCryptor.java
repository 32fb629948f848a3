// Stand-in for the maker's toolbox library: the same token cipher as sword's MiscCryptor, under the toolbox name.
package com.github.welrarex.toolbox.crypt;

public final class MiscCryptor {

    private MiscCryptor() {
    }

    public static String encrypt(String plainText) {
        return com.github.welrarex.sword.algorithm.crypt.MiscCryptor.encrypt(plainText);
    }

    public static String decrypt(String cipherText) {
        return com.github.welrarex.sword.algorithm.crypt.MiscCryptor.decrypt(cipherText);
    }
}
