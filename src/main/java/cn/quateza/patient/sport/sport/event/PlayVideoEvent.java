/*
 * A bus event that names an action and a group within it, plus a reciever code that says which
 * subscriber should handle it.
 */
package cn.quateza.patient.sport.sport.event;

public class PlayVideoEvent {
    public static final int SET_COUNT_DOWN = 1;
    public static final int PLAY_VIDEO     = 1;

    public     int actionIndex;
    public     int grounpIndex;
    public     int reciever;
    public int sender;

    public PlayVideoEvent(int actionIndex, int grounpIndex,  int reciever) {
        this.actionIndex = actionIndex;
        this.grounpIndex = grounpIndex;

        this.reciever = reciever;
    }
}
