/*
 * Realm write block that finds the record whose id is the lowercased username joined to the
 * lowercased password, then sets its symbol ids and logs the write.
 */
package unnamed

import android.util.Log
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import io.realm.kotlin.MutableRealm
import java.util.Locale
import kotlin.jvm.internal.Ref

class SymbolIdWriteBlock(val username: String, val passwordRef: Ref.ObjectRef<String>, val symbolIds: String) : Function1<MutableRealm, Int> {
    override fun invoke(writeRealm: MutableRealm): Int {
        // For username "Ann" and password "Pw", the queried id is "annpw".
        val userId = writeRealm.query(UnPwRealm::class, "id == $0", (username.lowercase(Locale.ROOT) + passwordRef.element.lowercase(
            Locale.ROOT))).first().find()

        // When no record matches, the result is null and no field is set.
        userId.apply {
            this?.symbolIds = this@SymbolIdWriteBlock.symbolIds
        }
        // The returned Int is the value of Log.e, the number of bytes written to the log.
        return Log.e("Realm message", "Write Realm"+symbolIds)
    }
}
