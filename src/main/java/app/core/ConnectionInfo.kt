/*
 * Holds a connection's protocol, TLS version, server IP and IPv6 flag; two instances are equal
 * only when all four match.
 */
package app.core

data class ConnectionInfo(val protocol: String, val tlsVersion: String, val serverIp: String, val isIpv6: Boolean)
