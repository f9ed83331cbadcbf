// Stand-in for the Play licence checker's policy type, which no registry serves.
package com.google.android.vending.licensing;

public interface Policy {
}
