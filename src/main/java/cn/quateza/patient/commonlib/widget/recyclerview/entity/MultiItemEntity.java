/*
 * An item implementing this reports an int type code through getItemType.
 */
package cn.quateza.patient.commonlib.widget.recyclerview.entity;

public interface MultiItemEntity {
    int getItemType();
}
