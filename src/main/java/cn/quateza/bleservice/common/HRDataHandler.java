/*
 * Routes each heart-rate sample of a sport session to three save templates. It first needs the
 * session start time, stored in shared preferences under "STT_" plus the sport id. Samples that
 * arrive before that value exists are dropped. stop flushes whatever the templates still hold and
 * resets all state, so the next session starts fresh.
 */
package cn.quateza.bleservice.common;

import cn.quateza.bleservice.common.template.CalorieDataTemplate;
import cn.quateza.bleservice.common.template.EffectTimeDataTemplate;
import cn.quateza.bleservice.common.template.HRDataTemplate;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;

public class HRDataHandler {

    private HRDataTemplate hrTemplate;
    private CalorieDataTemplate calorieTemplate;
    private EffectTimeDataTemplate effectTimeTemplate;
    /**
     * -1 means the start time is not known yet, either because no sample has arrived or because
     * the stored value was missing.
     */
    private long startTime=-1;

    public void handlerHRData(int value, long millionsOfTime, String sportId, int trackType) {

        // While the stored value is still -1, this lookup repeats for every incoming sample.
        if (startTime == -1) {
            startTime = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), "STT_" + sportId, -1l);
        }
        // Templates are created only once a start time exists. All three get the same value
        // string, timestamp and start time.
        if (startTime != -1) {
            if (hrTemplate == null) {
                hrTemplate = new HRDataTemplate();
            }
            if (calorieTemplate == null) {
                calorieTemplate = new CalorieDataTemplate();
            }

            if (effectTimeTemplate == null) {
                effectTimeTemplate = new EffectTimeDataTemplate();
            }
            hrTemplate.saveTemplate(String.valueOf(value), millionsOfTime, sportId, startTime, trackType);
            calorieTemplate.saveTemplate(String.valueOf(value), millionsOfTime, sportId, startTime, trackType);
            effectTimeTemplate.saveTemplate(String.valueOf(value), millionsOfTime, sportId, startTime, trackType);
        }
    }

    /**
     * forceSave is called only on templates that exist, which means at least one sample arrived
     * after the start time was found.
     */
    public void stop(String sportId, int trackType, long currentTime) {
        if(hrTemplate!=null){
            hrTemplate.forceSave(sportId,trackType,currentTime);
        }
        if(calorieTemplate!=null){
            calorieTemplate.forceSave(sportId,trackType,currentTime);
        }
        if(effectTimeTemplate!=null){
            effectTimeTemplate.forceSave(sportId,trackType,currentTime);
        }

        startTime = -1;
        hrTemplate = null;
        calorieTemplate = null;
        effectTimeTemplate = null;
    }
}
