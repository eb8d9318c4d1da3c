package cn.quateza.bleservice;

parcelable DeviceType;
