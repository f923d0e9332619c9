// Stand-in for the ad SDK's obfuscated mediation listener (not served): it keeps the outcome it was given.
package com.google.android.gms.internal.ads;

import mediation.MediationResponse;

public class zzdel {
    public MediationResponse response;
    public String errorMessage;

    public void zza(MediationResponse response) { this.response = response; }

    public void zzb(String errorMessage) { this.errorMessage = errorMessage; }
}
