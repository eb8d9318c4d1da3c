package cn.quateza.patient.sport.common.heartstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;

import org.junit.After;
import org.junit.Test;

/**
 * The heart-rate zones and the voice-prompt cadence free sport (J16) rests on.
 */
public class HeartStatusFactoryTest {
    private final TargetHeartRateDomain target = new TargetHeartRateDomain(100, 120);

    @After
    public void tearDown() {
        HeartStatusFactory.getInstance().clean();
    }

    /**
     * J16: the target band is inclusive at both ends, up to 1.4 times its upper bound is a warning,
     * from there on danger, below it normal; with no target every reading is a silent normal.
     */
    @Test
    public void zonesAroundTheTarget() {
        HeartStatusFactory factory = HeartStatusFactory.getInstance();
        assertEquals(Status.NORMAL, factory.createStatus(target, 99).getStatus());
        assertEquals(Status.INTHERE, factory.createStatus(target, 100).getStatus());
        assertEquals(Status.INTHERE, factory.createStatus(target, 120).getStatus());
        assertEquals(Status.WARNING, factory.createStatus(target, 121).getStatus());
        assertEquals(Status.WARNING, factory.createStatus(target, 167).getStatus());
        assertEquals(Status.DANGEROURS, factory.createStatus(target, 168).getStatus());
        AbsHeartRateStatus none = factory.createStatus(null, 190);
        assertEquals(Status.NORMAL, none.getStatus());
        assertTrue(none instanceof EmptyStatus);
    }

    /**
     * J16: a zone speaks on its 8th reading in a row and on every 60th after; the readings between
     * are silent statuses of the same zone, and leaving the zone starts the count again.
     */
    @Test
    public void promptsOnTheEighthAndEverySixtiethReading() {
        HeartStatusFactory factory = HeartStatusFactory.getInstance();
        StringBuilder spoken = new StringBuilder();
        for (int i = 1; i <= 120; i++) {
            AbsHeartRateStatus status = factory.createStatus(target, 110);
            assertEquals(Status.INTHERE, status.getStatus());
            assertEquals(110, status.getHrValue());
            if (status instanceof InThereStatus) {
                spoken.append(i).append(' ');
            }
        }
        assertEquals("8 60 120 ", spoken.toString());
        for (int i = 1; i < 8; i++) {
            assertTrue(factory.createStatus(target, 170) instanceof EmptyStatus);
        }
        assertTrue(factory.createStatus(target, 170) instanceof DangeroursStatus);
        assertTrue(factory.createStatus(target, 110) instanceof EmptyStatus);
    }
}
