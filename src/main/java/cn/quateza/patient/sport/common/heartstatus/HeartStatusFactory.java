/*
 * Turns each heart reading into a state object by comparing it with the target band, with one run
 * counter per band kept in a single shared instance. Each call increments the counter of the band
 * the reading falls in and zeroes the other three, so the counts measure consecutive readings. A
 * full state, which plays audio, is returned only on the 8th reading of a run and on every 60th
 * after that. Other readings get an EmptyStatus that carries the same Status.
 */
package cn.quateza.patient.sport.common.heartstatus;

import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;

/**
 * 心率状态工厂
 */
public class HeartStatusFactory {

    /**
     * Created eagerly; only clean() sets it to null, after which getInstance builds a fresh one
     * with every counter at zero.
     */
    private static HeartStatusFactory INSTANCE=new HeartStatusFactory();

    //入靶统计
    private int inThereCount=0;
    //警告统计
    private int warningCount=0;
    //危险统计
    private int dangeroursCount=0;

    //正常统计
    private int normalCount=0;

    private HeartStatusFactory(){}

    public static HeartStatusFactory getInstance(){
        if (INSTANCE==null){
            synchronized (HeartStatusFactory.class){
                if (INSTANCE==null){
                    INSTANCE=new HeartStatusFactory();
                }
            }
        }
        return INSTANCE;
    }

    public AbsHeartRateStatus createStatus(TargetHeartRateDomain hrDomain, int currentHeart){
        AbsHeartRateStatus absHeart=null;
        // Without a target band, no counter changes and the reading is reported as NORMAL.
        if (hrDomain==null){
            absHeart=new EmptyStatus(Status.NORMAL, currentHeart);
        }else {
            if (hrDomain.lower<=currentHeart&&currentHeart<=hrDomain.upper){
                //在靶
                inThereCount++;
                warningCount=0;
                dangeroursCount=0;
                normalCount=0;
                // Example: the 8th in-band reading in a row gives InThereStatus, readings 9 to 59
                // give EmptyStatus, and readings 60, 120 and 180 fire again.
                if (inThereCount==8||(inThereCount>=60&&inThereCount%60==0)){
                    absHeart=new InThereStatus(Status.INTHERE, currentHeart);
                }else {
                    absHeart=new EmptyStatus(Status.INTHERE, currentHeart);
                }
            }else if (hrDomain.upper<currentHeart&&currentHeart<hrDomain.upper*1.4){
                //警告
                warningCount++;
                inThereCount=0;
                dangeroursCount=0;
                normalCount=0;
                if (warningCount==8||(warningCount>=60&&warningCount%60==0)){
                    absHeart=new WarningStatus(Status.WARNING, currentHeart);
                }else {
                    absHeart=new EmptyStatus(Status.WARNING, currentHeart);
                }
            }else if (currentHeart >= hrDomain.upper * 1.4) {
                // Example with upper 120: 120 * 1.4 = 168, so readings from 121 to 167 count as
                // warning and 168 or more count as danger.
                dangeroursCount++;
                inThereCount=0;
                warningCount=0;
                normalCount=0;
                if (dangeroursCount==8||(dangeroursCount>=60&&dangeroursCount%60==0)){
                    absHeart=new DangeroursStatus(Status.DANGEROURS, currentHeart);
                }else {
                    absHeart=new EmptyStatus(Status.DANGEROURS, currentHeart);
                }
            }else {
                // Only readings below the lower bound reach this branch, because every value at or
                // above it matched one of the branches before.
                normalCount++;
                inThereCount=0;
                warningCount=0;
                dangeroursCount=0;
                if (normalCount==8||(normalCount>=60&&normalCount%60==0)){
                    absHeart=new NormalStatus(Status.NORMAL, currentHeart);
                }else {
                    absHeart=new EmptyStatus(Status.NORMAL, currentHeart);
                }
            }
        }
        return absHeart;
    }

    /**
     * Drops the shared instance, so the next getInstance call starts with zeroed counters;
     * references already held still see the old counts.
     */
    public void clean(){
        INSTANCE=null;
    }


}
