package com.google.android.gms.internal.measurement;

/** Stands for the measurement SDK's Gservices read failure (play-services-measurement is not a dependency). */
public class zzgt extends Exception {
    public zzgt(String message) {
        super(message);
    }

    public zzgt(String message, Throwable cause) {
        super(message, cause);
    }
}
