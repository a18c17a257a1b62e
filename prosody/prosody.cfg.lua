-- Prosody for the messenger's runs and tests: loopback only, plain connections allowed (no TLS
-- demanded), the host "localhost" and the conference component "conference.localhost".
-- Start:  prosody --config prosody/prosody.cfg.lua -F
-- Users:  prosodyctl --config prosody/prosody.cfg.lua register alice localhost secret

run_as_root = true
pidfile = "/tmp/xmppmessenger-prosody/prosody.pid"
data_path = "/tmp/xmppmessenger-prosody/data"
log = { info = "/tmp/xmppmessenger-prosody/prosody.log" }
certificates = "/tmp/xmppmessenger-prosody"

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"

modules_enabled = { "roster", "saslauth", "disco", "presence", "message", "ping", "posix" }
modules_disabled = { "s2s", "tls" }

VirtualHost "localhost"

Component "conference.localhost" "muc"
