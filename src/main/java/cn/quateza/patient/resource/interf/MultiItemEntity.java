/*
 * Marks a list entity by the item type it reports.
 */
package cn.quateza.patient.resource.interf;

/**
 * 列表类型的实体定义
 */
public interface MultiItemEntity {
int getItemType();
}
