package com.dalneno.common;

public final class BuildConfig {}
