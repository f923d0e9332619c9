// Stand-in for the ad SDK's obfuscated future callback (not served): hears a value or a failure.
package com.google.android.gms.internal.ads;

public interface zzgcx<T> {
    void zzb(T value);

    void zza(Throwable failure);
}
