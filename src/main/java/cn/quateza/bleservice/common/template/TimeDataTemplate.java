/*
 * Converts each reading with a TimeBeforeSaveStrategy, built on first use, and persists any
 * non-null result through SensorDataDBDAO from the application context.
 */
package cn.quateza.bleservice.common.template;

import cn.quateza.bleservice.common.strategy.BeforeSaveStrategy;
import cn.quateza.bleservice.common.strategy.TimeBeforeSaveStrategy;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;

public class TimeDataTemplate extends SaveHRDataTemplate {
	private BeforeSaveStrategy beStrategy;
	/**
	 * Package-private holder for the record awaiting save(); it is reset to null once written.
	 */
	BaseDataDomain data = null;
	@Override
	protected void beforeSave(String value, long time, String uuid, long startTime, int tag) {
		if(null == beStrategy) {
			beStrategy = new TimeBeforeSaveStrategy();
		}
		data = beStrategy.handleData(value, time, uuid, startTime, tag);
	}

	@Override
	protected void save() {
		if(null != data) {
			SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).setData(data);
			data = null;
		}
	}

	/**
	 * Uses a local rather than data, so a forced record never lingers in the field; the whole step
	 * is skipped before the first beforeSave.
	 */
	@Override
	public void forceSave(String uuid, int tag, long startTime) {
		BaseDataDomain tempData = null;
		if(null != beStrategy) {
			tempData = beStrategy.forceSave(uuid, tag, startTime);
		}
		if(null != tempData) {
			SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).setData(tempData);
		}
	}
}
