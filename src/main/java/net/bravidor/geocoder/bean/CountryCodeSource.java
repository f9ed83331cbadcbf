package net.bravidor.geocoder.bean;

/**
 * Enum for describing the source of the country code of a phone number.
 */
public enum CountryCodeSource {
  /**
   * Declaration order fixes each constant's ordinal, so reordering changes the ordinals.
   */
  FROM_NUMBER_WITH_PLUS_SIGN,
  FROM_NUMBER_WITH_IDD,
  FROM_NUMBER_WITHOUT_PLUS_SIGN,
  FROM_DEFAULT_COUNTRY
}
