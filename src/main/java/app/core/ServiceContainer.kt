/*
 * Holds a clock from Clocks.create and a connector built from the config.
 */
package app.core

class ServiceContainer(
    config: ConnectorConfig
) {
    @JvmField
    val clock: SharedClock = Clocks.create()

    @JvmField
    val connector: ConfigConnector = ConfigConnector(config)
}
