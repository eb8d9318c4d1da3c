package cn.quateza.patient.commonlib.common.douglas;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The track simplification the run map (J17) draws with: points within the tolerance (meters) of
 * the line between kept points go, the ends and the corners stay.
 */
public class DouglasTest {

    /**
     * J17: a straight run with a little sideways wobble (under 5 m) keeps only its ends; a corner
     * far off the line stays, and so do the points that turn away from it.
     */
    @Test
    public void keepsEndsAndCornersDropsWobble() {
        // 0.00001 degree of latitude is about 1.1 m
        ArrayList<LatLng> straight = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            straight.add(new LatLng(39.9 + (i % 2) * 0.00002, 116.4 + i * 0.0002));
        }
        List<LatLng> kept = new Douglas(straight, 5.0).compress();
        assertEquals(Arrays.asList(straight.get(0), straight.get(10)), kept);

        ArrayList<LatLng> corner = new ArrayList<>(Arrays.asList(
                new LatLng(39.9, 116.4), new LatLng(39.9, 116.401), new LatLng(39.9, 116.402),
                new LatLng(39.901, 116.402), new LatLng(39.902, 116.402)));
        assertEquals(Arrays.asList(corner.get(0), corner.get(2), corner.get(4)),
                new Douglas(corner, 5.0).compress());
    }
}
