package unnamed

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey

/** DES decryption of Base64 text, with the given key. */
class DesCipher(var key: SecretKey?) {

    fun decryptBase64(text: String): String {
        val cipher = Cipher.getInstance("DES")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
