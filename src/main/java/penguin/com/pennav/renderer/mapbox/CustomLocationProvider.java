/*
 * Mapbox location provider that is fed points by hand through emitLocations and forwards them to
 * the registered consumer, which moves the puck. A move of at least
 * PIRConfig.distancePuckAnimationThreshold metres, or a forced one, jumps at once with a
 * zero-length animation. Any other move is posted on the main-thread handler for one second and
 * then animated over one second with easing. Updates are dropped while no consumer is registered,
 * and unregistering clears both the consumer and the handler's pending posts.
 */
package penguin.com.pennav.renderer.mapbox;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.mapbox.geojson.Point;
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer;
import com.mapbox.maps.plugin.locationcomponent.LocationProvider;

import kotlin.Unit;

import penguin.com.pennav.renderer.PIRConfig;

public class CustomLocationProvider implements LocationProvider {

    private LocationConsumer locationConsumer;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Updated on every call, before any delayed emit fires, so distances are measured from the
     * last requested point rather than from where the puck is drawn.
     */
    private Point previousLocation = null;

    private void emitLocationUpdate(Point location, boolean forceUpdate) {
        if (locationConsumer != null) {
            locationConsumer.onLocationUpdated(new Point[]{location}, (animator) -> {
                if(forceUpdate)
                    animator.setDuration(0);
                else {
                    animator.setDuration(1000);
                    animator.setInterpolator(new FastOutSlowInInterpolator());
                }
                return Unit.INSTANCE;
            });
        }
    }

    public LocationConsumer getLocationConsumer() {
        return locationConsumer;
    }



    /**
     * On the first call there is no previous point, so even a forced update takes the delayed
     * animated path. isForceUpdate is unboxed only when the distance is under the threshold.
     */
    public void emitLocations(double lng, double lat, Boolean isForceUpdate) {
        Point newLocation = Point.fromLngLat(lng, lat);

        // only compare when a previous location exists
        if (previousLocation != null) {

            // calculate distance between previous and new location
            float[] results = new float[1];
            Location.distanceBetween(previousLocation.latitude(), previousLocation.longitude(), lat, lng, results);
            float distance = results[0];

            if(distance >= PIRConfig.distancePuckAnimationThreshold || isForceUpdate){
                // a pending delayed emit would move the puck back to an older point
                handler.removeCallbacksAndMessages(null);
                emitLocationUpdate(newLocation, true);
                previousLocation = newLocation;
                return;
            }
        }


        // emit the animated update after 1 second
        handler.postDelayed(() -> {
            // Re-checked because the consumer may be unregistered during the one-second delay.
            if (locationConsumer != null) {
                emitLocationUpdate(newLocation, false);
            }
        }, 1000);

        previousLocation = newLocation;
    }

    @Override
    public void registerLocationConsumer(@NonNull LocationConsumer locationConsumer) {
        handler = new Handler(Looper.getMainLooper());
        this.locationConsumer = locationConsumer;
    }

    @Override
    public void unRegisterLocationConsumer(@NonNull LocationConsumer locationConsumer) {
        this.locationConsumer = null;
        handler.removeCallbacksAndMessages(null);
    }
}
