package app.common.core;

/**
 * Monitor shared by the SDK's singletons.
 */
public class SdkLock {
}
