package cn.quateza.patient.commonlib.common.douglas;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * 轨迹抽稀 (Douglas-Peucker): keeps the first and last point, then between two kept points keeps the
 * point farthest from the line joining them while that distance is over dMax meters.
 */
public class Douglas {
    private ArrayList<LatLng> points;
    private double dMax;

    public Douglas(ArrayList<LatLng> points, double dMax) {
        this.points = points;
        this.dMax = dMax;
    }

    public List<LatLng> compress() {
        List<LatLng> result = new ArrayList<>();
        if (points == null) {
            return result;
        }
        int size = points.size();
        if (size < 3) {
            result.addAll(points);
            return result;
        }
        boolean[] keep = new boolean[size];
        keep[0] = true;
        keep[size - 1] = true;
        // Spans still to look at, as {from, to}; a stack instead of recursion for long tracks.
        Deque<int[]> spans = new ArrayDeque<>();
        spans.push(new int[]{0, size - 1});
        while (!spans.isEmpty()) {
            int[] span = spans.pop();
            int from = span[0];
            int to = span[1];
            double max = 0;
            int index = -1;
            for (int i = from + 1; i < to; i++) {
                double d = distanceToLine(points.get(i), points.get(from), points.get(to));
                if (d > max) {
                    max = d;
                    index = i;
                }
            }
            if (index != -1 && max > dMax) {
                keep[index] = true;
                spans.push(new int[]{from, index});
                spans.push(new int[]{index, to});
            }
        }
        for (int i = 0; i < size; i++) {
            if (keep[i]) {
                result.add(points.get(i));
            }
        }
        return result;
    }

    /**
     * Meters from p to the line through a and b: the height of the triangle over side ab, from its
     * area by Heron's formula.
     */
    private double distanceToLine(LatLng p, LatLng a, LatLng b) {
        double ab = AMapUtils.calculateLineDistance(a, b);
        double ap = AMapUtils.calculateLineDistance(a, p);
        double bp = AMapUtils.calculateLineDistance(b, p);
        if (ab == 0) {
            return ap;
        }
        double s = (ab + ap + bp) / 2;
        double area = Math.sqrt(Math.max(s * (s - ab) * (s - ap) * (s - bp), 0));
        return area * 2 / ab;
    }
}
