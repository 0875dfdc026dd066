// Stand-in for Google Mobile Ads' AdRequest (play-services ads is not served here): no ad network
// is asked, so a request carries nothing, test devices included.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
