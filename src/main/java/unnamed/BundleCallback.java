/*
 * Callback interface with one method that receives a Bundle result.
 */
package unnamed;

import android.os.Bundle;

public interface BundleCallback
{
    void onResult(Bundle result);
}
