/*
 * Carries a mail's id and body, filled from JSON by Gson, and moves it across Android Parcels.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MailBody(
    @SerializedName("mailId")
    val mailId: Int = 0,
    @SerializedName("mailBody")
    val mailBody: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The int goes before the string, and createFromParcel reads them back in that same order.
        parcel.writeInt(mailId)
        parcel.writeString(mailBody)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MailBody> {
        override fun createFromParcel(parcel: Parcel): MailBody {
            // Throws if the string read back is null.
            return MailBody(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MailBody?> {
            return arrayOfNulls(size)
        }
    }
}
