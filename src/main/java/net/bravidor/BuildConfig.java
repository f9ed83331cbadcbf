package net.bravidor;

public final class BuildConfig {
}
