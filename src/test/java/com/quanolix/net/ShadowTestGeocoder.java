/*
 * Makes every Geocoder answer with one address a test supplies, whatever coordinates it is asked
 * about.
 */
package com.quanolix.net;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoder for tests: every Geocoder answers with the address a test set, as a device's geocoder
 * service would for the simulated location (JoinActivity and SetProfile make a new Geocoder per
 * location, so Robolectric's per-instance ShadowGeocoder cannot be set up from a test).
 */
@Implements(Geocoder.class)
public class ShadowTestGeocoder {
    /**
     * Static, so one value serves all Geocoder instances until reset() clears it.
     */
    private static Address address;

    public static void setAddress(Address value) {
        address = value;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // A fresh list on each call: empty when no address is set or maxResults is zero or less,
        // never null.
        List<Address> addresses = new ArrayList<>();
        if (address != null && maxResults > 0) {
            addresses.add(address);
        }
        return addresses;
    }

    /**
     * Robolectric calls resetters between tests, so an address set by one test does not carry into
     * the next.
     */
    @Resetter
    public static void reset() {
        address = null;
    }
}
