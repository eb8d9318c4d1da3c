package cn.quateza.patient.resource.app;

/**
 * Test host for the base modules until the app's own Application is in the build: a
 * BaseApplication with no further setup.
 */
public class ModuleTestApplication extends BaseApplication {
    @Override
    protected void initApplication() {
    }
}
