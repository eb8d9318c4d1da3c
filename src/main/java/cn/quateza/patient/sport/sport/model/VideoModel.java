package cn.quateza.patient.sport.sport.model;

import cn.quateza.patient.sport.sport.contract.VideoContract;

/**
 * An empty model that fulfils the video contract and adds no behaviour.
 */
public class VideoModel implements VideoContract.Model {
}
