package com.lorlenix.sdk.utils;

/**
 * The countries the phone pages offer, each "Name (CC) +dial code": the pages preselect the entry
 * that contains SdkConfig.countryCode and take the dial code from the last '+'.
 */
public class CountryCodes {
    public static final String[] COUNTRIES = {
            "China (CN) +86",
            "Hong Kong (HK) +852",
            "Macao (MO) +853",
            "Taiwan (TW) +886",
            "Japan (JP) +81",
            "Korea (KR) +82",
            "Thailand (TH) +66",
            "Vietnam (VN) +84",
            "Malaysia (MY) +60",
            "Singapore (SG) +65",
            "Indonesia (ID) +62",
            "Philippines (PH) +63",
            "India (IN) +91",
            "Australia (AU) +61",
            "New Zealand (NZ) +64",
            "United States (US) +1",
            "Canada (CA) +1",
            "Brazil (BR) +55",
            "Mexico (MX) +52",
            "United Kingdom (GB) +44",
            "France (FR) +33",
            "Germany (DE) +49",
            "Italy (IT) +39",
            "Spain (ES) +34",
            "Russia (RU) +7",
            "Turkey (TR) +90",
            "Saudi Arabia (SA) +966",
            "United Arab Emirates (AE) +971"
    };
    public static final String[] CODES = COUNTRIES;
}
