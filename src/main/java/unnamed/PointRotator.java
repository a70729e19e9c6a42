/*
 * Rotates one point about another.
 */
package unnamed;

import android.graphics.Point;

/**
 * Rotaciona seedPoint em torno de point pelo angulo dado (em radianos).
 */
public class PointRotator {
    /**
     * Uses offsets from point. With angle pi/2, an offset of (1,0) becomes (0,-1), so x and y turn
     * opposite to the standard counterclockwise formula. Results truncate toward zero.
     */
    public static Point rotatePoint(Point point, Point seedPoint, double angle) {
        int seedX = seedPoint.x;
        int seedY = seedPoint.y;
        int pointX = point.x;
        int pointY = point.y;

        double cosAngle = Math.cos(angle);
        double sinAngle = Math.sin(angle);

        return new Point((int) (((seedX - pointX) * cosAngle) + ((seedY - pointY) * sinAngle) + pointX),
                (int) (((seedY - pointY) * cosAngle) - ((seedX - pointX) * sinAngle) + pointY));
    }

}
