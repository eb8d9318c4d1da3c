/*
 * An event posted on the bus to drive playback step by step. The reciever code chooses which
 * subscriber acts on it, and the three indexes locate the action, its group and the count within
 * the group.
 */
package cn.quateza.patient.sport.sport.event;

public class PlayEvent {
    public static final int PLAY_COUNT_PRE = 1;
    public static final int PLAY_GO        = 2;
    public static final int PLAY_DI        = 3;

    public static final int PLAY_COUNT_PRE_DOWN = 4;
    public static final int PLAY_TIME_PRE_DOWN  = 5;
    public static final int PLAY_GO_DOWN        = 6;
    public static final int PLAY_TIME_PRE       = 7;
    public static final int PLAY_DI_DOWN        = 8;
    public static final int PLAY_EACH_DI        = 9;


    /**
     * Index into the action list being played.
     */
    public int actionIndex;
    public int grounpIndex;
    /**
     * One of the PLAY_ constants above; each subscriber compares it with its own code and ignores
     * the event otherwise.
     */
    public int reciever;
    public int sender;
    public int countIndex; // 当前group 组中当前动作的第几个。

    public PlayEvent(int actionIndex, int grounpIndex, int countIndex,int reciever) {
        this.actionIndex = actionIndex;
        this.grounpIndex = grounpIndex;

        this.countIndex = countIndex;
        this.reciever = reciever;
    }
}
