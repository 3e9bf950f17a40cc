/*
 * Plain location request body made of an IP, coordinates as doubles and address parts. Strings
 * left unset stay null and coordinates stay zero.
 */
package com.welnovel.deer.data.bean;

import java.io.Serializable;

public class LocationRequest implements Serializable {
    public String ip;
    public double latitude;
    public double longitude;
    public String country;
    public String province;
    public String city;
    public String district;
    public String other;
}
