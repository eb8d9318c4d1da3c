package cn.quateza.patient.commonlib.common.douglas;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * @desp 道格拉斯-普克抽稀: thins a track, keeping the points that lie farther than the tolerance
 * (in metres) from the line through the points kept around them. The first and last points stay.
 */
public class Douglas {

    private static final double EARTH_RADIUS = 6378137.0;

    private final List<LatLng> points;
    private final double tolerance;

    public Douglas(ArrayList<LatLng> points, double tolerance) {
        this.points = points;
        this.tolerance = tolerance;
    }

    public List<LatLng> compress() {
        if (points == null || points.size() < 3) {
            return points;
        }
        boolean[] keep = new boolean[points.size()];
        keep[0] = true;
        keep[points.size() - 1] = true;
        reduce(0, points.size() - 1, keep);
        List<LatLng> result = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (keep[i]) {
                result.add(points.get(i));
            }
        }
        return result;
    }

    private void reduce(int first, int last, boolean[] keep) {
        if (last - first < 2) {
            return;
        }
        double maxDistance = 0;
        int farthest = first;
        for (int i = first + 1; i < last; i++) {
            double distance = distanceToSegment(points.get(i), points.get(first), points.get(last));
            if (distance > maxDistance) {
                maxDistance = distance;
                farthest = i;
            }
        }
        if (maxDistance > tolerance) {
            keep[farthest] = true;
            reduce(first, farthest, keep);
            reduce(farthest, last, keep);
        }
    }

    /**
     * Distance in metres from p to the segment a-b, on a plane through a (fine for a track's
     * extent).
     */
    private static double distanceToSegment(LatLng p, LatLng a, LatLng b) {
        double cosLat = Math.cos(Math.toRadians(a.latitude));
        double bx = Math.toRadians(b.longitude - a.longitude) * cosLat * EARTH_RADIUS;
        double by = Math.toRadians(b.latitude - a.latitude) * EARTH_RADIUS;
        double px = Math.toRadians(p.longitude - a.longitude) * cosLat * EARTH_RADIUS;
        double py = Math.toRadians(p.latitude - a.latitude) * EARTH_RADIUS;
        double lengthSquared = bx * bx + by * by;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / lengthSquared));
        double dx = px - t * bx;
        double dy = py - t * by;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
