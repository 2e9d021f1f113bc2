package com.lanredor.arktrader.data.repository

import kotlin.concurrent.atomics.AtomicReference
import kotlin.concurrent.atomics.ExperimentalAtomicApi

/** The answer to the last two-factor setup request: the secret and the QR code to show. */
@OptIn(ExperimentalAtomicApi::class)
object TwoFactorRepository {

    /**
     * The last TwoFactorAuthResponse, stored (`store`) by the request's callback before the setup
     * dialog reads it (`load`); null before any answer.
     */
    val twoFactorData = AtomicReference<Any?>(null)
}
