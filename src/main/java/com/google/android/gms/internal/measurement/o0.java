package com.google.android.gms.internal.measurement;

/** Stands for the R8-renamed Play services measurement core client (the SDK's `zzef`), which AppMeasurementSdk is built over. */
public class o0 {}
