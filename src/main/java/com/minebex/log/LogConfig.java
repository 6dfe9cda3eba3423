package com.minebex.log;

/**
 * What LogManager hands on to its appenders: records of the configured level and above.
 */
public final class LogConfig {

    private final int mLevel;

    private LogConfig(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    public static final class Builder {

        private int mLevel;

        /**
         * The lowest level passed on (Integer.MIN_VALUE: all, Integer.MAX_VALUE: none).
         */
        public Builder level(int level) {
            mLevel = level;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(mLevel);
        }
    }
}
