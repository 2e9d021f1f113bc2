package unnamed;

import com.facebook.internal.FeatureManager;

/** Stands for FeatureManager.checkFeature's pending check: the feature and the callback told whether it is on. */
public class FeatureToggle {
    public final FeatureManager.Feature featureKey;
    public final FeatureManager.Callback callback;

    public FeatureToggle(FeatureManager.Feature featureKey, FeatureManager.Callback callback) {
        this.featureKey = featureKey;
        this.callback = callback;
    }
}
