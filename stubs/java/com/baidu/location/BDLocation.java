// Stand-in for the Baidu location SDK's BDLocation: a fix from Android's LocationManager with the address
// Android's Geocoder found for it (city = locality, district = sub-locality, street = thoroughfare).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;
    private final String addrStr;
    private final String locationDescribe;

    BDLocation(int locType, double latitude, double longitude, android.location.Address found, boolean describe) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        if (found == null) {
            address = new Address(null, null, null);
            addrStr = null;
            locationDescribe = null;
        } else {
            address = new Address(found.getLocality(), found.getSubLocality(), found.getThoroughfare());
            StringBuilder sb = new StringBuilder();
            if (found.getMaxAddressLineIndex() >= 0) {
                sb.append(found.getAddressLine(0));
            } else {
                for (String part : new String[]{found.getCountryName(), found.getAdminArea(), found.getLocality(),
                        found.getSubLocality(), found.getThoroughfare(), found.getSubThoroughfare()}) {
                    if (part != null) {
                        sb.append(part);
                    }
                }
            }
            addrStr = sb.toString();
            // Geocoder's feature name stands in for the real SDK's own phrase naming a nearby
            // place.
            locationDescribe = describe ? found.getFeatureName() : null;
        }
    }

    /**
     * Only the GPS, network or offline type above comes back here; where the real SDK reports a
     * failed fix as a location with an error type, this stub gives listeners null.
     */
    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return address.city;
    }

    public String getDistrict() {
        return address.district;
    }

    public String getStreet() {
        return address.street;
    }

    /**
     * Android's fixes carry no indoor floor.
     */
    public String getFloor() {
        return null;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
