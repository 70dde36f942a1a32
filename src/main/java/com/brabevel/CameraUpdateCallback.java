package com.brabevel;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.brabevel.core.map.helpers.PTRCameraUpdateRequest;

/**
 * The camera update callback class.
 */
public final class CameraUpdateCallback implements MapboxMap.CancelableCallback {
    /**
     * Both callbacks report through this request's completion handler, so each outcome reaches it
     * at most once per callback.
     */
    final PTRCameraUpdateRequest request;

    /**
     * Instantiates a CameraUpdateCallback instance.
     *
     * @param request the request
     */
    CameraUpdateCallback(PTRCameraUpdateRequest request) {
        this.request = request;
    }

    /**
     * Handles the cancel event.
     */
    @Override
    public final void onCancel() {
        // Cancellation is passed as a non-null message, while a null argument means success.
        this.request.getOnComplete().invoke("cancelled camera operation");
    }

    /**
     * Handles the finish event.
     */
    @Override
    public final void onFinish() {
        // Null tells the completion handler that the camera operation finished without error.
        this.request.getOnComplete().invoke(null);
    }
}
