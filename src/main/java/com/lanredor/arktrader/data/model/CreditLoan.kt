package com.lanredor.arktrader.data.model

/** A credit loan of the user. No caller reads a field yet; the loan screen adds them. */
class CreditLoan
