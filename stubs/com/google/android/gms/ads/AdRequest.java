// Stand-in for the AdMob SDK's ad request: it only records the test devices the app names.
// There is no ad network here, so a request never brings back an ad.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {

    /**
     * The test-device id that stands for an emulator.
     */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    final Set<String> testDevices;

    AdRequest(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
    }

    public static class Builder {

        private final Set<String> testDevices = new LinkedHashSet<>();

        /**
         * Adds a test device.
         */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * Builds the request.
         */
        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
