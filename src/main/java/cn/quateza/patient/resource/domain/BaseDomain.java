/*
 * Marker base that makes every subclass Serializable; it adds no fields or methods.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

/**
 * @Description:  bean基类
 */
public class BaseDomain implements Serializable{
	private static final long serialVersionUID = 1L;
}
