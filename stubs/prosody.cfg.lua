-- Chat server for the app on this machine (Debian's prosody), written out by stubs/start with @DIR@
-- set to its run folder: direct TLS on 127.0.0.1:5223 as the app connects (Constants.PORT_OPERNFIRE),
-- non-SASL login (legacyauth) and in-band registration for the account made on first use.
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/prosody-data"
log = { info = "@DIR@/prosody.log" }
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "posix"; "register"; "legacyauth" }
modules_disabled = { "s2s" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
legacy_ssl_interfaces = { "127.0.0.1" }
legacy_ssl_ports = { 5223 }
ssl = { key = "@DIR@/chat.key"; certificate = "@DIR@/chat.crt" }
authentication = "internal_plain"
storage = "internal"
VirtualHost "mobilechatandroid"
