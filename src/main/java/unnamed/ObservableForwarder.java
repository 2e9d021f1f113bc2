/*
 * Adapts java.util.Observer to Refreshable: every update, whatever its source or argument,
 * triggers one refresh call.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public final class ObservableForwarder implements Observer
{
    public final Refreshable refreshable;

    public ObservableForwarder( Refreshable refreshable )
    {
        this.refreshable = refreshable;
    }

    @Override
    public final void update( Observable o, Object arg )
    {
        this.refreshable.refresh();
    }
}
