// Stand-in for Qiyu customer service's SavePowerConfig (the app sets no field of it).
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
