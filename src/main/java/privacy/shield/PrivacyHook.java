/*
 * Empty base type that DeviceIdHook, SettingsHook and PackageCache extend.
 */
package privacy.shield;

public abstract class PrivacyHook {}
