package com.lanredor.arktrader.data.model

/** A bar of chart data. No caller reads a field yet; the chart screen adds them. */
class Candle
