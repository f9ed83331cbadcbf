// Stand-in for the Play licence checker's strict policy, which no registry serves.
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
}
