/*
 * Holds values parsed from a scan record; uuids starts empty, never null.
 */
package cn.quateza.bleservice.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 从原生数据中 解析出的 蓝牙设备名称和 设备UUID
 */
public class ParsedAd {
	public byte flags;
	public short manufacturer;
	public String localName;
	public List<UUID> uuids = new ArrayList<UUID>();
}
