-- Prosody configuration of the project's XMPP server (Debian's prosody 0.12).
-- Start: prosody/start.sh (or: prosody --config prosody/prosody.cfg.lua -D).
-- Listens on loopback only; its data, pid and log live under target/prosody of the repository.

-- Paths: made absolute from this file's place, because prosody resolves a relative data_path against the working
-- directory it was started in (and then changes into the data directory, where a relative log path would land).
local lfs = require "lfs"
local config_dir = debug.getinfo(1, "S").source:match("^@(.*)/[^/]*$") or "."
if config_dir:sub(1, 1) ~= "/" then
	config_dir = lfs.currentdir() .. "/" .. config_dir
end
local repo_dir = config_dir .. "/.."
local data_dir = repo_dir .. "/target/prosody"
lfs.mkdir(repo_dir .. "/target")
lfs.mkdir(data_dir)

data_path = data_dir
pidfile = data_dir .. "/prosody.pid"
certificates = data_dir -- no TLS: nothing to find there
log = {
	{ levels = { min = "info" }, to = "file", filename = data_dir .. "/prosody.log" };
}

-- CI runs as root
run_as_root = true

admins = { }

modules_enabled = {
	"roster";
	"saslauth";
	"disco";
	"register";
	"ping"; -- XEP-0199, XmppManager.pingServer()
	"time";
	"version";
	"posix";
}
-- no server-to-server, no HTTP
modules_disabled = {
	"s2s";
	"s2s_auth_certs";
}

-- client connections on the loopback interface only, without TLS
interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

-- accounts are created by in-band registration (the app's backend stand-in registers each user)
allow_registration = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "im.app.example"

Component "conference.im.app.example" "muc"
