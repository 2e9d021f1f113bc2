/*
 * Forwards one activity lifecycle event to an ActivityEventService. The constructor stores the
 * host, the activity and an event code. dispatch() takes the service from the host's client, wraps
 * the activity in an ActivityWrapper and calls the service method that matches the code. It also
 * passes the base class's savedState. Every path casts the host's client to ServiceClient, so any
 * other client type fails with ClassCastException.
 */
package unnamed;

import android.app.Activity;
import com.google.android.gms.common.internal.Preconditions;

public final class ActivityLifecycleDispatcher extends BaseDispatcher
{
    // 0 resumed, 1 started, 2 stopped, 3 paused, anything else destroyed
    public final int eventType;
    public final Activity activity;
    public final ActivityLifecycleHost lifecycle;

    public ActivityLifecycleDispatcher( ActivityLifecycleHost lifecycle,
                                        Activity activity,
                                        int eventType )
    {
        // The base class receives the same client that dispatch later reads the service from.
        super( (ServiceClient) lifecycle.client, true );
        this.eventType = eventType;
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    @Override
    public final void dispatch()
    {
        // Each branch reads the service when dispatch runs, not when the dispatcher is built. If
        // the service is still null, checkNotNull throws NullPointerException and no callback is
        // made.
        switch ( eventType )
        {
            case 0:
            {
                ActivityEventService service = ((ServiceClient) this.lifecycle.client).service;
                Preconditions.checkNotNull( service );
                Activity activity = this.activity;
                // super.savedState is the base class field, passed unchanged to each of the five
                // callbacks alongside a new wrapper for the stored activity.
                service.onActivityResumed( new ActivityWrapper( activity ), super.savedState );
                return;
            }
            case 1:
            {
                ActivityEventService service = ((ServiceClient) this.lifecycle.client).service;
                Preconditions.checkNotNull( service );
                Activity activity = this.activity;
                service.onActivityStarted( new ActivityWrapper( activity ), super.savedState );
                return;
            }
            case 2:
            {
                ActivityEventService service = ((ServiceClient) this.lifecycle.client).service;
                Preconditions.checkNotNull( service );
                Activity activity = this.activity;
                service.onActivityStopped( new ActivityWrapper( activity ), super.savedState );
                return;
            }
            case 3:
            {
                ActivityEventService service = ((ServiceClient) this.lifecycle.client).service;
                Preconditions.checkNotNull( service );
                Activity activity = this.activity;
                service.onActivityPaused( new ActivityWrapper( activity ), super.savedState );
                return;
            }
            // Any code outside 0 to 3, such as 4 or -1, lands here and is reported as a destroy
            // event.
            default:
            {
                ActivityEventService service = ((ServiceClient) this.lifecycle.client).service;
                Preconditions.checkNotNull( service );
                Activity activity = this.activity;
                service.onActivityDestroyed( new ActivityWrapper( activity ), super.savedState );
                return;
            }
        }
    }
}
