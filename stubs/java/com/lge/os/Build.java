/*
 * Stand-in for the phone maker's com.lge.os.Build: the release of the phone's UI.
 */
package com.lge.os;

public final class Build {

    private Build() {
    }

    public static final class LGUI_VERSION {

        /**
         * The phone's UI release: one above 93, the newest release the code knows.
         */
        public static final int RELEASE = 94;

        private LGUI_VERSION() {
        }
    }
}
