package cn.quateza.patient.resource.app;

/**
 * Test host for the base modules: a BaseApplication with no further setup.
 */
public class ModuleTestApplication extends BaseApplication {
    @Override
    protected void initApplication() {
    }
}
