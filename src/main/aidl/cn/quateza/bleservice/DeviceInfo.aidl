package cn.quateza.bleservice;

parcelable DeviceInfo;
