/*
 * Provides an on-screen joystick that drives a simulated location. It draws a translucent disc
 * with a knob, and while a finger is down it converts the knob's offset from the centre into a
 * small latitude/longitude step every 100 ms, then feeds the resulting location to the position
 * manager. The location sits either on a level (indoor) or on a site (outdoor), chosen through
 * changeBuilding, setJoystickLevel or changeSite. Each of these recomputes the location at once
 * and feeds it repeatedly from a background thread. Movement is rotated by the map rotation
 * reported through a weakly held listener, and no new location is built unless that listener
 * answers.
 */
package com.brabevel.core.map.views.helper_views.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brabevel.core.R;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.internal.PositionManagerImpl;
import com.brabevel.core.management.models.Building;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.map.models.JoystickListener;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.positioning.model.BoundingBox;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PinJoystickView extends View {
    public static final String TAG = "PinJoystickView";
    /**
     * The step in degrees per 100 ms tick at a deflection equal to half the view's width or
     * height. For a 400 px wide view (radius 150), a full sideways deflection adds 150/200 ×
     * 0.000005 = 0.00000375.
     */
    private static final float BASE_SPEED = 0.000005f;

    /**
     * Weakly held, so the referent can disappear while still registered; each use has to check
     * get() for null.
     */
    private WeakReference<JoystickListener> listener;
    private int width;
    private int height;
    private int joystickRadius;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructed
     * the view.
     */
    private final Handler touchHandler = new Handler();
    /**
     * The knob position in view pixels; it is reset to the centre on measure and on release.
     */
    private final PointF touch = new PointF();
    private final Point center = new Point();
    private final Paint touchPaint;
    private final Paint bgPaint;
    private PositionManagerImpl positionManager;

    // joystick needs to sit on something (a level)
    // if joystickBuilding & joystickLevel is null, but joystickSite isn't, then the map is in
    // outdoor mode
    private Site joystickSite = null;
    private Building joystickBuilding = null;
    private Level joystickLevel;

    // current position of the joystick
    private CalculatedLocation current = new CalculatedLocation();

    public PinJoystickView(Context context) {
        this(context, null);
    }

    /**
     * Both paints use the same colour, and the disc paint gets alpha 76 of 255. In edit mode, or
     * when Pointr is unavailable, positionManager stays null and relayPosition does nothing.
     */
    public PinJoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTag(TAG);

        touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchPaint.setStyle(Paint.Style.FILL);
        int touchColor = (ContextCompat.getColor(context, R.color.blue));
        touchPaint.setColor(touchColor);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int bgColor = (ContextCompat.getColor(context, R.color.blue));
        bgPaint.setColor(bgColor);
        bgPaint.setAlpha(76); // about 30% alpha

        if (!isInEditMode()) {
            Pointr pointr = Pointr.getPointr();
            if (pointr == null) {
                return;
            }
            this.positionManager = (PositionManagerImpl) pointr.getPositionManager();
        }
    }

    public PinJoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing 1 as child state adds no state bits (1 masked with MEASURED_STATE_MASK is 0), so
        // width and height are plain pixel sizes.
        width = resolveSizeAndState(getSuggestedMinimumWidth() + getPaddingStart() + getPaddingEnd(), widthMeasureSpec, 1);
        height = resolveSizeAndState(getSuggestedMinimumHeight() + getPaddingBottom() + getPaddingTop(), heightMeasureSpec, 1);
        center.set(width / 2, height / 2);
        touch.set(center.x, center.y);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int widthNew, int heightNew, int widthOld, int heightOld) {
        super.onSizeChanged(widthNew, heightNew, widthOld, heightOld);
        // For example, 400×300 gives min 300, then 300/2 = 150 by integer division, then 150 ×
        // 0.75 = 112.5, stored as 112.
        joystickRadius = (int)  ((Math.min(widthNew, heightNew) / 2) * 0.75);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the 100 ms feed chain so it does not keep running after the view leaves the
        // window.
        touchHandler.removeCallbacks(handlerRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(width / 2, height / 2, joystickRadius, bgPaint);
        // Clamping happens here, so a knob dragged past the rim is pulled back only once a draw
        // runs. getNewCoordinates reads the same clamped point.
        normalizeTouch();
        canvas.drawCircle(touch.x, touch.y, 50, touchPaint);
    }

    /**
     * Reposts itself every 100 ms until removeCallbacks is called, and relays each freshly
     * computed location.
     */
    private Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            // The repost comes before the work, so the chain continues even when getNewCoordinates
            // returns null.
            touchHandler.postDelayed(this, 100);

            CalculatedLocation location = getNewCoordinates(false);
            if (location != null) {
                relayPosition(location);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean bool;

        // Called for every event, including each move.
        performClick();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Removing first keeps a second DOWN from starting a second parallel chain.
                touchHandler.removeCallbacks(handlerRunnable);
                touchHandler.post(handlerRunnable);
                bool = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                // Runs one final tick with the last knob position so the final movement is
                // applied. That run reposts itself, which is why the callbacks are removed again
                // after it.
                touchHandler.removeCallbacks(handlerRunnable);
                handlerRunnable.run();
                touchHandler.removeCallbacks(handlerRunnable);
                // Recentring makes the next tick's deflection zero.
                touch.set(width / 2, height / 2);
                invalidate();
                bool = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touch.set(ev.getX(), ev.getY());
                invalidate();
                bool = true;
                break;
            }
            default:
                // getAction keeps the pointer-index bits, so secondary-pointer events land here
                // rather than in the cases above.
                bool = super.onTouchEvent(ev);
                break;
        }

        return bool;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Scales the knob vector down onto the rim. With centre (200,200), radius 150 and touch
     * (500,200), the distance is 300, so x becomes 300 × 150/300 + 200 = 350.
     */
    private void normalizeTouch() {
        float deltaX = touch.x - center.x;
        float deltaY = touch.y - center.y;
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        if (distance > joystickRadius) {
            touch.x = (float) ((touch.x - center.x) * joystickRadius / distance + center.x);
            touch.y = (float) ((touch.y - center.y) * joystickRadius / distance + center.y);
        }
    }

    private CalculatedLocation getNewCoordinates(boolean changed) {
        // The offset is taken as a fraction of the half-size, times BASE_SPEED. A zero centre, as
        // before measuring, yields no movement instead of a division by zero.
        float deltaX = center.x == 0 ? 0 : ((touch.x - center.x) / center.x) * BASE_SPEED;
        float deltaY = center.y == 0 ? 0 : ((touch.y - center.y) / center.y) * BASE_SPEED;
        // no movement and no level change
        if ((deltaX == 0 && deltaY == 0) && current != null && current.isGeoValid() && !changed) {
            // The value true for changed forces a recompute after a level or site switch even when
            // the knob is centred.
            return current;
        }

        double outLat = 0;
        double outLon = 0;
        CalculatedLocation.LocationType type;

        // A non-null level with a valid index selects the indoor branch. Otherwise the site, if
        // any, is used.
        if (this.joystickLevel != null && this.joystickLevel.getIndex() != PositioningTypes.INVALID_INTEGER) {
            Building tempBuilding = this.joystickLevel.getBuilding();
            if (tempBuilding == null
                    || tempBuilding.getGeometry() == null
                    || tempBuilding.getGeometry().getEnclosingCircle() == null
                    || tempBuilding.getGeometry().getEnclosingCircle().getCenter() == null) {
                return current;
            }

            // When current is not on this level, the start point is the building's
            // enclosing-circle centre. If current is already in the same building, its lat/lon are
            // kept, so a floor change keeps the horizontal position.
            if (current == null
                    || current.getLevel() == null
                    || !current.getLevel().equals(this.joystickLevel)) {
                outLat = tempBuilding.getGeometry().getEnclosingCircle().getCenter().getLat();
                outLon = tempBuilding.getGeometry().getEnclosingCircle().getCenter().getLon();

                boolean isInTempBuilding = current != null && Objects.equals(current.getBuilding(), this.joystickLevel.getBuilding());
                if (isInTempBuilding) {
                    outLat = current.getLat();
                    outLon = current.getLon();
                }
            } else {
                outLat = current.getLat();
                outLon = current.getLon();
            }

            type = CalculatedLocation.LocationType.INDOOR;
        } else if (this.joystickSite != null) {
            BoundingBox siteBBox = this.joystickSite.getBoundingBox();
            if (siteBBox == null) {
                return current;
            }

            if (current == null
                    || current.getSite() == null
                    || !current.getSite().equals(this.joystickSite)) {
                // The start point is the midpoint of the site's bounding box.
                outLat = (siteBBox.getNorthLatitude() + siteBBox.getSouthLatitude()) / 2;
                outLon = (siteBBox.getEastLongitude() + siteBBox.getWestLongitude()) / 2;
            } else {
                outLat = current.getLat();
                outLon = current.getLon();
            }
            type = CalculatedLocation.LocationType.OUTDOOR;

        } else {
            return current;
        }

        // Only with a live listener and a non-null rotation is a new location built. Otherwise
        // current is returned unchanged, even after a level or site change.
        if (listener != null && listener.get() != null) {
            Double displayRotation = listener.get().onJoystickRequestedDisplayedRotation();
            if (displayRotation != null) {
                double rotationRadians = Math.toRadians(displayRotation);
                // Screen y grows downward, hence the negation. At rotation 0 this reduces to lat
                // −= deltaY and lon += deltaX, so dragging up moves north.
                double rotatedDeltaLat = -1 * (deltaY * Math.cos(rotationRadians) + deltaX * Math.sin(rotationRadians));
                double rotatedDeltaLon = deltaX * Math.cos(rotationRadians) - deltaY * Math.sin(rotationRadians);
                outLat += rotatedDeltaLat;
                outLon += rotatedDeltaLon;
                // Adding 90 makes straight up (atan2 = −90°) read as 0°, and right as 90°. The
                // +360 and %360 keep the angle in 0–360. With both deltas zero, atan2 gives 0, so
                // the heading is 90° plus the rotation.
                float headingInRadians = (float) Math.toRadians((Math.toDegrees(Math.atan2(deltaY, deltaX)) + 360 + 90) % 360);

                // Site, building and level are taken from the current fields, so any of them may
                // be null, for example building and level after changeSite.
                current = new CalculatedLocation(
                        outLat,
                        outLon,
                        joystickSite,
                        joystickBuilding,
                        joystickLevel,
                        type,
                        CalculatedLocation.LocationState.ACTIVE,
                        5,
                        headingInRadians + rotationRadians, //heading
                        0.09817477042468103,
                        CalculatedLocation.HeadingAccuracyClass.HIGH,
                        null
                );

                return current;
            }
        }
        return current;
    }

    /**
     * Triggers a Location to be fed to the PositionManager
     */
    private void relayPosition(CalculatedLocation location) {
        if (positionManager == null) {
            return;
        }
        positionManager.feedExternalCalculatedLocation(location);
    }

    /**
     * Retrieves the current position of the joystick
     * @return Current location of the joystick
     */
    public CalculatedLocation getPosition() {
        return current;
    }

    /**
     * Sets the position of the joystick
     * @param location Desired location
     */
    public void setPosition(CalculatedLocation location) {
        // A null location is stored but not fed. With current null, the next computation starts
        // from the level's building centre or the site centre.
        current = location;
        if (positionManager != null && location != null) {
            positionManager.feedExternalCalculatedLocation(current);
        }
    }

    /**
     * Replaces any previous listener; only one is held at a time.
     */
    void addListener(JoystickListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Once the listener is removed, getNewCoordinates stops producing new locations.
     */
    void removeListener() {
        listener = null;
    }

    /**
     * Sets the level the joystick operates on and feeds the resulting position for a short time
     * @param level Desired level
     */
    public void setJoystickLevel(Level level) {
        joystickLevel = level;
        // The location is computed once on the caller's thread. The executor then feeds that same
        // object 20 times, 33 ms apart (about 660 ms). Each call creates its own executor, so
        // overlapping calls feed concurrently.
        CalculatedLocation locationToFeed = getNewCoordinates(true);
        ExecutorService joystickService = Executors.newSingleThreadExecutor();
        joystickService.execute(() -> {
            int i = 0;
            // Poll for ~660ms
            while (i < 20) {
                if (locationToFeed != null) {
                    relayPosition(locationToFeed);
                }
                try {
                    // give change time to propagate
                    Thread.sleep(33);
                    i++;
                } catch (InterruptedException e) {
                    Plog.w("Error while setting joystick level.");
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                    // On interruption, the whole level setup is restarted from this background
                    // thread, with a fresh computation and a new executor, and this loop ends.
                    setJoystickLevel(level);
                    break;
                }
            }
            // Shutting down from inside its own task lets the executor's thread end once this task
            // returns.
            joystickService.shutdown();
        });

    }

    /**
     * Sets the current building which the joystick is to operate over
     * and switches to its default level.
     * @param building Target building
     */
    public void changeBuilding(Building building) {
        joystickBuilding = building;

        if (joystickBuilding != null) {
            // The building's site is adopted only when the building has a valid internal
            // identifier; otherwise the previous site stays.
            if (joystickBuilding.getInternalIdentifier() != PositioningTypes.INVALID_INTEGER) {
                Site site = joystickBuilding.getSite();
                joystickSite = site;
            }

            Level defaultLevel = joystickBuilding.getDefaultLevel();
            // A null default level makes setJoystickLevel fall back to the site branch.
            setJoystickLevel(defaultLevel);
        } else {
            // Clearing the building clears the level without recomputing or feeding anything, and
            // leaves the site as it was.
            joystickLevel = null;
        }
    }

    /**
     * Returns the level currently displayed, as reported by the listener
     * @return Displayed level
     */
    public Level getDisplayedLevel() {
        // Requires a registered listener whose referent is still alive.
        return listener.get().onJoystickRequestedDisplayedLevel();
    }

    /**
     * Sets the site to operate over
     * @param site Target site
     */
    public void changeSite(Site site) {
        // Clearing the level and building sends getNewCoordinates into the outdoor branch.
        joystickLevel = null;
        joystickBuilding = null;

        joystickSite = site;

        CalculatedLocation locationToFeed = getNewCoordinates(true);

        ExecutorService joystickService = Executors.newSingleThreadExecutor();
        joystickService.execute(() -> {
            int i = 0;
            // Poll for ~660ms
            while (i < 20) {
                if (locationToFeed != null) {
                    relayPosition(locationToFeed);
                }
                try {
                    // give change time to propagate
                    Thread.sleep(33);
                    i++;
                } catch (InterruptedException e) {
                    Plog.w("Error while setting joystick level.");
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                    // Retries the whole site change from this thread, mirroring setJoystickLevel.
                    changeSite(site);
                    break;
                }
            }
            joystickService.shutdown();
        });
    }
}
