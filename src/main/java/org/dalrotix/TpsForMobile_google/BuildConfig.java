package org.dalrotix.TpsForMobile_google;

public final class BuildConfig {
	public static final boolean RESOUREASSERT = false;
}
