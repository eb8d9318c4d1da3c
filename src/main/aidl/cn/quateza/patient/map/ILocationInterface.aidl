package cn.quateza.patient.map;

// The binder of LocationService.
interface ILocationInterface {
    void startRecordHR(String id, int tag);
    void stopRecordHR();
    void setRecordTag(int tag);
    void setGpsConfiguration(float maxAccuracyDistance, float minDistanceBetweenPoints, float maxDistanceBetweenPoints);
    void setLocationMode(int locationMode);
}
