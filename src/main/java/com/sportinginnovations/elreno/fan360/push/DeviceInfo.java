package com.sportinginnovations.elreno.fan360.push;

/**
 * Details of the device and app that answer a Fan360 push ping.
 */
public class DeviceInfo {
    public String registrationId;
    public String deviceModel;
    public String osVersion;
    /** The device locale's country code, for example "DE". */
    public String countryCode;
    /** The device locale's country in English, for example "Germany". */
    public String country;
    /** The device locale's language code, for example "de". */
    public String languageCode;
    /** The device locale's language in English, for example "German". */
    public String language;
    public String appVersion;
    /** The device's time zone id, for example "Europe/Berlin". */
    public String timeZone;
}
