package cn.quateza.patient.sport.sport.model;

import cn.quateza.patient.sport.sport.contract.WarmUpContract;

/**
 * An empty model that fulfils the warm-up contract and adds no behaviour.
 */
public class WarmUpModel implements WarmUpContract.Model {
}
