/*
 * Empty interface with no methods; neither DAO in these files implements it.
 */
package cn.quateza.patient.commonlib.data;

public interface BaseDao {
}
