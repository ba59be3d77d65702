/*
 * Stand-in for the phone maker's com.lge.config.Features2, the phone's feature flags. Each flag is
 * read from the Java system property "lge.feature.<flag>" ("true" or "false"), and is empty where
 * that property is unset.
 */
package com.lge.config;

import java.util.Optional;

public final class Features2 {

    private Features2() {
    }

    /**
     * The sound effects of the AIS family: "op_" parameters and settings.
     */
    public static Optional<Boolean> global_effect_ais() {
        return flag("global_effect_ais");
    }

    /**
     * The sound effects of the DTS family: "dts_" parameters and settings.
     */
    public static Optional<Boolean> global_effect_dts() {
        return flag("global_effect_dts");
    }

    private static Optional<Boolean> flag(String name) {
        return Optional.ofNullable(System.getProperty("lge.feature." + name)).map(Boolean::valueOf);
    }
}
