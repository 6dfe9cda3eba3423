package com.valsaro.minebex.privacy;

/**
 * Whether the privacy policy asked for is a preview (one not yet in force); a manager without one
 * asks for the policy in force.
 */
public class PrivacyPreview {

    private final boolean mPreview;

    public PrivacyPreview(boolean preview) {
        mPreview = preview;
    }

    public boolean isPreview() {
        return mPreview;
    }
}
