package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A message in the user's mailbox; the body is loaded apart (see [MailBody]). */
class Mail(
    @SerializedName("mailId")
    var mailId: Int = 0,
    @SerializedName("mailSubject")
    var mailSubject: String = "",
    @SerializedName("senderUsername")
    var senderUsername: String = "",
    /** Server time, "yyyy-MM-dd HH:mm:ss.SSS". */
    @SerializedName("mailDate")
    var mailDate: String = "",
    @SerializedName("mailRead")
    var mailRead: Boolean = false,
    @SerializedName("mailBody")
    var mailBody: String = ""
)
