/*
 * Template-method base: saveTemplate runs beforeSave and then save on every call, so subclasses
 * prepare a record first and persist it second; forceSave is called separately.
 */
package cn.quateza.bleservice.common.template;

public abstract class SaveHRDataTemplate {
	public void saveTemplate(String value, long time, String uuid, long startTime, int tag) {
		//前置处理
		beforeSave(value, time, uuid, startTime, tag);
		
		//数据库存储
		save();
	}
	
	abstract protected void beforeSave(String value, long time, String uuid, long startTime, int tag);
	
	
	abstract protected void save();
	
	/**
	 * 结束时,强制存储
	 */
	abstract public void forceSave(String  uuid, int tag, long endTime);
}
