package com.lanredor.arktrader.data.global

/** Whether the deposit-request screen creates a request or edits one. */
enum class RequestActionType(val value: Int) {
    NEW_REQUEST(0),
    UPDATE_REQUEST(1);

    companion object mapper {
        /** The type with this value; an unknown value is a new request. */
        @JvmStatic
        fun fromValue(value: Int): RequestActionType {
            return entries.firstOrNull { it.value == value } ?: NEW_REQUEST
        }
    }
}
