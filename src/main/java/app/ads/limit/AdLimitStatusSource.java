/*
 * Looks up an SDK's ad limit status, and each status carries a fixed integer code.
 */
package app.ads.limit;

public interface AdLimitStatusSource {
    AdLimitStatus getStatus(String sdkId);

    public enum AdLimitStatus {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        /**
         * COMBINED's code 3 equals SDK's 1 bitwise-OR GLOBAL's 2.
         */
        COMBINED(3);

        private final int code;

        private AdLimitStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
