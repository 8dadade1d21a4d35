package com.hpplay.sdk.source;

public final class R {
	private R() {
    }

    public static final class string {
        public static final int app_name = 2130903040;
        public static final int sdk_name = 2130903042;

        private string() {
        }
    }
}
