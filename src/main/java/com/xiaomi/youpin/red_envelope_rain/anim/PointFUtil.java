package com.xiaomi.youpin.red_envelope_rain.anim;

import android.graphics.PointF;

public class PointFUtil {

    /**
     * 求两个点之间的距离
     */
    public static double distance(PointF pointA, PointF pointB) {
        // Euclidean distance; for example (0,0) and (3,4) give 5.
        return Math.pow(Math.pow(pointA.x - pointB.x, 2) + Math.pow(pointA.y - pointB.y, 2), 0.5);
    }

    /**
     * 求PointA指向点B的线段 与水平方向所成的角度
     */
    public static double angle(PointF pointA, PointF pointB) {
        // Corner of the right triangle that shares A's x and B's y, so the two legs are the
        // vertical and horizontal offsets.
        PointF base = new PointF(pointA.x, pointB.y);
        double oppose = distance(pointA, base);
        double adjacent = distance(pointB, base);

        // Returns radians in [0, pi/2]; direction is lost, a purely vertical segment returns pi/2
        // and two equal points 0.
        return Math.atan2(oppose, adjacent);
    }


    /**
     * PointB 相对于 PointA 的速度
     */
    public static double speed(PointF pointA, PointF pointB, int time) {
        // Time is in milliseconds, so the result is distance per second; a time of 0 gives
        // infinity or NaN.
        return distance(pointA, pointB) * 1000 / time;
    }

}
