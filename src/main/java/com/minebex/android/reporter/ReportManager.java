package com.minebex.android.reporter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands report records to the registered reporters whose target they are addressed to.
 */
public final class ReportManager {

    private static final ReportManager sInstance = new ReportManager();

    private final ReporterGroup mNormal = new ReporterGroup();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return sInstance;
    }

    /**
     * The reporters for ordinary (non-urgent) records.
     */
    public ReporterGroup normalTag() {
        return mNormal;
    }

    /**
     * @param target the sender target to use; null reaches every reporter
     */
    public void report(String type, Map<String, Object> fields, String target) {
        mNormal.report(type, fields, target);
    }

    /**
     * Sends what every reporter has cached.
     */
    public void flush() {
        mNormal.flush();
    }

    public static final class ReporterGroup {

        private final List<DefaultReporter> mReporters = new CopyOnWriteArrayList<>();

        ReporterGroup() {
        }

        public ReporterGroup addReporter(DefaultReporter reporter) {
            if (reporter != null && !mReporters.contains(reporter)) {
                mReporters.add(reporter);
            }
            return this;
        }

        void report(String type, Map<String, Object> fields, String target) {
            for (DefaultReporter reporter : mReporters) {
                if (target == null || target.equals(reporter.getTarget())) {
                    reporter.report(type, fields);
                }
            }
        }

        void flush() {
            for (DefaultReporter reporter : mReporters) {
                reporter.flush();
            }
        }
    }
}
