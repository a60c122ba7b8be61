/*
 * Models one falling red envelope as a state machine driven by repeated updatePosition calls.
 * State 0 falls along a fixed tilted line. State 1 takes an angle and distance relative to
 * RerParameter.targetPoint and switches at once to state 2, which holds still until 50 elapsed
 * units pass. State 3 then moves along that angle. setState resets the per-state clock that
 * updatePosition and computeBounds read, and subclasses supply both speeds and must set position
 * before the first update.
 */
package com.xiaomi.youpin.red_envelope_rain.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.xiaomi.youpin.red_envelope_rain.anim.PointFUtil;
import com.xiaomi.youpin.red_envelope_rain.anim.RerParameter;

public abstract class BaseRedEnvelop {
    protected PointF position;
    protected String content;
    protected String redPacketId;
    private long elapsedTime;
    private double angle;
    private double travelDistance;
    private int state;
    protected Context context;
    protected Bitmap image;
    protected Bitmap shadowImage;

    public BaseRedEnvelop(
            Context context,
            Bitmap image,
            Bitmap shadow) {
        this.context = context;
        this.image = image;
        this.shadowImage = shadow;
    }

    /**
     * Each step is speed times deltaTime / 1000. For example, a speed of 500 with a deltaTime of
     * 20 gives a step of length 10, and in state 0 the negative sine makes x shrink while the
     * positive cosine makes y grow. A new PointF is made for each step, so points returned earlier
     * stay unchanged.
     */
    public PointF updatePosition(long totalElapsedTime, int deltaTime) {
        this.elapsedTime += deltaTime;
        switch (this.state) {
            case 0:
                this.position = new PointF(
                        this.position.x + (float) (getHorizontalSpeed(totalElapsedTime) * Math.sin(-0.5585053606381855d) * deltaTime / 1000.0),
                        this.position.y + (float) (getHorizontalSpeed(totalElapsedTime) * Math.cos(-0.5585053606381855d) * deltaTime / 1000.0)
                );
                return this.position;
            case 1:
                this.angle = PointFUtil.angle(this.position, RerParameter.targetPoint);
                this.travelDistance = PointFUtil.speed(this.position, RerParameter.targetPoint, 700);
                // setState also zeroes elapsedTime, so the 50 threshold of state 2 counts from
                // here.
                setState(2);
                return this.position;
            case 2:
                if (this.elapsedTime >= 50) {
                    setState(3);
                }
                return this.position;
            case 3:
                this.position = new PointF(
                        this.position.x - (float) (getVerticalSpeed(this.elapsedTime) * Math.cos(this.angle) * deltaTime / 1000.0),
                        this.position.y - (float) (getVerticalSpeed(this.elapsedTime) * Math.sin(this.angle) * deltaTime / 1000.0)
                );
                return this.position;
            default:
                return this.position;
        }
    }

    public Rect computeBounds(PointF position) {
        // shrinks with elapsed time, starting from an extra 0.2 of the shadow size
        float factor = (float) (1.0d - this.elapsedTime / this.travelDistance) + 0.2f;
        // Example: an elapsedTime of 200 and a travelDistance of 1000 give a factor of 0.8 + 0.2 =
        // 1.0, so the rect is exactly the shadow size, and it shrinks as time grows.
        return new Rect((int) position.x, (int) position.y, (int) (position.x + this.shadowImage.getWidth() * factor), (int) (position.y + this.shadowImage.getHeight() * factor));
    }

    public boolean isTouched(PointF point) {
        // Only envelopes still in state 0 can be tapped. The box is the image widened by 2 on each
        // side, so a 100 wide image at x 50 accepts x from 48 to 152.
        if (this.state != 0) {
            return false;
        }
        return point.x <= this.position.x + this.image.getWidth() + 2.0f && point.x >= this.position.x - 2.0f && point.y <= this.position.y + this.image.getHeight() + 2.0f && point.y >= this.position.y - 2.0f;
    }

    protected abstract int getHorizontalSpeed(long totalElapsedTime);

    protected abstract int getVerticalSpeed(long totalElapsedTime);

    public void setState(int state) {
        this.state = state;
        this.elapsedTime = 0;
    }

    public Bitmap getImage() {
        return this.image;
    }

    public Bitmap getShadowImage() {
        return this.shadowImage;
    }

    public PointF getPosition() {
        return this.position;
    }

    public String getContent() {
        return this.content;
    }
}
